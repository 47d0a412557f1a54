/*
 * Runs the radio home screen. A bottom navigation bar switches between four root station lists, a
 * side drawer opens further screens or other activities, and a sliding-up panel holds the player
 * screen. Playback broadcasts, intents, volume changes and setup calls arrive through the base
 * activity's hooks. They are forwarded to the player screen, and broadcasts also drive a buffering
 * dialog. A back stack listener shows or hides the bottom bar and the player panel as screens are
 * pushed and popped. onCreate must run first, because it reads the dark theme preference, wires
 * views and listeners, and creates or re-finds the player screen that later callbacks use.
 */
package radio.pps.android.com.radio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivora.rangers.offline.acitivities.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Field;

import radio.pps.android.com.radio.Databases.UserDBProvider;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragment.language.ArtistListFragment;
import radio.pps.android.com.radio.fragment.language.BaseListFragment;
import radio.pps.android.com.radio.fragment.language.LanguageWorldListFragment;
import radio.pps.android.com.radio.fragment.language.NearLocationGenreFragment;
import radio.pps.android.com.radio.fragment.language.NearbyCountryFragment;
import radio.pps.android.com.radio.fragment.language.Top500Fragment;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.PlayerFragment;
import radio.pps.android.com.radio.fragments.RecentFragment;
import radio.pps.android.com.radio.fragments.SearchFragment;
import radio.pps.android.com.radio.fragments.SettingsFragment;
import radio.pps.android.com.radio.services.BaseStreamService;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * Overrides the volume, intent, setup and broadcast hooks of VolumeAwareActivity, and implements
 * the theme engine's activity customizer so that the activity theme follows the darkTheme flag.
 */
public class HomeScreenActivity extends VolumeAwareActivity implements ATEActivityThemeCustomizer {

    /**
     * Holds the content screen most recently looked up or created by the bottom bar, the now
     * playing drawer item or the restore path in onCreate; each assignment is checked for
     * visibility right after it is made.
     */
    private Fragment currentFragment;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * The single buffering dialog, or null when none is open; showBufferDialog replaces any
     * earlier one, and both cancelling and a status-0 buffer intent set it back to null.
     */
    private MaterialDialog bufferDialog;
    private BottomNavigationView bottomNavigation;
    private InterstitialAd interstitialAd;
    /**
     * Read from the default shared preferences key "dark_theme" in onCreate, false when absent; it
     * picks drawer icons, dialog and bar backgrounds, bottom bar colors and the activity theme.
     */
    private boolean darkTheme;
    /**
     * Player screen placed in frmlyt_playerscreen_container under the tag "playerScreenFragment";
     * it stays null until onCreate creates or re-finds it, and the forwarding hooks skip it while
     * null.
     */
    private PlayerFragment playerFragment;
    /**
     * Set true by showBufferDialog and false by a status-0 buffer intent; onPause and onResume
     * dismiss a leftover dialog only while it is false.
     */
    private boolean bufferShowing = false;
    /**
     * The panel hosting the player screen; onCreate assigns it, and the back stack listener
     * re-finds it by id when it is still null.
     */
    private SlidingUpPanelLayout slidingPanel;

