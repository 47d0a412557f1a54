/*
 * Shows the stations of one genre fetched from a remote directory, and lets the user play,
 * inspect, sort, filter and re-lay them out. onCreate reads the genre name and builds a
 * StationListLoader whose callback stores the result in tuneInResult and calls initAdapter.
 * onActivityCreated binds the views, toolbar and search box and then calls initAdapter again, so
 * the list is built whichever of the two happens last. initAdapter hands the new adapter to
 * refreshLayout, which picks a one- or three-column grid from the shared
 * RadioApplication.displayMode. Sorting goes through handleAction on the station list, and search
 * text goes to the adapter's filter.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivora.rangers.offline.custom.widgets.FastScroller;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.StationAdapter2;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.listeners.OnStationClickListener;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;

/**
 * Uses the inherited databaseHelper and radioService to record and play a tapped station.
 */
public class GenreStationFragment extends HomeFragment {

    /**
     * Captured in onCreate, and again in onActivityCreated if still null; used for the loader, the
     * adapter and the toasts.
     */
    private  Context fragmentContext;
    private StationListLoader genreRequest;
    private GridLayoutManager layoutManager;
    private SearchView searchView;
    private TextView noDataText;
    private TextView searchOnlineText;

    /**
     * Read from the arguments or saved state in onCreate and saved back in onSaveInstanceState;
     * used both in the request URL and as the toolbar title.
     */
    private String genreName;
    /**
     * Set only by the loader callback and null until a result arrives; handleAction sorts its list
     * in place and then passes it to the adapter again.
     */
    public TuneInBase tuneInResult;
    private RecyclerView recyclerView;
    /**
     * Stays null until initAdapter finds stations; the search listener checks it before filtering.
     */
    private StationAdapter2 adapter = null;
    private ProgressBar progressBar;
    /**
     * Set once the loader answers with any result type, and saved as "hideProgressBar" so a
     * recreated view keeps the spinner hidden.
     */
    private boolean progressBarHidden;
    /**
     * Kept so refreshLayout can remove the previous spacing before adding new; without that, each
     * switch to grid would stack another decoration.
     */
    private BaseFragment.SpacingItemDecoration itemDecoration;


