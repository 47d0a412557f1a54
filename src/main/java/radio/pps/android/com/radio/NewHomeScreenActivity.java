/*
 * Hosts the radio app's main screen: a navigation drawer, a sliding-up panel holding a
 * PlayerFragment, and a content container where drawer choices swap list, search, recent,
 * favorites and settings fragments. onCreate sets theme and layout direction before
 * super.onCreate, then either creates the player and home fragments or, after recreation, finds
 * them by tag and reattaches drawer and panel. Volume, intent and broadcast callbacks from the
 * base activity are passed on to the player fragment, and broadcasts also drive a buffering
 * dialog. A back-stack listener hides or collapses the panel depending on whether settings is
 * visible.
 */
package radio.pps.android.com.radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivora.rangers.offline.acitivities.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragment.language.ArtistListFragment;
import radio.pps.android.com.radio.fragment.language.BaseListFragment;
import radio.pps.android.com.radio.fragment.language.HomeScreenFragment;
import radio.pps.android.com.radio.fragment.language.LanguageListFragment;
import radio.pps.android.com.radio.fragment.language.NearLocationGenreFragment;
import radio.pps.android.com.radio.fragment.language.NearbyCountryFragment;
import radio.pps.android.com.radio.fragment.language.Top500Fragment;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.HomeFragment;
import radio.pps.android.com.radio.fragments.PlayerFragment;
import radio.pps.android.com.radio.fragments.RecentFragment;
import radio.pps.android.com.radio.fragments.SearchFragment;
import radio.pps.android.com.radio.fragments.SettingsFragment;
import radio.pps.android.com.radio.services.BaseStreamService;
import radio.pps.android.com.radio.services.ServiceBinder;
import radio.pps.android.com.radio.utils.PrefsManager;

/**
 * The overridden hooks from VolumeAwareActivity each run the base behaviour first and then forward
 * to playerFragment when it exists; getActivityTheme, required by the theme customizer interface,
 * picks the light or dark style from darkTheme.
 */
public class NewHomeScreenActivity extends VolumeAwareActivity implements com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer {
    private RadioApplication application;
    /**
     * Read from the "dark_theme" default preference in onCreate; it selects drawer icons and
     * background, the buffering dialog background and the activity style.
     */
    private boolean darkTheme;
    private SlidingUpPanelLayout slidingLayout;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * At most one dialog is held here, because showBufferingDialog dismisses any previous one
     * before building a new one.
     */
    private MaterialDialog bufferingDialog;
    /**
     * Set true when a status 1 broadcast shows the dialog and back to false on status 0; onPause
     * and onResume dismiss a leftover dialog only while this is false.
     */
    private boolean buffering = false;


    // fragments
    private PlayerFragment playerFragment;
    /**
     * Holds whichever fragment last went into the content container, so the list fragments created
     * by the drawer are assigned here too; onCreate also gives it the drawer layout.
     */
    private HomeFragment homeFragment;
    /**
     * Time in milliseconds of the back press that showed the exit toast; it starts at zero, so the
     * first back press at the root always shows the toast instead of exiting.
     */
    private long lastBackPressTime;
    private ServiceBinder serviceBinder;