    /**
     * Registered at the end of onCreate and run after every back stack change, so that the chrome
     * matches the screen now on top.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager manager = getSupportFragmentManager();
            // Any entry on the back stack hides the bottom bar, and an empty stack shows it again;
            // the bar is looked up by id first if the field is still null.
            if (manager.getBackStackEntryCount() > 0) {
                if (bottomNavigation == null) {
                    bottomNavigation = findViewById(R.id.navigation);
                }
                bottomNavigation.setVisibility(View.GONE);

            } else {
                if (bottomNavigation == null) {
                    bottomNavigation = findViewById(R.id.navigation);
                }
                bottomNavigation.setVisibility(View.VISIBLE);
            }

            // While the settings screen is the visible one, the player panel is hidden completely;
            // the change is posted with a 350 ms delay, so it is applied after this callback has
            // returned.
            Fragment settingsFragment = manager.findFragmentByTag("SettingsFragment");
            if (settingsFragment != null && settingsFragment.isVisible()) {
                if (slidingPanel == null) {
                    slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                }, 350);

            } else {
                // Away from settings, the first-time slider preference decides the panel state:
                // when set, the panel is hidden at once; otherwise it is collapsed after 250 ms.
                // For example, backing out of settings with the preference false brings the panel
                // back collapsed a quarter second later.
                if (PrefsManager.getInstance(HomeScreenActivity.this).getIsSliderShowFirstTime()) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                } else {
                    if (slidingPanel == null) {
                        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                    }
                    if (slidingPanel == null) {
                        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }, 250);

                }
            }
        }
    };
    private RadioApplication appContext;

    public HomeScreenActivity() {
    }

    /**
     * Swaps the background and the icons of six drawer items (settings, UI customization, recent,
     * favorites, advanced search, offline) to the white set on a dark background or the black set
     * on a light one; other items keep their menu icons. onCreate calls it after darkTheme has
     * been read.
     */
    private void applyNavigationIcons(NavigationView navigationView) {
        if (darkTheme) {
            navigationView.setBackgroundResource(R.color.window_background_dark);
            navigationView.getMenu().findItem(R.id.nav_settings).setIcon(R.drawable.ic_settings_white_24dp);
            navigationView.getMenu().findItem(R.id.nav_ui_custom).setIcon(R.drawable.ic_format_paint_white_24dp);
            navigationView.getMenu().findItem(R.id.nav_recent).setIcon(R.drawable.ic_history_white_24dp);
            navigationView.getMenu().findItem(R.id.nav_favorite).setIcon(R.drawable.ic_favorite_white_24dp);
            navigationView.getMenu().findItem(R.id.nav_advanced_search).setIcon(R.drawable.ic_search_white_24dp);
            navigationView.getMenu().findItem(R.id.nav_offline).setIcon(R.drawable.ic_library_music_white_24dp);
        } else {
            navigationView.setBackgroundResource(R.color.window_background);
            navigationView.getMenu().findItem(R.id.nav_settings).setIcon(R.drawable.ic_settings_black_24dp);
            navigationView.getMenu().findItem(R.id.nav_ui_custom).setIcon(R.drawable.ic_format_paint_black_24dp);
            navigationView.getMenu().findItem(R.id.nav_recent).setIcon(R.drawable.ic_history_black_24dp);
            navigationView.getMenu().findItem(R.id.nav_favorite).setIcon(R.drawable.ic_favorite_black_24dp);
            navigationView.getMenu().findItem(R.id.nav_advanced_search).setIcon(R.drawable.ic_search_black_24dp);
            navigationView.getMenu().findItem(R.id.nav_offline).setIcon(R.drawable.ic_library_music_black_24dp);
        }
    }