    /**
     * Shows the no-data text when there are no stations, otherwise builds the adapter and its
     * click handling. Any exception, such as views not bound yet, is swallowed by the outer catch,
     * and the method then returns whatever adapter was last assigned, which may be null.
     */
    private StationAdapter2 initAdapter() {
        try {
            if (tuneInResult == null || tuneInResult.getStationsList()
                    .isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
                recyclerView.setHasFixedSize(true);
                adapter = new StationAdapter2(fragmentContext, tuneInResult);
                // refreshLayout sets the layout manager and attaches the adapter, so it has to
                // run after the adapter is assigned above.
                refreshLayout();
                adapter.setOnItemClickListener(new OnStationClickListener() {
                    @Override
                    public void onStationClick(View view, TuneInBase stations, int position) {
                        // Clicks on an ImageView inside a row open the info dialog; a click
                        // anywhere else in the row starts playback.
                        if (view instanceof ImageView) {
                            Bundle bundle = new Bundle();
                            bundle.putString("stationName", stations.getStationsList().get(position).getStationName());
                            bundle.putString("stationId", stations.getStationsList().get(position).getStationId());
                            // Built from the result's base playlist path plus the station id, e.g.
                            // base "/tunein.pls" and id "99" give "/tunein.pls?id=99" after the
                            // host.
                            bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" + stations.getBasePls() + "?id=" + stations.getStationsList().get(position).getStationId());
                            bundle.putString("stationBr", stations.getStationsList().get(position).getBitrate());
                            bundle.putString("stationGenre", stations.getStationsList().get(position).getGenre());
                            bundle.putString("stationLc", stations.getStationsList().get(position).getLc());
                            bundle.putString("stationImageUrl", stations.getStationsList().get(position).getLogoUrl());
                            bundle.putString("stationAudioFormat", stations.getStationsList().get(position).getAudioFormat());
                            bundle.putString("stationCt", stations.getStationsList().get(position).getCt());

                            // getActivity is null once the fragment is detached, and the dialog is
                            // skipped then.
                            if (getActivity() != null) {
                                StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundle);
                            }
                            try {
                                RadioApplication.getInstance().trackEvent("GenreBasedStationFragment", "Action", "event_show_station_info_dialog_genre");
                            } catch (Exception e) {
                                // analytics errors are ignored
                            }


                        } else {
                            // The station is saved to recents before playback starts, so it is
                            // recorded even if playStation throws.
                            databaseHelper.saveRecentStation(stations.getStationsList().get(position));
                            // Carries updateTitle 1 with an empty song name and artist; it is sent
                            // as a global broadcast through getContext, unlike the sort action,
                            // which uses LocalBroadcastManager.
                            Intent intent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                            intent.putExtra("updateTitle", 1);
                            intent.putExtra("songName", "");
                            intent.putExtra("songArtist", "");
                            getContext().sendBroadcast(intent);

                            try {
                                // playStation gets the whole result plus the row index; the event
                                // is tracked only if it does not throw.
                                radioService.playStation(stations, position);
                                RadioApplication.getInstance().trackEvent("GenreBasedStationFragment", "Action", "event_play_station_genre");

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Shows the exception's class name and message in a long toast,
                                // e.g. "java.lang.IllegalStateException not ready".
                                Toast.makeText(fragmentContext.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        return adapter;
    }


    @Override
    public void refreshLayout() {

        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        switch (RadioApplication.displayMode) {
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case GRID:
                layoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;

            default:
                break;
        }
        // Spacing is added only for the grid layout, in place of the one added before.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            // getActivity must be non-null here; the spacing is a pixel size taken from a
            // dimension resource.
            int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            itemDecoration = new BaseFragment.SpacingItemDecoration(spacing);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleAction(int id) {
        super.handleAction(id);
        try {

            Collections.sort(tuneInResult.getStationsList(), new Comparator<Station>() {
                @Override
                public int compare(Station lhs, Station rhs) {

                    switch (id) {


                        case R.id.action_sort_listeners_asc:
                            return Integer.valueOf(lhs.getLc())
                                    .compareTo(Integer.valueOf(rhs.getLc()));


                        case R.id.action_sort_listeners_desc:
                            return Integer.valueOf(rhs.getLc())
                                    .compareTo(Integer.valueOf(lhs.getLc()));

                        case R.id.action_sort_bitrate_desc:
                            return Integer.valueOf(rhs.getBitrate())
                                    .compareTo(Integer.valueOf(lhs.getBitrate()));

                        case R.id.action_sort_bitrate_asc:
                            return Integer.valueOf(lhs.getBitrate())
                                    .compareTo(Integer.valueOf(rhs.getBitrate()));

                        case R.id.action_sort_atoz:

                            return lhs.getStationName().compareTo(rhs.getStationName());

                        case R.id.action_sort_ztoa:
                            return rhs.getStationName().compareTo(lhs.getStationName());


                    }


                    // An unknown id makes every pair equal; Collections.sort is stable, so the
                    // order stays as it was.
                    return 0;

                }
            });

            // Runs only when the sort finished; a null adapter ends up in the NullPointerException
            // catch.
            adapter.updateStations(tuneInResult);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Saved state wins over the arguments, so a recreated fragment rebuilds its request from the
     * genreName written in onSaveInstanceState. When there is no saved state, getArguments must be
     * non-null and hold "genreName".
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentContext = getContext();
        Bundle arguments;
        if (savedInstanceState == null) {
            arguments = getArguments();
        } else {
            arguments = savedInstanceState;
        }
        genreName = arguments.getString("genreName");

        // Cancels a load still in flight before it is replaced, so two results cannot both write
        // tuneInResult.
        if ((genreRequest != null) && (genreRequest.isLoading())) {
            genreRequest.cancel();
        }
        // The genre goes through Uri.encode so spaces and symbols survive in the query, e.g.
        // "Classic Rock" becomes "Classic%20Rock".
        genreRequest = new StationListLoader(fragmentContext, "http://api.shoutcast.com/legacy/genresearch?k=YOUR_API_KEY&genre=" + Uri.encode(genreName), 1 ,
                new ResultListenerAdapter() {
                    @Override
                    public void onStationResult(int type, String message, TuneInBase result) {
                        // Passes the type and message on to the adapter's onError before this
                        // handler reacts to the result.
                        super.onError(type, message);

                        try {

                            // Set even when progressBar is still null, so that onActivityCreated
                            // hides the spinner later and the flag is saved with the state.
                            progressBarHidden = true;

                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }


                            // Type 1 carries stations, 0 is a fetch error shown as a toast, and -1
                            // or any other value does nothing.
                            switch (type) {

                                case 1:
                                    GenreStationFragment.this.tuneInResult = result;
                                    if (tuneInResult != null && !tuneInResult.getStationsList()
                                            .isEmpty()) {
                                        // If the views are not bound yet, initAdapter throws
                                        // inside its own try and the exception is swallowed. The
                                        // call at the end of onActivityCreated then builds the
                                        // list from the tuneInResult stored here.
                                        initAdapter();
                                    } else {
                                        // A successful but empty result shows only a toast; the
                                        // list and the no-data text are left as they were.
                                        Toast.makeText(fragmentContext, R.string.noStationFound, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    break;
                                case 0:
                                    // getString throws IllegalStateException when the fragment is
                                    // no longer attached; that lands in the catch below and is
                                    // logged.
                                    Toast.makeText(fragmentContext.getApplicationContext(), getString(R.string.fetching_station_error), Toast.LENGTH_LONG)
                                            .show();

                                    break;
                                case -1:


                                    break;

                            }

                        } catch (IllegalStateException e) {
                            Log.e("GenreBasedStationFrag", e.getMessage());
                        }


                    }

                });
    }

    /**
     * Only inflates the layout; the views are looked up later in onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.genrebasedstationlistlayout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (fragmentContext == null) {
            fragmentContext = getContext();
        }

        if (savedInstanceState != null) {
            // Restores whether the loader had already answered, so the spinner stays hidden after
            // recreation.
            progressBarHidden = savedInstanceState.getBoolean("hideProgressBar");
        }

        searchOnlineText = (TextView) getView().findViewById(R.id.search_online);
        noDataText = (TextView) getView().findViewById(R.id.no_data_found);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);

        if (progressBarHidden) {
            progressBar.setVisibility(View.GONE);
        }
        final ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, (Toolbar) getView().findViewById(R.id.toolbar), genreName);
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar's navigation button pops the back stack immediately.
                getFragmentManager().popBackStackImmediate();
            }
        });
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every branch of this handler ends by returning false.
                int id = menuItem.getItemId();


                switch (id) {

                    case R.id.action_favorite:
                        UiUtils.replaceFragment(GenreStationFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
                        return false;

                    case R.id.action_sort_listeners_asc:
                    case R.id.action_sort_listeners_desc:
                    case R.id.action_sort_bitrate_desc:
                    case R.id.action_sort_bitrate_asc:
                    case R.id.action_sort_atoz:
                    case R.id.action_sort_ztoa:

                        // Sort items are not applied here; the id goes out in the "action" extra
                        // of a local broadcast, and handleAction switches on these same ids.
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", id);
                        LocalBroadcastManager.getInstance(GenreStationFragment.this.getContext()).sendBroadcast(intent);

                        return false;


                    case R.id.action_shutdown:
                        try {
                            RadioApplication.getInstance().trackEvent("GenreBasedStationFragment", "Action", "event_shutdown");
                        } catch (Exception e) {
                        }

                        showShutdownDialog();
                        return false;

                    case R.id.action_settings:
                        openSettings();

                        break;

                    case R.id.action_sleep_timer:
                        if (getActivity() != null) {
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        return false;

                    case R.id.action_list_grid_view:
                        // The new title names the mode being left, e.g. from LIST the mode becomes
                        // GRID and the item shows the list-view label, offering the way back; the
                        // title is also kept in AppConstants.listGridMenuTitle.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                        }


                        // Writes the new mode to preferences, swaps the column count and adds or
                        // removes grid spacing.
                        refreshLayout();

                        break;

                }
                return false;
            }
        });



        // Bound after the toolbar; if the loader callback reaches initAdapter before this, it
        // throws inside its own try and the list is built by the call further down.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
        FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);
        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(queryListener);

        // The search box's inner text field and its close and search icons are looked up inside
        // the SearchView so they can be recolored for the theme.
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchImage = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);

        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);
        int linkColor;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // "dark_theme" defaults to false; the dark branch uses white icons and text with a yellow
        // link, the light one black with a blue link.
        if (sharedPrefs.getBoolean("dark_theme", false)) {
            searchImage.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            searchTextView.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchTextView.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            imageView.setImageResource(R.color.colorWhite);
            linkColor = Color.YELLOW;

            noDataText.setTextColor(getResources().getColor(R.color.white_alpha87));
        } else {
            searchImage.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            searchTextView.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchTextView.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            imageView.setImageResource(R.color.colorBlack);
            noDataText.setTextColor(getResources().getColor(R.color.black_alpha87));
            linkColor = Color.BLUE;

        }

        // If no result has arrived yet, this shows the no-data text, and the loader callback's own
        // initAdapter call hides it once stations come in.
        initAdapter();

        searchOnlineText.setTextColor(linkColor);

        // Set Search Online text underlined.
        searchOnlineText.setPaintFlags(searchOnlineText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        attachSearchClick(searchOnlineText, searchView);
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();

        try {
            RadioApplication.getInstance().trackScreen("GenreBasedStationFragment");
        } catch (Exception e) {
            // analytics errors are ignored
        }
    }

    /**
     * Uses the same keys that onCreate and onActivityCreated read back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("genreName", genreName);
        outState.putBoolean("hideProgressBar", progressBarHidden);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registered on the search box in onActivityCreated.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Before stations arrive, typing changes nothing.
            if (tuneInResult != null && adapter != null) {
                try {
                    // getItemCount() is checked once the filter has published its result. If
                    // nothing matches, the list is hidden and the search-online text is shown.
                    adapter.getFilter().filter(newText.trim(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // When the filtered list is empty, both the no-data text and the
                            // search-online link appear, and both are hidden again once a match
                            // returns.
                            if (adapter.getItemCount() == 0) {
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
                    e.printStackTrace();

                }
            }
            return false;
        }
    };

}
