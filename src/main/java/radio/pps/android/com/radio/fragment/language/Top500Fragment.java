/*
 * Lists the top-500 stations from the local database in a RecyclerView, with a text filter, sort
 * options and a switch between a one-column list and a three-column grid. onCreate starts a
 * background query and hands its result to tuneInBase on the UI thread. loadStations then builds
 * the adapter and calls refreshLayout, once both that result and the views found in
 * onActivityCreated exist, whichever comes last. Sort items in either menu do not sort directly:
 * they send a local broadcast carrying the menu id, and handleAction's comparator switches on
 * those same ids to reorder the shared station list in place. The list/grid choice lives in the
 * static RadioApplication.displayMode and AppConstants.listGridMenuTitle, so it outlives this
 * fragment, and refreshLayout saves it to preferences.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivora.rangers.offline.custom.widgets.FastScroller;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.CustomWidgets.CircleButton;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.TuneInAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.BaseFragment.SpacingItemDecoration;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.HomeFragment;
import radio.pps.android.com.radio.fragments.SearchFragment;
import radio.pps.android.com.radio.fragments.SleepTimerDialogFragment;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.SpaceItemDecoration;

/**
 * Shows the stations from databaseHelper.getTop500Stations(), with a local name filter, sort
 * options and a list/grid toggle. tuneInBase is set once the background query started in onCreate
 * has finished, so code that reads it must allow it to be null.
 */
public class Top500Fragment extends HomeFragment {
    private String query = "";

    /**
     * Set in onCreate and set again in onActivityCreated only if still null; it is the context
     * handed to ToolbarInitializer.
     */
    private Context context;
    private TuneInAdapter stationAdapter;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private CircleButton circleButton;
    private TextView noDataText;
    private TextView searchOnlineText;
    /**
     * Restored from the "hideProgressBar" key of the saved state in onActivityCreated; the
     * progress bar itself is set to GONE there whatever this holds.
     */
    private boolean progressHidden = false;
    /**
     * Replaced by a new instance on every refreshLayout call, so the span count is fixed per
     * instance: 1 for LIST, 3 for GRID.
     */
    private GridLayoutManager layoutManager;
    /**
     * Grid-only decoration last added by refreshLayout, kept so the next call can remove it before
     * adding another; without that, spacing would pile up on every toggle back to grid.
     */
    private SpacingItemDecoration gridSpacing;


    /**
     * Filters the adapter as the user types. Both callbacks return false, so submitting leaves the
     * SearchView to its default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Text typed before the background query has set tuneInBase is not filtered.
            if (tuneInBase != null) {
                try {
                    // The item count is read when the filter has published its result, not right
                    // after filter().
                    stationAdapter.getFilter().filter(s.trim(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // A query that matches no station replaces the list with the no-data
                            // text and the search-online link; any match brings the list back and
                            // hides both texts.
                            if (stationAdapter.getItemCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                searchOnlineText.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                searchOnlineText.setVisibility(View.GONE);
                                noDataText.setVisibility(View.GONE);
                            }
                        }
                    });


                } catch (Exception e) {
                    // When the station list was empty no adapter was built, so stationAdapter is
                    // null and the call throws; the failure is only logged and the views keep
                    // their state.
                    e.printStackTrace();
                }
            }
            return false;
        }
    };


    /**
     * Rebuilds the layout manager and decorations for the current RadioApplication.displayMode and
     * reattaches the adapter. It is called by loadStations and by both list/grid toggles, so
     * recyclerView must already have been found in onActivityCreated.
     */
    @Override
    public void refreshLayout() {
        // The mode is saved on every call, so the stored mode is always the last one laid out,
        // whichever path triggered the refresh.
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);

        // A mode other than LIST or GRID matches no case and keeps the existing layout manager.
        switch (RadioApplication.displayMode) {
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                break;
            case GRID:
                layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }


        // Only grid mode gets the extra card spacing, one at a time; list rows rely on the
        // SpaceItemDecoration added in onActivityCreated.
        if (gridSpacing != null) {
            recyclerView.removeItemDecoration(gridSpacing);
        }
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            gridSpacing = new SpacingItemDecoration(spacing);
            recyclerView.addItemDecoration(gridSpacing);
        }
        // Setting the adapter again after the new layout manager makes the rows bind again in the
        // new shape. If the list was empty, stationAdapter is null and the view is left without an
        // adapter.
        recyclerView.setAdapter(stationAdapter);
    }


    /**
     * Sorts the shared station list in place for the given menu id and passes it to the adapter.
     * The ids are the ones both menus put under the "action" extra of their sort broadcasts.
     */
    @Override
    public void handleAction(final int action) {
        super.handleAction(action);
        // A null tuneInBase (query not finished) raises the caught NullPointerException before
        // sorting. A null adapter (empty list) raises it after sorting, so the list is reordered
        // but not shown.
        try {
            // Collections.sort is stable, so stations with equal keys keep their relative order.
            // An unknown action compares every pair as equal, which leaves the order unchanged.
            Collections.sort(tuneInBase.getStationsList(), new Comparator() {
                @Override
                public int compare(Object o, Object o2) {
                    Station stationA = (Station) o;
                    Station stationB = (Station) o2;

                    switch (action) {
                        // Names are compared with String.compareTo, which is case-sensitive:
                        // "Zeta" sorts before "alpha" because upper-case letters have lower code
                        // points.
                        case R.id.action_sort_atoz:
                            return stationA.getStationName().compareTo(stationB.getStationName());
                        case R.id.action_sort_ztoa:
                            return stationB.getStationName().compareTo(stationA.getStationName());

                        // Listener counts and bitrates are compared as Integer values. For
                        // bitrates 128, 64 and 320, ascending gives 64, 128, 320; descending swaps
                        // the arguments and gives 320, 128, 64.
                        case R.id.action_sort_listeners_asc:
                            return Integer.valueOf(stationA.getLc()).compareTo(Integer.valueOf(stationB.getLc()));
                        case R.id.action_sort_listeners_desc:
                            return Integer.valueOf(stationB.getLc()).compareTo(Integer.valueOf(stationA.getLc()));

                        case R.id.action_sort_bitrate_asc:
                            return Integer.valueOf(stationA.getBitrate()).compareTo(Integer.valueOf(stationB.getBitrate()));
                        case R.id.action_sort_bitrate_desc:
                            return Integer.valueOf(stationB.getBitrate()).compareTo(Integer.valueOf(stationA.getBitrate()));
                    }
                    return 0;
                }
            });
            // The adapter gets the same TuneInBase object whose list was just reordered in place.
            stationAdapter.updateData(tuneInBase);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new adapter from tuneInBase and lays it out, or shows the empty-state texts. It
     * runs from onPostExecute or from onActivityCreated, whichever finds the other already done,
     * and needs the views found in onActivityCreated.
     */
    public void loadStations() {
        // A null result, a null list and an empty list are all treated alike: no adapter is built.
        if (tuneInBase != null && tuneInBase.getStationsList() != null && !tuneInBase.getStationsList().isEmpty()) {
            // An IllegalStateException while building or laying out the adapter is swallowed,
            // leaving the empty-state texts as they were.
            try {
                stationAdapter = createAdapter(1, tuneInBase);
                refreshLayout();
                noDataText.setVisibility(View.GONE);
                searchOnlineText.setVisibility(View.GONE);


            } catch (IllegalStateException e) {

            }
        } else {
            // Reached when the query found no stations; the user is pointed to the online search
            // link instead.
            noDataText.setVisibility(View.VISIBLE);
            searchOnlineText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds and styles the views, wires the toolbar menu and the SearchView, and shows the
     * stations if they have already arrived. It must run before loadStations or refreshLayout can
     * touch the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            context = getContext();
        }

        // Only the flag is restored; the progress bar is set to GONE a few lines below in every
        // case.
        if (savedInstanceState != null) {
            progressHidden = savedInstanceState.getBoolean("hideProgressBar");
        }


        noDataText = (TextView) getView().findViewById(R.id.no_data_found);
        searchOnlineText = (TextView) getView().findViewById(R.id.search_online);
        noDataText.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(getContext(), getThemeName(getContext())));
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        progressBar.setVisibility(ProgressBar.GONE);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter's
        // contents, so changes such as filtering do not force a layout of its parent.
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2));
        ((FastScroller) getView().findViewById(R.id.fastscroller)).setRecyclerView(recyclerView);

        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(context, toolbar, getResources().getString(R.string.Top500));

        // The navigation icon pops the back stack, returning to the entry beneath this fragment.
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // The toolbar menu mirrors onOptionsItemSelected but logs an analytics event only for
        // shutdown. It has no advanced search entry and returns false for every item.
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_sleep_timer:
                        if (getActivity() != null) {
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        break;
                    case R.id.action_shutdown:

                        // Analytics failures are ignored so the shutdown dialog is still shown.
                        try {
                            RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_shutdown");

                        } catch (Exception e) {
                        }
                        showShutdownDialog();
                        break;
                    // Sort items do not sort here. They send the item id locally under the
                    // "action" extra, the same ids handleAction's comparator switches on.
                    case R.id.action_sort_bitrate_asc: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

                    }
                    break;
                    case R.id.action_sort_bitrate_desc: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

                    }
                    break;

                    case R.id.action_sort_listeners_asc: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);


                    }
                    break;
                    case R.id.action_sort_listeners_desc: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);


                    }
                    break;

                    case R.id.action_sort_atoz: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);


                    }

                    break;

                    case R.id.action_sort_ztoa: {
                        Intent i = new Intent("com.android.pps.sort.list.broadcast");
                        i.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

                    }
                    break;

                    case R.id.action_list_grid_view:

                        // The title always names the mode the user can switch to next. Moving to
                        // GRID sets it to the list_view label, and the reverse.
                        // AppConstants.listGridMenuTitle keeps that label so the title can be
                        // restored when the menu is built again.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                        } else {

                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;

                        }
                        refreshLayout();
                        break;
                    // Replaces this fragment in homeScreenContainer with FavoritesFragment, tagged
                    // with that class's simple name.
                    case R.id.action_favorite:
                        UiUtils.replaceFragment(Top500Fragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());

                        break;

                }
                return false;
            }
        });
        // Restores the toggle label kept in AppConstants, since a newly built menu would otherwise
        // show its default title even when grid mode is active.
        toolbarInitializer.getToolbar().getMenu().findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);

        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(queryListener);

        SearchView.SearchAutoComplete searchEditText =
                ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text));
        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView magImage = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView searchBackground = (ImageView) getView().findViewById(R.id.imageView);
        // Link colour for the search-online text: blue on light themes, yellow on dark, applied
        // after the theme branch.
        int linkColor = Color.BLUE;

        // Dark themes get white icons, text and background, and light themes get black ones.
        // noDataText is recoloured here, over the theme-engine colour set earlier.
        if (darkTheme) {
            magImage.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            searchBackground.setImageResource(R.color.colorWhite);
            linkColor = Color.YELLOW;
            noDataText.setTextColor(getResources().getColor(R.color.white_alpha87));
        } else {
            magImage.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            searchBackground.setImageResource(R.color.colorBlack);
            noDataText.setTextColor(getResources().getColor(R.color.black_alpha87));
        }

        try {
            ImageLoader.getInstance().displayImage("drawable://2131230812", circleButton);
        } catch (Exception e) {

        }

        // load stations now if the background query has delivered them; else its onPostExecute does
        if (tuneInBase != null) {
            loadStations();
        }

        // OR-ing the underline flag into the current paint flags keeps any flags already set on
        // the text.
        searchOnlineText.setTextColor(linkColor);
        searchOnlineText.setPaintFlags(searchOnlineText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        attachSearchClick(searchOnlineText, searchView);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected would
        // not be called.
        setHasOptionsMenu(true);
        context = getContext();

        // The top-500 query runs on the thread pool executor so it stays off the UI thread and is
        // not queued behind other AsyncTasks. Its result is handed to tuneInBase on the UI thread
        // and shown by loadStations, here if the view exists, else in onActivityCreated.
        new AsyncTask<Void, Void, TuneInBase>() {
            @Override
            protected TuneInBase doInBackground(Void... params) {
                return databaseHelper.getTop500Stations();
            }

            @Override
            protected void onPostExecute(TuneInBase result) {
                tuneInBase = result;
                // getView is null if the query finishes before the view exists or after it is
                // destroyed. In that case onActivityCreated loads the stations once a view exists,
                // because tuneInBase is already set.
                if (getView() != null) {
                    loadStations();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Adds the home-screen menu items, turns on the two listener-count sort items and restores the
     * list/grid title from AppConstants so it matches the current mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_home_screenfragment, menu);
        menu.findItem(R.id.action_sort_listeners_asc).setVisible(true);
        menu.findItem(R.id.action_sort_listeners_desc).setVisible(true);
        menu.findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.nearlocationbasedstationlayout, container, false);
        return rootView;
    }

    /**
     * Counterpart of the toolbar listener, with an analytics event for most items and an advanced
     * search entry. It returns true for every item, so ids not matched here also count as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_list_grid_view:
                // Same toggle as the toolbar menu, plus a tracking event for each direction; each
                // tracking failure is ignored so the layout still refreshes.
                if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                    AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                    item.setTitle(AppConstants.listGridMenuTitle);
                    RadioApplication.displayMode = ViewType.GRID;
                    try {
                        RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_grid_view");

                    } catch (Exception e) {
                    }
                } else {

                    AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                    item.setTitle(AppConstants.listGridMenuTitle);
                    RadioApplication.displayMode = ViewType.LIST;
                    try {
                        RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_list_view");

                    } catch (Exception e) {
                    }

                }
                refreshLayout();
                break;
            case R.id.action_favorite:
                // Opens favourites in the same container, tagged "ShowFavorite" rather than the
                // class name used by the toolbar path.
                UiUtils.replaceFragment(Top500Fragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, "ShowFavorite");
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_favorite");

                } catch (Exception e) {
                }
                break;
            case R.id.action_settings:
                openSettings();
                break;


            case R.id.action_sort_bitrate_asc: {
                // Like the toolbar path, this only sends the sort id by local broadcast; the
                // tracking call after it cannot stop the broadcast, which has already been sent.
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_bitrate_asc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_bitrate_asc");

                } catch (Exception e) {
                }
            }
            break;
            case R.id.action_sort_bitrate_desc: {
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_bitrate_desc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_bitrate_desc");

                } catch (Exception e) {
                }

            }
            break;

            case R.id.action_sort_listeners_asc: {
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_listeners_asc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_listener_asc");

                } catch (Exception e) {
                }


            }
            break;
            case R.id.action_sort_listeners_desc: {
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_listeners_desc);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_listener_desc");

                } catch (Exception e) {
                }

            }
            break;


            case R.id.action_sort_atoz: {
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_atoz);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_atoz");

                } catch (Exception e) {
                }

            }

            break;

            case R.id.action_sort_ztoa: {
                Intent i = new Intent("com.android.pps.sort.list.broadcast");
                i.putExtra("action", R.id.action_sort_ztoa);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sort_ztoa");

                } catch (Exception e) {
                }

            }
            break;

            case R.id.action_shutdown:
                showShutdownDialog();
                break;
            // The dialog needs a ThemedActivity host; the null check only skips it when the
            // fragment is detached, while the event is tracked either way.
            case R.id.action_sleep_timer:
                if (getActivity() != null) {
                    SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                }
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_sleep_timer");

                } catch (Exception e) {
                }
                break;
            // Advanced search opens SearchFragment in homeScreenContainer; the toolbar listener
            // has no case for this id.
            case R.id.action_search:
                UiUtils.replaceFragment(this, new SearchFragment(), R.id.homeScreenContainer, true, "SearchFragment");
                try {
                    RadioApplication.getInstance().trackEvent("Top500BasedStation", "Action", "event_radio_advance_search");

                } catch (Exception e) {
                }

                break;
        }
        return true;
    }

    /**
     * Records a screen view each time the fragment resumes; any exception from analytics is
     * caught, so resuming does not fail because of it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            RadioApplication.getInstance().trackScreen("Top500BasedStation");

        } catch (Exception e) {
        }
    }

}