    /**
     * Closes the drawer first and then posts the chosen action on a Handler, 250 ms later for most
     * items and 500 ms for language. The four root items clear the back stack and select the
     * matching bottom tab. Search, recent, favorites, now playing and settings push screens into
     * homeScreenContainer, while offline and UI customization start other activities. Analytics
     * calls are wrapped so that a failure is ignored, and an id matched by no case only closes the
     * drawer.
     */
    private void handleDrawerItem(MenuItem menuItem) {
        final Handler handler = new Handler();
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.nav_language:
                // Every stacked drawer screen is popped, so the bottom navigation shows again.
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Selecting the tab fires the bottom bar listener, which swaps in the language
                // list unless it is already visible, so the drawer item and the tab share a single
                // code path.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigation.setSelectedItemId(R.id.bttm_nav_language);
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_language");
                        } catch (Exception e) {

                        }

                    }
                }, 500);
                break;
            // Same flow as the language item: clear the stack, then hand off to the genre tab
            // after 250 ms.
            case R.id.nav_genre:
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigation.setSelectedItemId(R.id.bttm_nav_genre);
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_genre");
                        } catch (Exception e) {

                        }

                    }
                }, 250);
                break;

            case R.id.nav_country:
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigation.setSelectedItemId(R.id.bttm_nav_country);
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_country");
                        } catch (Exception e) {

                        }

                    }
                }, 250);

                break;
            case R.id.nav_top500:
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomNavigation.setSelectedItemId(R.id.bttm_nav_top500);
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_top500");
                        } catch (Exception e) {

                        }
                    }
                }, 250);
                break;
            // The search screen is pushed only when it is not already the visible screen. The
            // tracking call sits outside the posted runnable, so it is logged at once even when
            // nothing gets pushed.
            case R.id.nav_advanced_search:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");
                        if (searchFragment != null && searchFragment.isVisible()) {
                            //  do nothing
                        } else {
                            UiUtils.replaceSupportFragment(HomeScreenActivity.this, new SearchFragment(), R.id.homeScreenContainer, true, "SearchFragment");
                        }

                    }
                }, 250);
                try {
                    RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_advance_search");
                } catch (Exception e) {

                }
                break;
            // An existing RecentFragment found by its tag but not visible is reused rather than
            // rebuilt; the event is tracked only when a new instance is created.
            case R.id.nav_recent:
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RecentFragment fragment = (RecentFragment) getSupportFragmentManager().findFragmentByTag("RecentFragment");
                        if (fragment != null) {
                            if (!fragment.isVisible()) {
                                UiUtils.replaceSupportFragment(HomeScreenActivity.this, fragment, R.id.homeScreenContainer, true, "RecentFragment");
                                return;
                            } else {
                                //  do nothing
                            }
                        } else {
                            RecentFragment recentFragment = new RecentFragment();
                            UiUtils.replaceSupportFragment(HomeScreenActivity.this, recentFragment, R.id.homeScreenContainer, true, "RecentFragment");

                            try {
                                RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_recent");
                            } catch (Exception e) {

                            }
                        }

                    }
                }, 250);
                break;
            // Same reuse rule as recent, under the tag "ShowFavorite": a hidden existing instance
            // is shown again, and only a new one is tracked.
            case R.id.nav_favorite:
                handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FavoritesFragment fragment = (FavoritesFragment) getSupportFragmentManager().findFragmentByTag("ShowFavorite");
                        if (fragment != null) {
                            if (!fragment.isVisible()) {
                                UiUtils.replaceSupportFragment(HomeScreenActivity.this, fragment, R.id.homeScreenContainer, true, "ShowFavorite");
                                return;
                            } else {
                                //  do nothing
                            }
                        } else {
                            fragment = new FavoritesFragment();
                            UiUtils.replaceSupportFragment(HomeScreenActivity.this, fragment, R.id.homeScreenContainer, true, "ShowFavorite");
                            try {
                                RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_favorite");
                            } catch (Exception e) {

                            }
                        }
                    }
                }, 250);

                break;
            // The now playing screen is an ArtistListFragment stored under "artistListFragment";
            // the lookup casts it to BaseListFragment, and the result also becomes
            // currentFragment.
            case R.id.nav_nowplaying:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("artistListFragment");
                        if (currentFragment != null && currentFragment.isVisible()) {

                        } else {
                            currentFragment = new ArtistListFragment();
                            UiUtils.replaceSupportFragment(HomeScreenActivity.this, currentFragment, R.id.homeScreenContainer, true, "artistListFragment");
                            try {
                                RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_artist");
                            } catch (Exception e) {

                            }
                        }
                    }
                }, 250);
                break;
            // Starts the offline player's MainActivity from the imported package; the back stack
            // of this activity is left untouched.
            case R.id.nav_offline:
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent offlineMusicPlayerIntent = new Intent(HomeScreenActivity.this, MainActivity.class);
                        startActivity(offlineMusicPlayerIntent);
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_offline_music_player");
                        } catch (Exception e) {

                        }

                    }
                }, 250);
                break;
            // A new SettingsFragment is pushed whenever settings is not the visible screen; its
            // tag "SettingsFragment" is what the back stack listener and onActivityResult look up.
            case R.id.nav_settings:
                handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SettingsFragment");
                        if (fragment != null && fragment.isVisible()) {
                            //  do nothing
                        } else {
                            fragment = new SettingsFragment();
                            UiUtils.replaceSupportFragment(HomeScreenActivity.this, fragment, R.id.homeScreenContainer, true, "SettingsFragment");
                            try {
                                RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_settings");
                            } catch (Exception e) {

                            }
                        }

                    }
                }, 250);
                break;
            // Opens the UI customization activity after the drawer has closed.
            case R.id.nav_ui_custom:
                handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeScreenActivity.this, UICustomizationActivity.class));
                        try {
                            RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_side_nav_ui_customization");
                        } catch (Exception e) {

                        }

                    }
                }, 250);
                break;
        }
    }

    /**
     * Dismisses any earlier dialog before building a new indeterminate progress dialog, so at most
     * one is open, with a background that follows darkTheme. The dialog can be cancelled;
     * cancelling clears only the field, and bufferShowing stays true until a status-0 buffer
     * intent arrives.
     */
    private void showBufferDialog() {
        if (bufferDialog != null) {
            bufferDialog.dismiss();
            bufferDialog = null;
        }

        bufferDialog = new MaterialDialog.Builder(this)
                .title("Buffering...")
                .content("Please wait")
                .progress(true, 0)
                .backgroundColorRes(darkTheme ? R.color.window_background_dark : R.color.window_background)
                .show();
        bufferDialog.setCancelable(true);
        bufferDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bufferDialog = null;
            }
        });

        bufferShowing = true;
    }

    /**
     * onVolumeChanged, handleIntent, setUp and handleBroadcastIntent call super first, then forward
     * to playerFragment. They are skipped while playerFragment is null.
     */
    @Override
    protected void onVolumeChanged(int volume) {
        super.onVolumeChanged(volume);

        if (playerFragment != null) {
            playerFragment.onVolumeChanged(volume);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (playerFragment != null) {
            playerFragment.handleIntent(intent);
        }
    }

    /**
     * Uses reflection to set the private mShiftingMode field of the support library's menu view to
     * false, so that every bottom item keeps its label. Each item's checked state is then applied
     * again so that the item views pick up the change. If the field is missing or not writable,
     * the error is logged and shift mode stays as it was; the cast assumes the menu view is the
     * bar's first child.
     */
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * The theme engine reads this to pick the dark or light app theme from darkTheme.
     */
    @Override
    public int getActivityTheme() {
        return darkTheme ? R.style.AppThemeNormalDark : R.style.AppThemeNormalLight;
    }

    @Override
    protected void handleBroadcastIntent(Intent intent) {
        super.handleBroadcastIntent(intent);

        // Every broadcast passes through the buffer handler before it reaches the player screen. A
        // broadcast without buffer extras reads as status 0 and closes any open dialog.
        handleBufferIntent(intent);
        if (playerFragment != null) {
            playerFragment.handleBroadcastIntent(intent);
        }
    }

    /**
     * Reads the buffer extras, with status defaulting to 0 and show-hide defaulting to false. A
     * true show-hide flag forces status 0: for example, status 1 with the flag false opens the
     * dialog, while status 1 with the flag true closes it. Status 1 shows the dialog, status 0
     * dismisses it and clears bufferShowing, and any other value is ignored.
     */
    public void handleBufferIntent(Intent intent) {
        int bufferStatus = intent.getIntExtra("bufferStatus", 0);
        boolean bufferShowHide = intent.getBooleanExtra("bufferShowHide", false);
        String bufferTitle = intent.getStringExtra("bufferTitle");
        String bufferMessage = intent.getStringExtra("bufferMessage");

        if (bufferShowHide) {
            bufferStatus = 0;
        }

        switch (bufferStatus) {
            case 1:
                showBufferDialog();
                break;
            case 0:
                if (bufferDialog != null) {
                    bufferDialog.dismiss();
                    bufferDialog = null;
                }
                bufferShowing = false;
                break;
        }
    }

    @Override
    protected void setUp() {
        super.setUp();

        if (playerFragment != null) {
            playerFragment.setUp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are passed to the settings screen whenever it exists under its tag,
        // visible or not, so that it can handle results of activities it started.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        if (fragment != null) {
            ((SettingsFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Time in milliseconds of the last root-level back press that showed the exit toast. It starts
     * at 0, so the first such press only shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Handles back in priority order: close an open drawer, then collapse an expanded or anchored
     * player panel, then pop a pushed screen, and only at the root apply the double-press exit.
     * Nothing happens if drawerLayout has not been set by onCreate.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        long currentTime = System.currentTimeMillis();
                        // A second press within 2000 ms exits. For example, a toast at 10,000 ms
                        // followed by a press at 11,500 ms gives 12,000 > 11,500, so the activity
                        // finishes; a press at 12,500 ms instead shows the toast again and resets
                        // the timer. On exit, playback is stopped by broadcast unless background
                        // play is enabled.
                        if (lastBackPressTime + 2000L > currentTime) {
                            super.onBackPressed();
                            if (!PrefsManager.getInstance(this).getBgPlay()) {
                                BaseStreamService.sendStopBroadcast(this);
                            }
                        } else {
                            Toast.makeText(appContext, "Press once again to exit", Toast.LENGTH_SHORT).show();
                            lastBackPressTime = currentTime;
                        }
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Order matters here. Themes and layout direction are applied before super.onCreate and
     * setContentView, so they affect the inflated views, and a layout direction failure is
     * ignored. Preferences, views, listeners and colors are set up next. The initial tab and the
     * player screen are then created on a fresh start, or found by tag after recreation. Ads, the
     * start counter, the back stack listener and the first panel state come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        applyThemes();
        try {
            UiUtils.applyLayoutDirection(this);
        } catch (Exception exception) {

        }
        super.onCreate(savedInstanceState);
        appContext = (RadioApplication) getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        darkTheme = sharedPreferences.getBoolean("dark_theme", false);
        setContentView(R.layout.home_screen_navigation);
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each tab finds its screen by tag and replaces the content with the back
                        // stack flag false, but only when that screen is not already visible, so
                        // tapping the current tab does nothing. The event is tracked only on
                        // replacement, and returning true keeps the tapped item selected.
                        item.setChecked(true);
                        switch (item.getItemId()) {
                            case R.id.bttm_nav_top500:
                                currentFragment = (Top500Fragment) getSupportFragmentManager().findFragmentByTag("top500StationFragment");
                                if (currentFragment != null && currentFragment.isVisible()) {

                                } else {
                                    currentFragment = new Top500Fragment();
                                    UiUtils.replaceSupportFragment(HomeScreenActivity.this, currentFragment, R.id.homeScreenContainer, false, "top500StationFragment");
                                    try {
                                        RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_bottom_nav_top500");
                                    } catch (Exception e) {

                                    }
                                }
                                return true;

                            case R.id.bttm_nav_genre:
                                // The genre screen receives the "listGenre" parcelable from the
                                // launching intent as its argument; it is null when the intent has
                                // no such extra.
                                Bundle extras = new Bundle();
                                currentFragment = (NearLocationGenreFragment) getSupportFragmentManager().findFragmentByTag("genreListFragment");
                                if (currentFragment != null && currentFragment.isVisible()) {

                                } else {
                                    currentFragment = new NearLocationGenreFragment();
                                    extras.putParcelable("listGenre", getIntent().getParcelableExtra("listGenre"));
                                    currentFragment.setArguments(extras);
                                    UiUtils.replaceSupportFragment(HomeScreenActivity.this, currentFragment, R.id.homeScreenContainer, false, "genreListFragment");
                                    try {
                                        RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_bottom_nav_genre");
                                    } catch (Exception e) {

                                    }
                                }
                                return true;

                            case R.id.bttm_nav_country:
                                currentFragment = (NearbyCountryFragment) getSupportFragmentManager().findFragmentByTag("countryListFragment");
                                if (currentFragment != null && currentFragment.isVisible()) {

                                } else {
                                    currentFragment = new NearbyCountryFragment();
                                    UiUtils.replaceSupportFragment(HomeScreenActivity.this, currentFragment, R.id.homeScreenContainer, false, "countryListFragment");
                                    try {
                                        RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_bottom_nav_country");
                                    } catch (Exception e) {

                                    }
                                }
                                return true;

                            case R.id.bttm_nav_language:
                                currentFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("languageListFragment");
                                if (currentFragment != null && currentFragment.isVisible()) {

                                } else {
                                    currentFragment = new LanguageWorldListFragment();
                                    UiUtils.replaceSupportFragment(HomeScreenActivity.this, currentFragment, R.id.homeScreenContainer, false, "languageListFragment");
                                    try {
                                        RadioApplication.getInstance().trackEvent("HomeScreenActivity", "Action", "event_radio_bottom_nav_language");
                                    } catch (Exception e) {

                                    }
                                }
                                return true;
                        }
                        return true;
                    }
                });

        // The color list matches the first state spec that fits, so checked items take the theme
        // engine's accent color and unchecked ones take white on dark or black on light; the
        // checked entry must stay first.
        int[][] states = {
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };

        int[] colors;

        int bottomNavigationBackground;

        if (darkTheme) {
            bottomNavigationBackground = R.color.background_dark;
            colors = new int[]{
                    Config.accentColor(appContext, getATEKey()),
                    getResources().getColor(R.color.colorWhite)
            };
        } else {
            bottomNavigationBackground = R.color.background_light;
            colors = new int[]{
                    Config.accentColor(appContext, getATEKey()),
                    getResources().getColor(R.color.colorBlack)
            };
        }
        ColorStateList bottomNavigationColors = new ColorStateList(states, colors);
        bottomNavigation.setItemBackgroundResource(bottomNavigationBackground);
        bottomNavigation.setItemIconTintList(bottomNavigationColors);
        bottomNavigation.setItemTextColor(bottomNavigationColors);
        // Shift mode is turned off after the colors are set, and re-applying the checked states
        // also refreshes the item tints.
        disableShiftMode(bottomNavigation);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Tapping the dimmed area outside an open panel collapses it instead of leaving it
        // expanded.
        slidingPanel = findViewById(R.id.sliding_layout);
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        //Navigation view
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        handleDrawerItem(item);
                        return true;
                    }
                });
        applyNavigationIcons(navigationView);
        // On a fresh start, selecting the top 500 tab triggers the listener, which creates the
        // first content screen, and a new player is created with the activity and panel references
        // it needs before being placed without animation.
        if (savedInstanceState == null) {
            bottomNavigation.setSelectedItemId(R.id.bttm_nav_top500);
            try {
                if (playerFragment == null) {
                    playerFragment = new PlayerFragment();
                    playerFragment.setActivity(this);
                    playerFragment.setSlidingLayout(slidingPanel);
                    UiUtils.replaceSupportFragmentNoAnimation(HomeScreenActivity.this, playerFragment, R.id.frmlyt_playerscreen_container, false, "playerScreenFragment");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // After recreation the fragment manager has restored the screens, so they are looked
            // up by tag in the order country, top 500, nearby, genre, language, and the first one
            // found becomes currentFragment.
            currentFragment = (NearbyCountryFragment) getSupportFragmentManager().findFragmentByTag("countryListFragment");
            if (null == currentFragment) {
                currentFragment = (Top500Fragment) getSupportFragmentManager().findFragmentByTag("top500StationFragment");
            }
            if (null == currentFragment) {
                currentFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("NearLocationBasedStationFragment");
            }
            if (null == currentFragment) {
                currentFragment = (NearLocationGenreFragment) getSupportFragmentManager().findFragmentByTag("genreListFragment");
            }
            if (null == currentFragment) {
                currentFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("languageListFragment");
            }
            // The restored player is handed the new panel view, since the panel is inflated again
            // on each onCreate.
            playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag("playerScreenFragment");
            if (playerFragment != null) {
                playerFragment.setSlidingLayout(slidingPanel);
            }
        }
        // The interstitial shown in onDestroy is created and loaded here, unless ads are removed.
        if (!PrefsManager.getInstance(appContext).getIsRemoveAds()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.artist_page_adUnitIdInterstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // Runs on every onCreate, including recreation after a configuration change, so each one
        // counts as a start.
        PrefsManager.getInstance(appContext).incrementAppStartCounter();
        // The listener is added only after the initial tab and player have been placed.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // Sets the first panel state with the same preference check that the back stack listener
        // uses.
        if (PrefsManager.getInstance(HomeScreenActivity.this).getIsSliderShowFirstTime()) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

    }

    /**
     * After the base teardown, shows the interstitial loaded in onCreate if it is ready and ads
     * are still enabled, then closes the user database through its provider.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!PrefsManager.getInstance(appContext).getIsRemoveAds()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        UserDBProvider.getInstance(appContext).closeSQLiteDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a dialog left open once buffering has ended; while buffering is in progress, the
        // dialog stays up across pause.
        if (!bufferShowing && bufferDialog != null) {
            bufferDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check on resume, so a dialog left over from an earlier buffering phase does not
        // come back into view.
        if (!bufferShowing && bufferDialog != null) {
            bufferDialog.dismiss();
        }
    }
}
