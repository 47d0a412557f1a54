/*
 * Shows the stations found for one language and lets the user search, sort, switch between list
 * and grid, open station info or play a station. onCreate reads the language name from the
 * arguments or saved state and starts a StationListLoader. The loader's result callback stores the
 * TuneInBase in tuneInResult and calls setupStationList. onActivityCreated wires the toolbar,
 * search box and RecyclerView, then also calls setupStationList, which does nothing while no
 * result is held. refreshLayout rebuilds the layout manager and spacing from the shared
 * RadioApplication.displayMode. Search text drives the adapter's filter, and handleAction sorts
 * the stored list in place before pushing it back into the adapter.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivora.rangers.offline.custom.widgets.FastScroller;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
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
 * Uses databaseHelper, radioService, openSettings and showShutdownDialog, which are inherited
 * rather than declared here.
 */
public class LanguageBasedStationFragment extends HomeFragment {

    private StationAdapter2 adapter = null;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private String languageName;
    /**
     * Set once the loader answers, whatever the result code, and saved with the instance state so
     * a recreated view keeps the progress bar hidden.
     */
    private boolean progressBarHidden;
    private StationListLoader stationRequest;
    /**
     * Last loaded result; stays null until the loader reports code 1, and handleAction sorts its
     * station list in place.
     */
    public TuneInBase tuneInResult;
    /**
     * Captured in onCreate and, if still null, again in onActivityCreated; the loader, the toasts
     * and the stop-service broadcast use it.
     */
    private Context fragmentContext;
    private SearchView searchView;
    /**
     * The grid spacing currently attached, kept so refreshLayout can remove it before adding
     * another and spacing never stacks up.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Filters on every text change rather than on submit; both methods return false, so the
     * SearchView keeps its default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            // Before the list has loaded there is no adapter, so typing has no effect.
            if (tuneInResult != null && adapter != null) {

                // Surrounding spaces are dropped, so "  rock " filters the same as "rock".
                adapter.getFilter().filter(query.trim());

            }

            return false;
        }
    };


    /**
     * Builds a new adapter over tuneInResult and attaches it through refreshLayout. It is called
     * from both onActivityCreated and the loader callback, and it returns the adapter, which is
     * null while no result is held. Any exception thrown here is swallowed.
     */
    private StationAdapter2 setupStationList() {
        try {
            if (tuneInResult != null) {
                recyclerView.setHasFixedSize(true);
                adapter = new StationAdapter2(fragmentContext, tuneInResult);
                // Runs after the adapter is created because refreshLayout ends by setting this
                // adapter on the RecyclerView.
                refreshLayout();
                adapter.setOnItemClickListener(new OnStationClickListener() {
                    @Override
                    public void onStationClick(View view, TuneInBase tuneInBase, int position) {
                        // A click on an ImageView in the row opens the info dialog instead of
                        // playing; a click on any other view falls through to playback.
                        if (view instanceof ImageView){
                            Bundle bundleInfo = new Bundle();
                            bundleInfo.putString("stationName", tuneInBase.getStationsList().get(position).getStationName());
                            bundleInfo.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
                            // The playlist address joins a fixed host, the result's base playlist
                            // path and the station id as the id query parameter.
                            bundleInfo.putString("stationTuneUrl", "http://yp.shoutcast.com" +
                                    tuneInBase.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId());
                            bundleInfo.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
                            bundleInfo.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
                            bundleInfo.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
                            bundleInfo.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());
                            bundleInfo.putString("stationAudioFormat", tuneInBase.getStationsList().get(position).getAudioFormat());
                            bundleInfo.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());
                            // The dialog needs an attached activity; when the fragment is
                            // detached, only the tracking call runs.
                            if (getActivity() != null) {
                                StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundleInfo);
                            }
                            try {
                                RadioApplication.getInstance().trackEvent("LanguageBasedStationFragment", "Action", "event_show_station_info_dialog_artist");
                            } catch (Exception e) {

                            }
                            return;
                        }
                        // Playback path: the station is saved as recent, then a title broadcast
                        // with updateTitle 1 and an empty song name and artist, and a stop-service
                        // broadcast, both go out before playStation is called.
                        LanguageBasedStationFragment.this.databaseHelper.saveRecentStation(tuneInBase.getStationsList().get(position));
                        Intent updateTitle = new Intent("radio.pps.broadcast.update.song.title.playPause");
                        updateTitle.putExtra("updateTitle", 1);
                        updateTitle.putExtra("songName", "");
                        updateTitle.putExtra("songArtist", "");
                        getContext().sendBroadcast(updateTitle);


                        // Sent as a global broadcast through the context, whereas the sort actions
                        // use LocalBroadcastManager.
                        Intent intentStopService = new Intent("com.android.pps.broadcaststopservice");
                        intentStopService.putExtra("stopService", true);
                        fragmentContext.sendBroadcast(intentStopService);
                        try {
                            // A failure in playStation or tracking is shown as a long toast with
                            // the exception's class name and message.
                            radioService.playStation(tuneInBase, position);
                            RadioApplication.getInstance().trackEvent("LanguageBasedStationFragment", "Action", "event_play_station_language");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(fragmentContext.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }


                });

            }
        } catch (Exception e) {
        }


