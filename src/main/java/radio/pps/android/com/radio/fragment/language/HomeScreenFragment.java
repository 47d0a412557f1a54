/*
 * Fragment that shows the radio home screen and routes taps from it to station lists or playback.
 * onCreate starts LoadHomeScreenTask with the "listTop500" and "listGenre" parcelables from the
 * arguments. onActivityCreated binds the views, toolbar menu, drawer toggle and theme colours,
 * then calls populateHomeScreen. The task and the adapter built in populateHomeScreen share the
 * homeScreenItems list, so the sections appear whichever of the two finishes first. Menu actions
 * arrive both through the toolbar listener and through onOptionsItemSelected; sort actions go out
 * as local broadcasts, and the other actions open fragments or dialogs.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import radio.pps.android.com.radio.CustomWidgets.CircleButton;
import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Pojo.HomeScreenItem;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.HomeScreenAdapter;
import radio.pps.android.com.radio.adapter.TuneInAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.fragments.ArtistBasedStationFragment;
import radio.pps.android.com.radio.fragments.CountryBasedStationFragment;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.GenreStationFragment;
import radio.pps.android.com.radio.fragments.HomeFragment;
import radio.pps.android.com.radio.fragments.LanguageBasedStationFragment;
import radio.pps.android.com.radio.fragments.SearchFragment;
import radio.pps.android.com.radio.fragments.SleepTimerDialogFragment;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.utils.ListItemDecoration;

/**
 * Home screen built from five sections: top 500, genre, artist, country and language, then the
 * recently played stations once there are any. LoadHomeScreenTask fills them in the background
 * and a RecyclerView shows them. Clicks either replace the content of R.id.homeScreenContainer or
 * start playback.
 */
public class HomeScreenFragment extends HomeFragment {
    /**
     * Shared list. populateHomeScreen hands this same object to HomeScreenAdapter, and
     * LoadHomeScreenTask.deliverResult appends to it on the main thread. Replacing the object
     * instead of mutating it would leave the adapter showing the old list.
     */
    List<HomeScreenItem> homeScreenItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noDataView;
    private ProgressBar genreProgressBar;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Target of the ImageLoader call in onActivityCreated; that call sits in a try block that
     * ignores any exception.
     */
    private CircleButton playButton;
    private TextView searchOnlineView;

    /**
     * Restored in onActivityCreated from the saved-state key "hideProgressBar" when a saved bundle
     * exists; otherwise it keeps the default false.
     */
    private boolean progressBarHidden;
    /**
     * Both callbacks return false, which tells SearchView the listener did not handle the event,
     * so SearchView carries out its own default action for submit and for text changes.
     */
    SearchView.OnQueryTextListener searchTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(final String query) {


            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Left empty, so the list/grid toggles in both menu handlers change
     * RadioApplication.displayMode and the menu title without redrawing anything here.
     */
    @Override
    public void refreshLayout() {
    }

    /**
     * Adds nothing to the parent's handling of the action.
     */
    @Override
    public void handleAction(int action) {
        super.handleAction(action);
    }

    /**
     * onActivityCreated builds the drawer toggle and tints the toolbar icons only when the
     * inherited drawerLayout is non-null at that moment, so the order of this call relative to
     * onActivityCreated matters.
     */
    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        super.setDrawerLayout(drawerLayout);
    }

