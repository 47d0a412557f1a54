/*
 * Shows the stations saved as recent in the local database as a list or grid. The user can filter
 * them by name, remove one or all, and start playback. onActivityCreated wires the toolbar, the
 * delete-all menu, the search box and swipe-to-refresh, then starts LoadRecentTask. That task
 * reads the list on a pool thread and, back on the main thread, stores it in the stations field
 * and builds a fresh StationListAdapter over it. The search listener, DeleteAllRecentTask and the
 * per-item popup all share stations and stationAdapter, and each checks them for null because it
 * can run before the first load has finished.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.StationListAdapter;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.listeners.OnStationClickListener;

/**
 * Uses databaseHelper, radioService, showStationInfo and getThemeName, which it inherits rather
 * than declares.
 */
public class RecentFragment extends HomeFragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private StationListAdapter stationAdapter;
    /**
     * Holds the last loaded result and is null until LoadRecentTask finishes. The adapter is built
     * over this same object, so clearing or removing from its list changes what the adapter shows.
     */
    private TuneInBase stations;
    private SearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataText;
    /**
     * Assigned in onCreate and again in onActivityCreated. It is used to build adapters and to
     * send the stop broadcast.
     */
    private Context fragmentContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshed here because the context may have been null when onCreate ran.
        fragmentContext = getContext();
        noDataText = (TextView) getView().findViewById(R.id.no_data_found);
        noDataText.setTextColor(com.afollestad.appthemeengine.Config.textColorPrimary(getContext(), getThemeName(getContext())));
        noDataText.setVisibility(View.GONE);
        noDataText.setText(R.string.no_recent_station_found);
        // Runs on the shared thread pool rather than the default serial executor, so the load does
        // not queue behind other AsyncTasks.
        new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer
                (
                        fragmentContext,
                        (Toolbar) getView().findViewById(R.id.toolbar),
                        getResources().getString(R.string.app_name_category),
                        getResources().getString(R.string.recent)
                );
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon leaves the screen by popping the fragment back
                // stack.
                getFragmentManager().popBackStack();
            }
        });

        toolbarInitializer.setupMenu(R.menu.menu_delete_all, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete_all:
                        // Asks for confirmation first; only the positive button starts the
                        // deletion.
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.remove_all_recent)
                                .content(getResources().getString(R.string.confirm_message) + " Recent(s)!.")
                                .positiveText(R.string.delete_all)
                                .negativeText(R.string.md_cancel_label)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The database deletion runs off the main thread, and the
                                        // dialog is dismissed without waiting for it.
                                        new DeleteAllRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        dialog.dismiss();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        break;
                }
                // Returns false for every item, so the click is reported as not consumed.
                return false;
            }
        });

        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        // queryListener is a field initialised when the fragment is constructed, so it is already
        // non-null here.
        searchView.setOnQueryTextListener(queryListener);

        // The SearchView's inner text field, close button and magnifier are looked up by their
        // framework ids so they can be recoloured to match the theme.
        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);

        AppCompatImageView magIcon = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);

        ImageView searchBackground = (ImageView) getView().findViewById(R.id.imageView);

        // The dark_theme preference defaults to false. When it is true, the icons and text switch
        // to white variants and the background is set to white; otherwise black is used.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false)) {
            magIcon.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            searchBackground.setImageResource(R.color.colorWhite);
        } else {
            magIcon.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            searchBackground.setImageResource(R.color.colorBlack);
        }

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull reloads from the database. The spinner is stopped later by
                // LoadRecentTask, 1500 ms after the result arrives.
                new LoadRecentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // The four slots alternate between two theme colours, so the spinner cycles primary, accent, primary, accent.
        swipeRefresh.setColorSchemeColors(
                com.afollestad.appthemeengine.Config.primaryColor(getContext(), getThemeName(getContext())),
                com.afollestad.appthemeengine.Config.accentColor(getContext(), getThemeName(getContext())),
                com.afollestad.appthemeengine.Config.primaryColor(getContext(), getThemeName(getContext())),
                com.afollestad.appthemeengine.Config.accentColor(getContext(), getThemeName(getContext()))
        );

        // The pull distance needed to trigger a refresh is 50 pixels.
        swipeRefresh.setDistanceToTriggerSync(50);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showfavoritefragmentlayout, container, false);
    }

    /**
     * Filters as the user types and ignores submit. Both methods return false, so the SearchView
     * keeps its default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Before the first load finishes there is no adapter, so typing then is ignored; the
            // text is trimmed, so "  jazz " filters on "jazz".
            if (stations != null && stationAdapter != null)
                stationAdapter.getFilter().filter(newText.trim());
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the application's tracking on every resume.
        RadioApplication.getInstance().trackScreen("RecentFragment");
    }

    // removes ALl Recents
    private class DeleteAllRecentTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Deletes the rows in the background; the in-memory list is cleared only afterwards,
            // in onPostExecute.
            databaseHelper.removeAllRecentStations();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoids) {
            super.onPostExecute(aVoids);
            // Clearing the list the adapter already holds and notifying it empties the view
            // without a reload. The no-data text is then shown unconditionally.
            try {
                if (stations != null && stations.getStationsList() != null) {
                    stations.getStationsList().clear();
                }
                if (stationAdapter != null) {
                    stationAdapter.notifyDataSetChanged();
                }
                noDataText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the recent stations and replaces the adapter; it is started from onActivityCreated and
     * from each swipe refresh.
     */
    private class LoadRecentTask extends AsyncTask<Void, Void, TuneInBase> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The views are looked up again on every run, on the main thread, before the
            // background read starts.
            progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
            recyclerView = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
            recyclerView.setHasFixedSize(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected TuneInBase doInBackground(Void... params) {
            // Only returns the list; onPostExecute stores it in the field on the main thread.
            return databaseHelper.getRecentStationList();
        }

        @Override
        protected void onPostExecute(TuneInBase loadedStations) {
            super.onPostExecute(loadedStations);
            stations = loadedStations;
            try {
                // The refresh spinner is stopped after a fixed 1500 ms, whatever the result. The
                // null check covers a run that finishes before swipeRefresh has been assigned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    }
                }, 1500);

                // Only a non-null, non-empty list gets a layout manager and a clickable adapter;
                // the else branch handles null or empty results.
                if (stations != null && (stations.getStationsList() != null) && !stations.getStationsList().isEmpty()) {
                    // LIST gives one column and GRID gives three columns, both vertical. A mode
                    // not matched here leaves the current layout manager in place.
                    switch (RadioApplication.displayMode) {
                        case LIST:
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false));
                            break;
                        case GRID:
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
                            break;
                    }
                    // A new adapter is built on each load, so any filter typed earlier is not
                    // reapplied to the new rows.
                    stationAdapter = new StationListAdapter(fragmentContext, stations);
                    recyclerView.setAdapter(stationAdapter);
                    noDataText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The listener passes the list the adapter reports through to
                    // handleStationClick.
                    stationAdapter.setOnItemClickListener(new OnStationClickListener() {
                        @Override
                        public void onStationClick(View view, TuneInBase stations, int position) {
                            handleStationClick(view, stations, position);
                        }
                    });
                } else {
                    // For an empty but non-null list, an adapter is still attached so the old rows
                    // disappear. A null result leaves whatever adapter was set before.
                    if (stations != null && stations.getStationsList() != null) {
                        stations.getStationsList().clear();
                        stationAdapter = new StationListAdapter(fragmentContext, stations);
                        recyclerView.setAdapter(stationAdapter);
                    }
                    noDataText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decides the action from the kind of view tapped: an ImageView gets info or a popup menu, and
     * any other view starts playback at position.
     */
    private void handleStationClick(View view, TuneInBase stations, int position) {
        if (view instanceof ImageView) {
            // only recent-list entries (category 7) get the popup menu
            if (stations.getLoadCategory() != 7) {
                showStationInfo(stations, position);
            } else {
                // The popup is anchored to the tapped image.
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_recent_list, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_info:
                                showStationInfo(stations, position);
                                try {
                                    RadioApplication.getInstance().trackEvent("RecentFragment", "Action", "event_show_station_info_recent");
                                } catch (Exception e) {
                                }
                                break;
                            case R.id.action_remove_recent:
                                // The database row is matched by the entry's name, bitrate and
                                // genre; then the same entry is removed from the in-memory list at
                                // position.
                                databaseHelper.removeRecentStation(stations.getStationsList().get(position).getStationName(), stations.getStationsList().get(position).getBitrate(), stations.getStationsList().get(position).getGenre());
                                stations.getStationsList().remove(position);
                                // The adapter is given the removed position and the count
                                // remaining after the removal.
                                stationAdapter.moveItem(position, stations.getStationsList().size());
                                // Checks the field rather than the stations parameter, to decide
                                // whether the no-data text should now be shown.
                                if (RecentFragment.this.stations != null && RecentFragment.this.stations.getStationsList() != null && ((!RecentFragment.this.stations.getStationsList().isEmpty()))) {
                                    noDataText.setVisibility(View.GONE);
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                }
                                try {
                                    RadioApplication.getInstance().trackEvent("RecentFragment", "Action", "event_remove_items_home_recent");
                                } catch (Exception e) {
                                }
                                break;
                        }
                        // Returns true for every popup item, so the click is treated as handled.
                        return true;
                    }
                });
                popupMenu.show();
                try {
                    RadioApplication.getInstance().trackEvent("RecentFragment", "PopUpMenu", "event_show_popup_menu_home_recent");
                } catch (Exception e) {
                }
            }
        } else {
            // Before playing, it broadcasts a stop request with the stopService extra set to true.
            Intent stopServiceBroadcastIntent = new Intent("com.android.pps.broadcaststopservice");
            stopServiceBroadcastIntent.putExtra("stopService", true);
            fragmentContext.sendBroadcast(stopServiceBroadcastIntent);
            try {
                // If playStation throws, the exception's class name and message are shown in a
                // long toast instead of crashing.
                radioService.playStation(stations, position);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(fragmentContext.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