        return adapter;
    }


    /**
     * Stores the current shared display mode in preferences and rebuilds the layout: three
     * vertical columns for GRID, one for LIST. Both modes use GridLayoutManager, so only the span
     * count differs. recyclerView must already be bound by onActivityCreated.
     */
    @Override
    public void refreshLayout() {
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        // A mode other than GRID or LIST keeps the previous layout manager.
        switch (RadioApplication.displayMode) {
            case GRID:
                layoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }
        // Spacing applies in grid mode only, in place of the one added before.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Modes are compared by getValue; the spacing comes from R.dimen.spacing_card_album_grid,
        // converted to pixels.
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            itemDecoration = new BaseFragment.SpacingItemDecoration(spacingInPixels);
            recyclerView.addItemDecoration(itemDecoration);
        }
        // Setting the adapter again makes it draw with the new layout manager; adapter may still
        // be null if nothing has loaded.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts tuneInResult's station list in place by the given menu action id, then hands the list
     * to the adapter. Name sorts use String.compareTo, which is case-sensitive, so "Zeta" sorts
     * before "alpha". Listener and bitrate sorts parse the strings as integers. If nothing has
     * loaded, or a value does not parse, the exception is only printed and the adapter is not
     * updated. An unknown action makes every pair equal, and since Collections.sort is stable the
     * order stays as it was.
     */
    @Override
    public void handleAction(final int action) {
        super.handleAction(action);
        try {
            Collections.sort(tuneInResult.getStationsList(), new Comparator<Station>() {
                @Override
                public int compare(Station lhs, Station rhs) {
                    switch (action) {
                        case R.id.action_sort_atoz:
                            return lhs.getStationName().compareTo(rhs.getStationName());
                        case R.id.action_sort_ztoa:
                            return rhs.getStationName().compareTo(lhs.getStationName());
                        case R.id.action_sort_listeners_asc:
                            // Parsing keeps the order numeric: lc values "95" and "120" sort as 95
                            // before 120, whereas comparing the strings would put "120" first.
                            return Integer.valueOf(lhs.getLc()).compareTo(Integer.valueOf(rhs.getLc()));
                        case R.id.action_sort_listeners_desc:
                            return Integer.valueOf(rhs.getLc()).compareTo(Integer.valueOf(lhs.getLc()));
                        case R.id.action_sort_bitrate_asc:
                            return Integer.valueOf(lhs.getBitrate()).compareTo(Integer.valueOf(rhs.getBitrate()));
                        case R.id.action_sort_bitrate_desc:
                            return Integer.valueOf(rhs.getBitrate()).compareTo(Integer.valueOf(lhs.getBitrate()));
                        default:
                            return 0;
                    }
                }
            });
            adapter.updateStations(tuneInResult);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the view exists. It restores the progress bar state, sets up the toolbar and its
     * menu, binds the RecyclerView, fast scroller and search box, colours them for the theme, and
     * then tries to show the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (fragmentContext == null) {
            fragmentContext = getContext();
        }
        // A saved flag overrides whatever the field holds at this point.
        if (savedInstanceState != null) {
            progressBarHidden = savedInstanceState.getBoolean("hideProgressBar");
        }
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        if (progressBarHidden) {
            progressBar.setVisibility(View.GONE);
        }

        // The toolbar title is the language name; its navigation button pops the back stack
        // immediately.
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, (Toolbar) getView().findViewById(R.id.toolbar), languageName);
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // Every path through this listener returns false.
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_sleep_timer:
                        if (getActivity() != null) {
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        return false;
                    case R.id.action_settings:
                        openSettings();
                        return false;
                    case R.id.action_shutdown:
                        try {
                            RadioApplication.getInstance().trackEvent("LanguageBasedStationFragment", "Action", "event_shutdown");
                        } catch (Exception e) {

                        }
                        showShutdownDialog();
                        return false;
                    case R.id.action_list_grid_view:
                        // The menu title is set to the mode the next tap switches to: entering
                        // GRID shows the list label. The same label is also stored in
                        // AppConstants.listGridMenuTitle.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            // displayMode is a static field on RadioApplication, so the new mode
                            // is shared with anything else that reads it.
                            RadioApplication.displayMode = ViewType.GRID;
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            menuItem.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                        }
                        refreshLayout();
                        break;
                    // Replaces this fragment in R.id.homeScreenContainer, tagged with
                    // FavoritesFragment's simple class name.
                    case R.id.action_favorite:
                        UiUtils.replaceFragment(LanguageBasedStationFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
                        break;
                    // Sort items do not sort here. Each one sends a local broadcast named
                    // com.android.pps.sort.list.broadcast with its menu id in the "action" extra.
                    // handleAction switches on these same ids.
                    case R.id.action_sort_atoz:
                        Intent intentAzToZ = new Intent("com.android.pps.sort.list.broadcast");
                        intentAzToZ.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentAzToZ);
                        break;
                    case R.id.action_sort_ztoa:
                        Intent intentZtoA = new Intent("com.android.pps.sort.list.broadcast");
                        intentZtoA.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentZtoA);
                        break;
                    case R.id.action_sort_listeners_asc:
                        Intent intentListenerAsc = new Intent("com.android.pps.sort.list.broadcast");
                        intentListenerAsc.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentListenerAsc);
                        break;
                    case R.id.action_sort_listeners_desc:
                        Intent intentListenerDesc = new Intent("com.android.pps.sort.list.broadcast");
                        intentListenerDesc.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentListenerDesc);
                        break;
                    case R.id.action_sort_bitrate_asc:
                        Intent intentBitrateAsc = new Intent("com.android.pps.sort.list.broadcast");
                        intentBitrateAsc.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentBitrateAsc);
                        break;
                    case R.id.action_sort_bitrate_desc:
                        Intent intentBitrateDesc = new Intent("com.android.pps.sort.list.broadcast");
                        intentBitrateDesc.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentBitrateDesc);
                        break;
                }
                return false;
            }
        });
        // recyclerView is assigned only here, so refreshLayout and setupStationList depend on this
        // method having run.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
        FastScroller fast = (FastScroller) getView().findViewById(R.id.fastscroller);
        fast.setRecyclerView(recyclerView);
        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(queryListener);
        // The SearchView's inner text field and icons are found by their support-library ids so
        // that they can be recoloured for the theme.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView theCloseBtn = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView theSearchBtn = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView searchBackground = (ImageView) getView().findViewById(R.id.imageView);
        // Reads the dark_theme preference, defaulting to false. Dark mode uses white icons and
        // text with a white background image; otherwise they are black on black.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false)) {
            theSearchBtn.setImageResource(R.drawable.ic_search_white_24dp);
            theCloseBtn.setImageResource(R.drawable.ic_close_white_24dp);
            theTextArea.setTextColor(getResources().getColor(R.color.white_alpha87));
            theTextArea.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            searchBackground.setImageResource(R.color.colorWhite);
        } else {
            theSearchBtn.setImageResource(R.drawable.ic_search_black_24dp);
            theCloseBtn.setImageResource(R.drawable.ic_close_black_24dp);
            theTextArea.setTextColor(getResources().getColor(R.color.black_alpha87));
            theTextArea.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            searchBackground.setImageResource(R.color.colorBlack);
        }
        // Shows the list now if the loader has already finished; otherwise the loader callback
        // calls setupStationList later.
        setupStationList();

    }

    /**
     * On first creation languageName must come from the arguments; after recreation it comes from
     * saved state. The name is URI-encoded into the search query, so "Tamil Hindi" becomes
     * "Tamil%20Hindi".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentContext = getContext();
        Bundle arg = savedInstanceState == null ? getArguments() : savedInstanceState;
        languageName = arg.getString("languageName");
        // A loader still running is cancelled before a new one replaces it.
        if (stationRequest != null && stationRequest.isLoading())
            stationRequest.cancel();

        stationRequest = new StationListLoader<TuneInBase>
                (fragmentContext, "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search=" + Uri.encode(languageName), 1, new ResultListenerAdapter() {
            @Override
            public void onStationResult(int resultCode, String error, TuneInBase data) {
                super.onError(resultCode, error);
                try {
                    Toast toast;
                        // The progress bar is hidden for every result code.
                        progressBarHidden = true;
                        progressBar.setVisibility(View.GONE);
                        switch (resultCode) {
                            case 0:
                                // fetching the stations failed
                                toast = Toast.makeText(fragmentContext.getApplicationContext(), getString(R.string.fetching_station_error), Toast.LENGTH_LONG);
                                toast.show();
                                break;
                            case 1:
                                // stations received
                                tuneInResult = data;
                                if (tuneInResult != null && !tuneInResult.getStationsList().isEmpty()) {
                                    setupStationList();
                                    break;
                                }
                                toast = Toast.makeText(fragmentContext, R.string.noStationFound, Toast.LENGTH_LONG);
                                toast.show();
                                break;
                            default:
                                break;
                        }
                    } catch (IllegalStateException ex) {
                        // getString throws IllegalStateException if the fragment is detached when
                        // the result arrives; the exception is logged and the app does not crash.
                        Log.e("LanguageBasdSttonFrag", String.valueOf(ex.getMessage()));
                    } catch (Exception ex) {
                        Log.e("LanguageBasdSttonFrag", String.valueOf(ex.getMessage()));
                    }
                }

                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.genrebasedstationlistlayout, container, false);
    }

    /**
     * The language name and the progress bar flag are read back by onCreate and onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("languageName", languageName);
        outState.putBoolean("hideProgressBar", progressBarHidden);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Tracking failures are ignored and do not affect the screen.
            RadioApplication.getInstance().trackScreen("LanguageBasedStationFragment");
        } catch (Exception e) {

        }
    }
}