    /**
     * The adapter is not built at once. It is posted 500 ms ahead so LoadHomeScreenTask, started
     * in onCreate, has time to fill homeScreenItems. The adapter gets the same list object the
     * task's result is appended to, and is notified if that happens later. The null check can only
     * fail if the field is cleared, because it starts as an empty list.
     */
    public void populateHomeScreen() {
        if (homeScreenItems != null) {

            // new Handler() binds to the looper of the calling thread. Called from
            // onActivityCreated, that is the main thread, so the posted code may touch the
            // RecyclerView.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The adapter reads homeScreenItems by reference. If the task has not finished
                    // yet, the list may still be empty here and is filled and notified later by
                    // deliverResult.
                    final HomeScreenAdapter mAdapter = new HomeScreenAdapter(homeScreenItems);
                    recyclerView.setAdapter(mAdapter);
                    //set click listener for see all button
                    mAdapter.setSeeAllClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(final RecyclerView.Adapter adapter, final int position, View itemView, final TuneInBase radioBase) {
                            // A null section aborts before any refresh is posted or any navigation
                            // happens.
                            if (radioBase == null) return;
                            final int loadCategory;
                            loadCategory = radioBase.getLoadCategory();
                            // The refresh is posted 200 ms later and runs even if the switch below
                            // has already replaced this fragment.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 200);
                            // Categories 1 to 5 map to top 500, genre, artist, country and
                            // language lists. Any other value, for example the recent section,
                            // only gets the delayed refresh.
                            switch (loadCategory) {

                                case 1:

                                    // popBackStackImmediate pops the newest back-stack entry
                                    // synchronously before the new fragment goes in. On an empty
                                    // back stack it does nothing and returns false.
                                    getFragmentManager().popBackStackImmediate();
                                    Fragment fragment = new Top500Fragment();
                                    UiUtils.replaceFragment(HomeScreenFragment.this, fragment, R.id.homeScreenContainer, true, "top500StationFragment");
                                    // Analytics failures are swallowed, so a tracking error never
                                    // stops the navigation that has already happened.
                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_top500_home");
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 2:

                                    getFragmentManager().popBackStackImmediate();
                                    Fragment genreListFragment = new NearLocationGenreFragment();
                                    Bundle bundle = new Bundle();
                                    // Only the genre list receives the section's data, as a
                                    // Parcelable under "listGenre". The top 500, artist, country
                                    // and language list fragments are created with no arguments.
                                    bundle.putParcelable("listGenre", radioBase);
                                    genreListFragment.setArguments(bundle);
                                    UiUtils.replaceFragment(HomeScreenFragment.this, genreListFragment, R.id.homeScreenContainer, true, "genreListFragment");
                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_genre_home");
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 3:

                                    getFragmentManager().popBackStackImmediate();
                                    Fragment artistListFragment = new ArtistListFragment();

                                    UiUtils.replaceFragment(HomeScreenFragment.this, artistListFragment, R.id.homeScreenContainer, true, "artistListFragment");

                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_artist_home");
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 4:

                                    getFragmentManager().popBackStackImmediate();
                                    Fragment countryListFragment = new NearbyCountryFragment();

                                    UiUtils.replaceFragment(HomeScreenFragment.this, countryListFragment, R.id.homeScreenContainer, true, "countryListFragment");
                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_country_home");
                                    } catch (Exception e) {
                                    }
                                    break;

                                case 5:

                                    getFragmentManager().popBackStackImmediate();
                                    Fragment fragmentLanguage = new LanguageListFragment();

                                    UiUtils.replaceFragment(HomeScreenFragment.this, fragmentLanguage, R.id.homeScreenContainer, true, "languageListFragment");
                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_language_home");
                                    } catch (Exception e) {
                                    }
                                    break;
                            }
                        }
                    });

                    // Handles taps on single entries inside a section. position indexes the list
                    // that matches the section's loadCategory.
                    mAdapter.setSubItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(final RecyclerView.Adapter adapter, final int position, View view, final TuneInBase radioBase) {
                            // Tapping an ImageView inside a row takes the info or menu path. Any
                            // other view plays the station or opens the list for that genre,
                            // artist, country or language.
                            if (view instanceof ImageView) {
                                // Unlike the See All listener, radioBase is not checked for null
                                // here.
                                final int loadCategory = radioBase.getLoadCategory();
                                // only recent stations get a popup menu, the rest show station info directly
                                if (loadCategory == 7) {
                                    PopupMenu popupMenu = new PopupMenu(getContext(), view);
                                    popupMenu.getMenuInflater().inflate(R.menu.menu_recent_list, popupMenu.getMenu());
                                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {
                                            final RadioApplication app;
                                            switch (item.getItemId()) {
                                                case R.id.action_info:
                                                    showStationInfo(radioBase, position);
                                                    try {
                                                        app = RadioApplication.getInstance();
                                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_show_station_info_recent");
                                                    } catch (Exception e) {
                                                    }
                                                    break;
                                                case R.id.action_remove_recent:
                                                    // The stored recent entry is matched by name,
                                                    // bitrate and genre, all read from the in-memory
                                                    // list at position. They must be read before the
                                                    // remove on the next statement shifts the list.
                                                    databaseHelper.removeRecentStation(radioBase.getStationsList().get(position).getStationName(),
                                                            radioBase.getStationsList().get(position).getBitrate(),
                                                            radioBase.getStationsList().get(position).getGenre()
                                                    );
                                                    // Removes the entry from the same list object the
                                                    // adapter shows, so notifyDataSetChanged makes it
                                                    // disappear without a reload.
                                                    radioBase.getStationsList().remove(position);
                                                    adapter.notifyDataSetChanged();
                                                    try {
                                                        app = RadioApplication.getInstance();
                                                        app.trackEvent("NewHomeScreenFragment", "Action", "event_remove_items_home_recent");
                                                    } catch (Exception e) {
                                                    }
                                                    break;
                                            }
                                            // Returning true marks every item in this popup as
                                            // handled, including ids that match no case.
                                            return true;
                                        }
                                    });
                                    popupMenu.show();
                                    try {
                                        RadioApplication app = RadioApplication.getInstance();
                                        app.trackEvent("NewHomeScreenFragment", "PopUpMenu", "event_show_popup_menu_home_recent");
                                    } catch (Exception e) {
                                    }
                                } else showStationInfo(radioBase, position);
                            } else {

                                final int loadCategory = radioBase.getLoadCategory();

                                // Refresh posted 200 ms later on this thread's looper, in the same
                                // way as for See All taps.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 200);

                                switch (loadCategory) {

                                    // Top 500 (1), category 6 and recent (7) sections hold
                                    // playable stations. The session is recorded and the station
                                    // saved as recent before playback starts, so both remain set
                                    // even if playStation then throws.
                                    case 1:
                                    case 6:
                                    case 7:
                                        ((RadioApplication) getContext().getApplicationContext()).setSession(position,
                                                loadCategory, radioBase.getStationsList().get(position).getStationName());
                                        databaseHelper.saveRecentStation(radioBase.getStationsList().get(position));
                                        // Global broadcast with updateTitle 1 and an empty song
                                        // and artist. It goes through context.sendBroadcast, not
                                        // LocalBroadcastManager as the sort intents do.
                                        Intent intent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                                        intent.putExtra("updateTitle", 1);
                                        intent.putExtra("songName", "");
                                        intent.putExtra("songArtist", "");
                                        context.sendBroadcast(intent);
                                        try {
                                            // On failure the exception class and message are shown
                                            // in a long toast. The return skips the play analytics
                                            // event.
                                            radioService.playStation(radioBase, position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(context.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        try {
                                            RadioApplication app = RadioApplication.getInstance();
                                            // The category is appended to the event name, for
                                            // example "event_play_station_home 7" for a recent
                                            // station.
                                            app.trackEvent("NewHomeScreenFragment", "Action", "event_play_station_home " + loadCategory);
                                        } catch (Exception e) {
                                        }

                                        break;

                                    case 2:
                                        // The check runs before setSession, so a detached fragment
                                        // records no session. The 200 ms refresh has already been
                                        // posted by then.
                                        if (getActivity() == null) return;
                                        ((RadioApplication) getContext().getApplicationContext()).setSession(position, loadCategory, radioBase.getGenreList().get(position).getGenreName());
                                        // Held in the inherited currentFragment field. Unlike the
                                        // See All path, it is placed through the activity with
                                        // replaceSupportFragment and without a back-stack pop
                                        // first.
                                        currentFragment = new GenreStationFragment();
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("genreName", radioBase.getGenreList().get(position).getGenreName());
                                        currentFragment.setArguments(bundle1);
                                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "genreBasedStationFragment");
                                        try {
                                            RadioApplication app = RadioApplication.getInstance();
                                            app.trackEvent("NewHomeScreenFragment", "Action", "event_genre_home");
                                        } catch (Exception e) {
                                        }
                                        break;

                                    case 3:
                                        if (getActivity() == null) return;
                                        ((RadioApplication) getContext().getApplicationContext()).setSession(position, loadCategory, radioBase.getArtistInfoList().get(position).getArtistName());
                                        currentFragment = new ArtistBasedStationFragment();
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("artistName", radioBase.getArtistInfoList().get(position).getArtistName());
                                        // The artist's image name is passed on as
                                        // "artistUrlPostfix" together with the artist name.
                                        bundle2.putString("artistUrlPostfix", radioBase.getArtistInfoList().get(position).getImageName());
                                        currentFragment.setArguments(bundle2);
                                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "artistBasedStationFragment");
                                        try {
                                            RadioApplication app = RadioApplication.getInstance();
                                            app.trackEvent("NewHomeScreenFragment", "Action", "event_artist_home");
                                        } catch (Exception e) {
                                        }
                                        break;

                                    case 4:
                                        if (getActivity() == null) return;
                                        // Here the arguments are built before setSession, unlike
                                        // genre and artist. Both orders give the same result
                                        // because setSession only reads from radioBase.
                                        currentFragment = new CountryBasedStationFragment();
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("countryName", radioBase.getListCountry().get(position).getCountryName());
                                        bundle3.putString("countryKeyword", radioBase.getListCountry().get(position).getKeyword());
                                        currentFragment.setArguments(bundle3);
                                        ((RadioApplication) getContext().getApplicationContext()).setSession(position, loadCategory, radioBase.getListCountry().get(position).getCountryName());
                                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "countryBasedStationFragment");
                                        try {
                                            RadioApplication app = RadioApplication.getInstance();
                                            app.trackEvent("NewHomeScreenFragment", "Action", "event_country_home");
                                        } catch (Exception e) {
                                        }
                                        break;

                                    case 5:
                                        if (getActivity() == null) return;
                                        currentFragment = new LanguageBasedStationFragment();
                                        Bundle bundle4 = new Bundle();
                                        String languageName = radioBase.getListLanguage().get(position).getLanguageName();
                                        // Case-insensitive rename: "Bengali" or "BENGALI" become
                                        // "Bangla". The renamed value is used both in the
                                        // arguments and in the session.
                                        if (languageName.equalsIgnoreCase("Bengali"))
                                            languageName = "Bangla";
                                        bundle4.putString("languageName", languageName);
                                        currentFragment.setArguments(bundle4);
                                        ((RadioApplication) getContext().getApplicationContext()).setSession(position, loadCategory, languageName);
                                        UiUtils.replaceSupportFragment((AppCompatActivity) getActivity(), currentFragment, R.id.homeScreenContainer, true, "languageBasedStationFragment");
                                        try {
                                            RadioApplication app = RadioApplication.getInstance();
                                            app.trackEvent("NewHomeScreenFragment", "Action", "event_language_home");
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                            }
                        }
                    });

                }
            }, 500);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to getContext() if onCreate did not set context.
        if (context == null)
            context = getContext();
        if (savedInstanceState != null) progressBarHidden = savedInstanceState.getBoolean("hideProgressBar");
        // getView() is the layout inflated in onCreateView. This method needs it to be non-null.
        noDataView = (TextView) getView().findViewById(R.id.no_data_found);
        searchOnlineView = (TextView) getView().findViewById(R.id.search_online);
        // This theme colour is overwritten in both branches of the darkTheme check below, so the
        // final colour of noDataView comes from there.
        noDataView.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(getContext(), getThemeName(getContext())));
        genreProgressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        genreProgressBar.setVisibility(View.GONE);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter changes its
        // contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListItemDecoration(getContext(), 5));
        // This toolbar listener handles most of the ids that onOptionsItemSelected handles, but
        // tracks only shutdown in analytics and always returns false. action_search is handled
        // only in onOptionsItemSelected.
        new ToolbarInitializer(context, toolbar, getResources().getString(R.string.app_name_launcher)).setupMenu(R.menu.menu_home, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_favorite:

                        UiUtils.replaceFragment(HomeScreenFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
                        break;
                    case R.id.action_list_grid_view:
                        // Flips between LIST and GRID. The title is set to the mode the next tap
                        // switches to: from LIST the mode becomes GRID and the item reads the
                        // list_view string.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                        }
                        refreshLayout();
                        break;
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_shutdown:
                        try {
                            RadioApplication.getInstance().trackEvent("NewHomeScreenFragment", "Action", "event_shutdown");
                        } catch (Exception e) {
                        }
                        showShutdownDialog();
                        break;
                    case R.id.action_sleep_timer:
                        // Without a host activity no dialog is shown. The cast requires the host
                        // to be a ThemedActivity.
                        if (getActivity() != null)
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        break;
                    case R.id.action_sort_atoz:
                        // Each sort action is sent as a local broadcast on
                        // "com.android.pps.sort.list.broadcast", with the menu id in "action".
                        // Receivers tell the sort orders apart only by that id.
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                    case R.id.action_sort_bitrate_asc:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                    case R.id.action_sort_bitrate_desc:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                    case R.id.action_sort_listeners_asc:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                    case R.id.action_sort_listeners_desc:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                    case R.id.action_sort_ztoa:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;

                }
                return false;
            }
        });

        // The contrast colour is used only for the drawer icon tint below. The same variable is
        // reassigned to yellow or blue later for the search link.
        int textColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;
        // Without a drawer layout there is no hamburger toggle and the toolbar buttons keep their
        // own tint.
        if (drawerLayout != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    getActivity(), drawerLayout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();

            // tint the toolbar's image buttons with the contrast color
            ColorFilter filter = new PorterDuffColorFilter(textColor,
                    PorterDuff.Mode.SRC_ATOP);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);

                // Only ImageButton children, such as the toolbar's navigation button, get the
                // filter; text views in the toolbar keep their colours.
                if (v instanceof ImageButton) {
                    ((ImageButton) v).setColorFilter(filter);
                }
            }
        }
        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        // The search box starts hidden. Any way to show it has to come from the handler set up by
        // attachSearchClick.
        searchView.setVisibility(View.GONE);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(searchTextListener);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Collapses the app bar with animation when the search field gains focus, so
                    // the field is not pushed off screen.
                    AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(R.id.htab_appbar);
                    appBarLayout.setExpanded(false, true);
                }
            }
        });
        // These ids belong to the support SearchView's own layout; they are used here to recolour
        // its text and icons for the theme.
        SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView cancelIcon = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView imageViewSearch = (ImageView) getView().findViewById(R.id.imageView);

        // Chooses white or black icons and text to match the inherited darkTheme flag, and picks
        // the link colour: yellow on dark, blue on light.
        if (darkTheme) {
            searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
            cancelIcon.setImageResource(R.drawable.ic_close_white_24dp);
            editText.setTextColor(getResources().getColor(R.color.white_alpha87));
            editText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            imageViewSearch.setImageResource(R.color.colorWhite);
            noDataView.setTextColor(getResources().getColor(R.color.white_alpha87));
            textColor = Color.YELLOW;
        } else {

            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            cancelIcon.setImageResource(R.drawable.ic_close_black_24dp);
            editText.setTextColor(getResources().getColor(R.color.black_alpha87));
            editText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            imageViewSearch.setImageResource(R.color.colorBlack);
            noDataView.setTextColor(getResources().getColor(R.color.black_alpha87));
            textColor = Color.BLUE;
        }
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage("drawable://2131230812", playButton);
        } catch (Exception ignored) {
        }
        // Must come after recyclerView is found and configured, because the runnable posted by
        // populateHomeScreen calls setAdapter on it.
        populateHomeScreen();
        searchOnlineView.setTextColor(textColor);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        searchOnlineView.setPaintFlags(searchOnlineView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        attachSearchClick(searchOnlineView, searchView);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onOptionsItemSelected receives this fragment's menu items.
        setHasOptionsMenu(true);
        context = getContext();
        DataProvider provider = DataProvider.getInstance(getContext());
        // getArguments() must be non-null. Missing "listTop500" or "listGenre" entries become null
        // section data. The task starts before any view exists, so its result may arrive before or
        // after the adapter is posted. An empty Void array is passed because doInBackground casts
        // its parameters to Void[].
        new LoadHomeScreenTask(provider, databaseHelper, getArguments().getParcelable("listTop500"), getArguments().getParcelable("listGenre")).execute(new Void[0]);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.new_home_screen_fragment, container, false);
        return view;
    }

    /**
     * Every case returns true, and so does the fall-through at the end, so any item, even one this
     * class does not know, counts as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int viewId = item.getItemId();
        switch (viewId) {
            case R.id.action_favorite:
                // Uses the tag "ShowFavorite", while the toolbar listener adds the same fragment
                // under its class name.
                UiUtils.replaceFragment(HomeScreenFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, "ShowFavorite");
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_favorite");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_list_grid_view:
                // Same LIST/GRID flip as the toolbar listener, with a separate analytics event for
                // each direction.
                if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                    AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                    item.setTitle(AppConstants.listGridMenuTitle);
                    RadioApplication.displayMode = ViewType.GRID;

                    try {
                        RadioApplication app = RadioApplication.getInstance();
                        app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_grid_view");
                    } catch (Exception e) {
                    }
                } else {

                    AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                    item.setTitle(AppConstants.listGridMenuTitle);
                    RadioApplication.displayMode = ViewType.LIST;

                    try {
                        RadioApplication app = RadioApplication.getInstance();
                        app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_list_view");
                    } catch (Exception e) {
                    }
                }
                refreshLayout();
                return true;
            case R.id.action_settings:
                openSettings();
                return true;
            case R.id.action_shutdown:
                showShutdownDialog();
                return true;
            case R.id.action_sort_atoz:
                // Same local sort broadcast as the toolbar listener. Only the action id differs
                // between the sort cases, and this path also tracks an event.
                final Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                intent.putExtra("action", R.id.action_sort_atoz);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_atoz");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sort_ztoa:
                final Intent sortZtoaIntent = new Intent("com.android.pps.sort.list.broadcast");
                sortZtoaIntent.putExtra("action", R.id.action_sort_ztoa);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortZtoaIntent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_ztoa");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sort_listeners_asc:
                final Intent sortListenersAscIntent = new Intent("com.android.pps.sort.list.broadcast");
                sortListenersAscIntent.putExtra("action", R.id.action_sort_listeners_asc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortListenersAscIntent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_listener_asc");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sort_listeners_desc:
                final Intent sortListenersDescIntent = new Intent("com.android.pps.sort.list.broadcast");
                sortListenersDescIntent.putExtra("action", R.id.action_sort_listeners_desc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortListenersDescIntent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_listener_desc");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sort_bitrate_asc:
                final Intent sortBitrateAscIntent = new Intent("com.android.pps.sort.list.broadcast");
                sortBitrateAscIntent.putExtra("action", R.id.action_sort_bitrate_asc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortBitrateAscIntent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_bitrate_asc");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sort_bitrate_desc:
                final Intent sortBitrateDescIntent = new Intent("com.android.pps.sort.list.broadcast");
                sortBitrateDescIntent.putExtra("action", R.id.action_sort_bitrate_desc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sortBitrateDescIntent);
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sort_bitrate_desc");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_search:
                // The search screen is reachable only through this menu handler.
                Fragment fragment = new SearchFragment();
                UiUtils.replaceFragment(HomeScreenFragment.this, fragment, R.id.homeScreenContainer, true, "SearchFragment");
                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_advance_search");
                } catch (Exception e) {
                }
                return true;
            case R.id.action_sleep_timer:
                // The event is tracked even when there is no activity and no dialog was shown.
                if (getActivity() != null)
                    SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());

                try {
                    RadioApplication app = RadioApplication.getInstance();
                    app.trackEvent("NewHomeScreenFragment", "Action", "event_radio_sleep_timer");
                } catch (Exception e) {
                }
                return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        // The screen view is tracked on every resume, including returns from fragments opened from
        // here. Failures are ignored.
        super.onResume();
        try {
            RadioApplication app = RadioApplication.getInstance();
            app.trackScreen("NewHomeScreenFragment");
        } catch (Exception e) {
        }
    }

    /**
     * Builds the home sections on a worker thread. They are added in a fixed order: top 500,
     * genre, artist, country, language, and recent when stations have been played.
     */
    public class LoadHomeScreenTask extends AsyncTask {
        /**
         * The helper passed in from onCreate. It hides the fragment's own field of the same name
         * inside this class.
         */
        private final DatabaseHelperORM databaseHelper;
        private TuneInBase top500Info;
        private TuneInBase genreInfo;
        private DataProvider dataProvider;

        LoadHomeScreenTask(DataProvider dataProvider, DatabaseHelperORM databaseHelper, TuneInBase top500Info, TuneInBase genreInfo) {
            this.databaseHelper = databaseHelper;
            this.top500Info = top500Info;
            this.genreInfo = genreInfo;
            this.dataProvider = dataProvider;
        }

        /**
         * The items are built in a new list; deliverResult appends them to the fragment's own
         * homeScreenItems. Running the task twice on one fragment therefore adds every section twice.
         */
        protected List<HomeScreenItem> loadHomeItems(Void... unused) {
            // Fresh list per run. Example: with three recently played stations the list holds six
            // sections, and with none it holds five.
            List<HomeScreenItem> items = new ArrayList<>();
            HomeScreenItem top500Stationitem = new HomeScreenItem();
            top500Stationitem.setTitle("Top 500 Radio Stations");
            top500Stationitem.setSeeAll("See All");
            // The top 500 and genre sections use the objects passed in from the fragment arguments
            // unchanged. The next three sections are read from DataProvider.
            top500Stationitem.setTuneInBase(top500Info);

            HomeScreenItem genreItem = new HomeScreenItem();
            genreItem.setTitle("Stations by Genre");
            genreItem.setSeeAll("See All");
            genreItem.setTuneInBase(genreInfo);

            HomeScreenItem artistItem = new HomeScreenItem();
            artistItem.setTitle("Stations by Artist");
            artistItem.setSeeAll("See All");
            artistItem.setTuneInBase(dataProvider.getArtistList());

            HomeScreenItem countryItem = new HomeScreenItem();
            countryItem.setTitle("Stations by Country");
            countryItem.setSeeAll("See All");
            countryItem.setTuneInBase(dataProvider.getCountryList());

            HomeScreenItem languageItem = new HomeScreenItem();
            languageItem.setTitle("Stations by Language");
            languageItem.setSeeAll("See All");
            languageItem.setTuneInBase(dataProvider.getLanguageList());
            // Closes the provider's database after its last read, so any new DataProvider query
            // must go above this line.
            dataProvider.closeSQLiteDatabase();

            items.add(top500Stationitem);
            items.add(genreItem);
            items.add(artistItem);
            items.add(countryItem);
            items.add(languageItem);
            // The recent list comes from the ORM helper, not from DataProvider, which is why it
            // can be read after the close above.
            TuneInBase recentInfo = databaseHelper.getRecentStationList();
            if (!recentInfo.getStationsList().isEmpty()) {
                // The recent section is the only one with no "See All" label, and it is always
                // added last.
                HomeScreenItem recentItem = new HomeScreenItem();
                recentItem.setTitle("Recently Played");
                recentItem.setTuneInBase(recentInfo);
                items.add(recentItem);
            }
            return items;
        }


        /**
         * Runs on the main thread. The sections go into the list populateHomeScreen's adapter
         * shares, and an adapter already built is told of them.
         */
        protected void deliverResult(List<HomeScreenItem> data) {
            // AsyncTask's own onPostExecute does nothing, so this call adds no behaviour.
            super.onPostExecute(data);
            // Runs on the main thread, so appending to the list the adapter reads needs no
            // locking.
            homeScreenItems.addAll(data);
            // If the adapter has not been created yet, because the 500 ms post is still pending,
            // no notify is needed: the adapter will read the filled list when it is built.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast to Void[] works only because onCreate passes a Void array to execute. Any
            // other argument array would throw ClassCastException here.
            return loadHomeItems((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object data) {

            // Unchecked cast; it holds because doInBackground always returns the List built by
            // loadHomeItems.
            deliverResult((List<HomeScreenItem>) data);
        }

        @Override
        protected void onPreExecute() {
            // Nothing is prepared before the background work; the call only defers to AsyncTask's
            // empty default.
            super.onPreExecute();
        }
    }
}