    /**
     * Chooses white icons on the dark background or black icons on the light one for the six
     * drawer entries so they stay visible; it depends on darkTheme, so onCreate calls it after
     * reading that preference.
     */
    private void setupNavigationIcons(NavigationView navigationView) {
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
     * Closes the drawer at once and posts the real work 250 ms later on the main thread, so the
     * screen change runs after the drawer has begun closing. Every handled id returns from its
     * case; any other id only closes the drawer.
     */
    private void handleNavigationItem(MenuItem menuItem) {
        final Handler handler = new Handler();
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.nav_advanced_search:
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A visible SearchFragment under this tag ends the run, so repeated taps
                        // do not stack copies; an existing but hidden one is not reused, and a
                        // fresh instance replaces it.
                        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");
                        if (searchFragment != null && searchFragment.isVisible()) {
                            return;
                        }
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, new SearchFragment(), R.id.homeScreenContainer, true, "SearchFragment");
                    }
                }, 250);
                // Analytics is wrapped so a tracking failure cannot break navigation; here the
                // event is sent immediately, while the other cases send it from inside the delayed
                // runnable.
                try {
                    RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_advance_search");
                } catch (Exception ignored) {

                }
                return;
            case R.id.nav_country:
                // popBackStackImmediate removes the top back-stack entry, if there is one,
                // synchronously before the delayed replace, so the newly chosen list screen takes
                // the place of the previous one instead of sitting on top of it.
                NewHomeScreenActivity.this.getSupportFragmentManager().popBackStackImmediate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Whatever is registered under this tag must be a NearbyCountryFragment, or
                        // the cast throws. A tagged fragment that exists but is hidden is not
                        // reused; a new instance takes its place.
                        homeFragment = (NearbyCountryFragment) getSupportFragmentManager().findFragmentByTag("countryListFragment");
                        if (homeFragment != null && homeFragment.isVisible()) {
                            return;
                        }
                        homeFragment = new NearbyCountryFragment();
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, homeFragment, R.id.homeScreenContainer, true, "countryListFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_country");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);
                return;
            case R.id.nav_language:
                NewHomeScreenActivity.this.getSupportFragmentManager().popBackStackImmediate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Same lookup pattern as the country case: a visible fragment under the
                        // tag stops the run, otherwise a new LanguageListFragment is created and
                        // tracked.
                        homeFragment = (LanguageListFragment) getSupportFragmentManager().findFragmentByTag("languageListFragment");
                        if (homeFragment != null && homeFragment.isVisible()) {
                            return;
                        }
                        homeFragment = new LanguageListFragment();
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, homeFragment, R.id.homeScreenContainer, true, "languageListFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_language");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);

                return;
            case R.id.nav_nowplaying:
                // Unlike the country, language, genre and top 500 cases, this one does not pop the
                // back stack first, and its tag lookup is cast to BaseListFragment while the new
                // instance is an ArtistListFragment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        homeFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("artistListFragment");
                        if (homeFragment != null && homeFragment.isVisible()) {
                            return;
                        }
                        homeFragment = new ArtistListFragment();
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, homeFragment, R.id.homeScreenContainer, true, "artistListFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_artist");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);

                return;
            case R.id.nav_genre:
                NewHomeScreenActivity.this.getSupportFragmentManager().popBackStackImmediate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeFragment = (NearLocationGenreFragment) getSupportFragmentManager().findFragmentByTag("genreListFragment");
                        if (homeFragment != null && homeFragment.isVisible()) {
                            return;
                        }
                        homeFragment = new NearLocationGenreFragment();
                        Bundle bundle = new Bundle();
                        // The genre list comes from the launch intent's "listGenre" extra, the
                        // same one onCreate hands to the home fragment; if the extra is absent the
                        // bundle holds null.
                        bundle.putParcelable("listGenre", getIntent().getParcelableExtra("listGenre"));
                        homeFragment.setArguments(bundle);
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, homeFragment, R.id.homeScreenContainer, true, "genreListFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_genre");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);

                return;
            case R.id.nav_top500:
                NewHomeScreenActivity.this.getSupportFragmentManager().popBackStackImmediate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        homeFragment = (Top500Fragment) getSupportFragmentManager().findFragmentByTag("top500StationFragment");
                        if (homeFragment != null && homeFragment.isVisible()) {
                            return;
                        }
                        homeFragment = new Top500Fragment();
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, homeFragment, R.id.homeScreenContainer, true, "top500StationFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_top500");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);

                return;
            case R.id.nav_recent:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        RecentFragment recentFragment = (RecentFragment) NewHomeScreenActivity.this.getSupportFragmentManager().findFragmentByTag("RecentFragment");
                        // An existing RecentFragment that is not visible is reused rather than
                        // recreated, so its state carries over; the analytics event is sent only
                        // when a new one is created.
                        if (recentFragment != null) {
                            if (recentFragment.isVisible()) {
                                return;
                            }
                            UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, recentFragment, R.id.homeScreenContainer, true, "RecentFragment");

                        } else {
                            recentFragment = new RecentFragment();
                            UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, recentFragment, R.id.homeScreenContainer, true, "RecentFragment");
                            try {
                                RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_recent");
                            } catch (Exception ignored) {

                            }

                        }
                    }
                }, 250);
                return;
            case R.id.nav_favorite:

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Same reuse rule as the recent screen under the "ShowFavorite" tag: a
                        // visible one stops the run, a hidden one is put back, and only a newly
                        // created one is tracked.
                        FavoritesFragment favoritesFragment = (FavoritesFragment) NewHomeScreenActivity.this.getSupportFragmentManager().findFragmentByTag("ShowFavorite");
                        if (favoritesFragment != null) {
                            if (favoritesFragment.isVisible()) {
                                return;
                            }
                            UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, favoritesFragment, R.id.homeScreenContainer, true, "ShowFavorite");

                        } else {
                            favoritesFragment = new FavoritesFragment();
                            UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, favoritesFragment, R.id.homeScreenContainer, true, "ShowFavorite");
                            try {
                                RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_favorite");
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }, 250);
                return;
            case R.id.nav_settings:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same "SettingsFragment" tag is looked up by onActivityResult and by
                        // the back-stack listener, which hides the player panel while this screen
                        // is visible.
                        SettingsFragment settingsFragment = (SettingsFragment) NewHomeScreenActivity.this.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
                        if (settingsFragment != null && settingsFragment.isVisible()) {
                            return;
                        }
                        UiUtils.replaceSupportFragment(NewHomeScreenActivity.this, new SettingsFragment(), R.id.homeScreenContainer, true, "SettingsFragment");
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_settings");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);
                return;
            case R.id.nav_offline:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens a separate activity rather than a fragment, so the fragment back
                        // stack and the player panel are left untouched.
                        Intent intent = new Intent(NewHomeScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_offline_music_player");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);
                return;
            case R.id.nav_ui_custom:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(NewHomeScreenActivity.this, UICustomizationActivity.class));
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenActivity", "Action", "event_radio_side_nav_ui_customization");
                        } catch (Exception ignored) {

                        }
                    }
                }, 250);
                return;
        }
    }


    /**
     * Any earlier dialog is dismissed and dropped first so two spinners never stack;
     * progress(true, 0) makes it indeterminate.
     */
    private void showBufferingDialog() {
        if (bufferingDialog != null) {
            bufferingDialog.dismiss();
            bufferingDialog = null;
        }
        bufferingDialog = new MaterialDialog.Builder(this).title("Buffering...").content("Please wait").progress(true, 0).
                backgroundColorRes(darkTheme ? R.color.window_background_dark : R.color.window_background).show();
        bufferingDialog.setCancelable(true);
        // Cancelling with back clears the field so later dismiss calls skip a dialog that is
        // already gone; the buffering flag is left as it was.
        bufferingDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        bufferingDialog = null;
                    }
                }
        );
        buffering = true;
    }

    @Override
    protected void onVolumeChanged(int volume) {
        // Base handling runs first; playerFragment can be null when onCreate's creation failed or
        // a restored fragment was not found by tag.
        super.onVolumeChanged(volume);
        if (playerFragment != null)
            playerFragment.onVolumeChanged(volume);

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (playerFragment != null)
            playerFragment.handleIntent(intent);
    }

    @Override
    public int getActivityTheme() {
        return darkTheme ? R.style.AppThemeNormalDark : R.style.AppThemeNormalLight;
    }

    @Override
    protected void handleBroadcastIntent(Intent intent) {
        super.handleBroadcastIntent(intent);
        // Buffer state is handled before the player fragment sees the broadcast, so the dialog
        // reacts even when no player fragment exists.
        handleBufferIntent(intent);
        if (playerFragment != null)
            playerFragment.handleBroadcastIntent(intent);
    }

    /**
     * Status 0 dismisses the dialog and clears buffering, 1 shows it, 2 leaves it unchanged, and
     * any other value is ignored. A true "bufferShowHide" forces status 0: bufferStatus 1 with
     * bufferShowHide true dismisses rather than shows. With neither extra present, status defaults
     * to 0 and any dialog is dismissed.
     */
    public void handleBufferIntent(Intent intent) {
        int status = intent.getIntExtra("bufferStatus", 0);
        boolean removeDialog = intent.getBooleanExtra("bufferShowHide", false);
        intent.getStringExtra("bufferTitle");
        intent.getStringExtra("bufferMessage");

        if (removeDialog) {
            status = 0;
        }

        switch (status) {
            case 0:
                if (bufferingDialog != null) {
                    bufferingDialog.dismiss();
                    bufferingDialog = null;
                }
                buffering = false;
                break;
            case 1:
                showBufferingDialog();
                break;
            case 2:
                break;
        }
    }

    @Override
    protected void setUp() {
        super.setUp();
        // Forwarded only when the player fragment exists; the base setUp runs first.
        if (playerFragment != null) {
            playerFragment.setUp();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from settings arrive at the activity, so they are passed
        // to the fragment found by tag; the cast expects that tag to hold a SettingsFragment.
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        if (settingsFragment != null) {
            ((SettingsFragment) settingsFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each press does one thing, checked in order: close an open drawer, collapse an expanded or
     * anchored panel, pop a back-stack entry, or at the root ask for a second press. Example at
     * the root: a press at 1000 ms shows the toast and stores 1000; a press at 2500 ms exits
     * because 1000 + 2000 > 2500; a press at 3500 ms would show the toast again. With no drawer
     * layout found, nothing happens.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (slidingLayout != null && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                    slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    // When background play is turned off in preferences, a stop broadcast is sent
                    // so the stream ends together with the activity.
                    if (!PrefsManager.getInstance(this).getBgPlay()) {
                        BaseStreamService.sendStopBroadcast(this);
                    }
                } else {
                    Toast.makeText(application, "Press once again to exit", Toast.LENGTH_SHORT).show();
                    // Storing the time here starts the two-second window in which the next press
                    // exits.
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        {
            // The binder is created first, before theme setup and super.onCreate.
            serviceBinder = new ServiceBinder(this);
            // Theme and layout direction are set before super.onCreate and setContentView so the
            // window and inflated views pick them up; a failure in layout direction is ignored and
            // startup continues.
            applyThemes();
            try {
                UiUtils.applyLayoutDirection(this);
            } catch (Exception ignored) {

            }

            super.onCreate(savedInstanceState);
            application = (RadioApplication) getApplicationContext();
            // darkTheme is read only after super.onCreate; setupNavigationIcons and
            // getActivityTheme depend on it.
            darkTheme = PreferenceManager.getDefaultSharedPreferences(application).getBoolean("dark_theme", false);
            setContentView(R.layout.new_home_screen_navigation);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

            // Tapping the faded area over the content collapses an expanded panel back to its bar.
            slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            setupNavigationIcons(navigationView);
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    handleNavigationItem(item);
                    // Returning true marks the tapped item as handled by the navigation view.
                    return true;
                }
            });

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


            // On a fresh start both fragments are created; after recreation the fragment manager
            // restores them itself, so they are only looked up by tag and given the new drawer and
            // panel views, since their old references belonged to the destroyed views.
            if (savedInstanceState == null) {
                try {
                    if (playerFragment == null) {
                        // The player fragment gets this activity and the panel directly, and its
                        // failure is logged without stopping the home screen setup.
                        playerFragment = new PlayerFragment();
                        playerFragment.setActivity(NewHomeScreenActivity.this);
                        playerFragment.setSlidingLayout(slidingLayout);
                        UiUtils.replaceSupportFragmentNoAnimation(this, playerFragment, R.id.frmlyt_playerscreen_container, false, "playerScreenFragment");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (homeFragment == null) {
                        // The home fragment receives the top 500 and genre lists passed in the
                        // launch intent, and the drawer so it can open it.
                        homeFragment = new HomeScreenFragment();
                        homeFragment.setDrawerLayout(drawerLayout);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("listTop500", getIntent().getParcelableExtra("listTop500"));
                        bundle.putParcelable("listGenre", getIntent().getParcelableExtra("listGenre"));
                        homeFragment.setArguments(bundle);
                        UiUtils.replaceSupportFragmentNoAnimation(this, homeFragment, R.id.homeScreenContainer, false, "newhomescreenfragment");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // The tag here must match the one used above; a restored fragment under it is cast
                // to HomeFragment and given the new drawer.
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("newhomescreenfragment");
                if (homeFragment != null)
                    homeFragment.setDrawerLayout(drawerLayout);
                // The restored player fragment gets the new panel; its activity reference is not
                // set on this path.
                playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag("playerScreenFragment");
                if (playerFragment != null)
                    playerFragment.setSlidingLayout(slidingLayout);
            }

            // Counted on every onCreate, including recreation after rotation or process restore.
            PrefsManager.getInstance(application).incrementAppStartCounter();
            // Registered after the initial fragments are in place, so the panel state set below is
            // the starting point for later back-stack changes.
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
            // While the first-time slider flag is set the panel starts hidden; otherwise it starts
            // collapsed, showing its bar.
            if (PrefsManager.getInstance(this).getIsSliderShowFirstTime()) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            } else {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A dialog left over when no buffering is in progress is dismissed; the field keeps its
        // reference.
        if (!buffering && bufferingDialog != null) {
            bufferingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as onPause, so a leftover dialog is also dismissed when the activity returns
        // to the foreground.
        if (!buffering && bufferingDialog != null) {
            bufferingDialog.dismiss();
        }
    }

    /**
     * Runs after every push or pop. With settings visible the panel is hidden after 350 ms;
     * otherwise it is hidden while the first-time flag is set, or collapsed after 250 ms, so
     * leaving settings brings the player bar back.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getBackStackEntryCount();

            Fragment settingsFragment = fragmentManager.findFragmentByTag("SettingsFragment");
            // The view lookup covers a change arriving before slidingLayout was assigned in
            // onCreate.
            if (settingsFragment != null && settingsFragment.isVisible()) {
                // hide the player panel while the settings screen is shown
                if (slidingLayout == null) {
                    slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    }
                }, 350);

            } else {
                // The first-time flag overrides everything else here, so no back-stack change
                // shows the panel while it is set.
                if (PrefsManager.getInstance(NewHomeScreenActivity.this).getIsSliderShowFirstTime()) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    return;
                }
                if (slidingLayout == null) {
                    slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                }

                if (slidingLayout == null) {
                    slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                }
                // The delay lets the fragment transaction finish its animation before the panel
                // moves back to its collapsed bar.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }, 250);

            }
        }
    };

}
