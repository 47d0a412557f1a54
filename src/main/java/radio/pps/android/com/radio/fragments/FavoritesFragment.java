/*
 * Lists the user's favorite stations from databaseHelper in a RecyclerView, with search filtering,
 * pull-to-refresh, a popup menu on each item and a confirmed "delete all" action.
 * onActivityCreated wires the views and starts LoadFavoritesTask. That task's onPostExecute stores
 * the result in favoriteStations and attaches a new StationListAdapter whose clicks go to
 * handleStationClick, which either shows station info or a popup, or starts playback through
 * radioService. The search listener, the popup's remove action and ClearFavoritesTask all work on
 * favoriteStations and stationAdapter, so they have effect only after a load has set them.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.StationListAdapter;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.listeners.OnStationClickListener;

public class FavoritesFragment extends HomeFragment {

    /**
     * Passed as the first argument of every trackScreen and trackEvent call in this class.
     */
    private static final String logTag = "n";
    private RecyclerView stationList;
    private TuneInBase favoriteStations;
    /**
     * Replaced by a new instance on each load whose result and list are non-null, so listeners set
     * on an earlier adapter are dropped with it.
     */
    private StationListAdapter stationAdapter;
    /**
     * Assigned in onCreate and again in onActivityCreated; used for the adapters, the
     * stop-playback broadcast and the error toast.
     */
    private Context fragmentContext;
    private ProgressBar progressBar;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private SearchView searchView;

    /**
     * onQueryTextChange filters the adapter. It is a no-op until a load has created both favoriteStations and
     * stationAdapter.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            if (favoriteStations != null && stationAdapter != null) {
                // Surrounding spaces are dropped before filtering, so " jazz " filters the same as
                // "jazz".
                stationAdapter.getFilter().filter(s.trim());
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.showfavoritefragmentlayout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentContext = getContext();
        noDataText = (TextView) getView().findViewById(R.id.no_data_found);
        // The colour comes from the theme engine for the theme name returned by getThemeName; the
        // text stays hidden until a load or a clear finds no favorites.
        noDataText.setTextColor(Config.textColorPrimary(getContext(), getThemeName(getContext())));
        noDataText.setVisibility(View.GONE);
        noDataText.setText(R.string.no_favorite_station_found);


        // THREAD_POOL_EXECUTOR lets the load run in parallel instead of waiting behind other
        // AsyncTasks on the default serial executor.
        LoadFavoritesTask loadFavoritesTask = new LoadFavoritesTask();
        loadFavoritesTask.executeOnExecutor(LoadFavoritesTask.THREAD_POOL_EXECUTOR);


        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, (Toolbar) getView().findViewById(R.id.toolbar),
                getResources().getString(R.string.app_name_category), "Favorite");

        toolbarInitializer.setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getFragmentManager().popBackStack();
            }
        });
        toolbarInitializer.setupMenu(R.menu.menu_delete_all, new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the delete-all item opens the confirmation; the handler returns false for
                // every item.
                if (item.getItemId() == R.id.action_delete_all) {

                    new MaterialDialog.Builder(getContext())

                            .title(R.string.remove_all_recent)
                            .content(getResources().getString(R.string.confirm_message) + " Favorite(s)!.")
                            .positiveText(R.string.delete_all)
                            .negativeText(R.string.md_cancel_label)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {


                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction m) {

                                    // The database delete starts only from the positive button;
                                    // the dialog is dismissed right away while the task continues
                                    // in the background.
                                    ClearFavoritesTask clearFavoritesTask = new ClearFavoritesTask();
                                    clearFavoritesTask.executeOnExecutor(ClearFavoritesTask.THREAD_POOL_EXECUTOR);
                                    dialog.dismiss();

                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction m) {

                            dialog.dismiss();
                        }
                    }).build().show();

                }
                return false;
            }
        });


        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(queryListener);
        // The inner views of the support SearchView are found by their library ids so their icons
        // and text colours can be themed below.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);

        // The "dark_theme" preference picks white icons and text on dark backgrounds; when the
        // preference is missing, the default false selects the black set.
        boolean isDarkTheme = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("dark_theme", false);
        if (isDarkTheme) {
            searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
            closeBtn.setImageResource(R.drawable.ic_close_white_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            imageView.setImageResource(R.color.colorWhite);

        } else {
            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            closeBtn.setImageResource(R.drawable.ic_close_black_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            imageView.setImageResource(R.color.colorBlack);

        }

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the full database load; the spinner is stopped 1500 ms after that
                // load reaches onPostExecute.
                LoadFavoritesTask loadFavoritesTask = new LoadFavoritesTask();
                loadFavoritesTask.executeOnExecutor(LoadFavoritesTask.THREAD_POOL_EXECUTOR);

            }
        });
        swipeRefresh.setColorSchemeColors(Config.primaryColor(getContext(), getThemeName(getContext())), Config.accentColor(getContext(), getThemeName(getContext())),
                Config.primaryColor(getContext(), getThemeName(getContext())), Config.accentColor(getContext(), getThemeName(getContext())));
        // The distance is in pixels, so a 50 px pull starts a refresh.
        swipeRefresh.setDistanceToTriggerSync(50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentContext = getContext();

    }

    @Override
    public void onResume() {

        super.onResume();
        RadioApplication.getInstance().trackScreen(logTag);
    }


    /**
     * Routes a click by the view that received it: an ImageView opens the popup menu when
     * loadCategory is 6 and shows the info dialog otherwise; any other view stops current playback
     * through a broadcast and plays the station at position.
     */
    private void handleStationClick(View view, final TuneInBase tuneInBase, final int position) {
        if (view instanceof ImageView) {
            if (tuneInBase.getLoadCategory() == 6) {
                PopupMenu pm = new PopupMenu(getContext(), view);
                MenuInflater mi = pm.getMenuInflater();
                mi.inflate(R.menu.menu_recent_list, pm.getMenu());
                Menu menu = pm.getMenu();

                MenuItem action_remove = menu.findItem(R.id.action_remove_recent);
                action_remove.setTitle(getString(R.string.remove_from_favorite));


                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_info:
                                showStationInfo(tuneInBase, position);
                                try {
                                    RadioApplication.getInstance().trackEvent(logTag, "Action", "event_show_station_info_recent");
                                } catch (Exception ignore) {

                                }
                                break;
                            case R.id.action_remove_recent:
                                // The name, bitrate and genre are read from the entry before it is
                                // removed from the list; removing first would shift the indexes
                                // and delete the next station's row instead.
                                databaseHelper.removeFavorites(tuneInBase.getStationsList().get(position).getStationName(), tuneInBase.getStationsList().get(position).getBitrate(), tuneInBase.getStationsList().get(position).getGenre());
                                tuneInBase.getStationsList().remove(position);
                                // The list is already one shorter here, e.g. removing position 2
                                // of 5 passes 4 as the second argument.
                                stationAdapter.moveItem(position, tuneInBase.getStationsList().size());

                                // The empty message depends on favoriteStations, not on the
                                // tuneInBase passed in, and appears once that list is null or
                                // empty.
                                if (favoriteStations == null || favoriteStations.getStationsList() == null || favoriteStations.getStationsList().isEmpty()) {
                                    noDataText.setVisibility(View.VISIBLE);
                                } else {
                                    noDataText.setVisibility(View.GONE);

                                }
                                try {
                                    RadioApplication.getInstance().trackEvent(logTag, "Action", "event_remove_items_home_recent");
                                } catch (Exception ignore) {

                                }
                                break;
                        }
                        // Returns true for every item, including ones not matched by the switch.
                        return true;
                    }
                });
                pm.show();
                try {
                    RadioApplication.getInstance().trackEvent(logTag, "PopUpMenu", "event_show_popup_menu_home_recent");
                } catch (Exception e) {

                }
            } else {
                showStationInfo(tuneInBase, position);
            }

        } else {

            // The broadcast carries stopService=true and is sent before playStation is called.
            Intent stopServiceIntent = new Intent("com.android.pps.broadcaststopservice");
            stopServiceIntent.putExtra("stopService", true);
            fragmentContext.sendBroadcast(stopServiceIntent);


            try {
                // Any exception from playStation is shown in a long toast as its class name and
                // message instead of reaching the caller.
                radioService.playStation(tuneInBase, position);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(fragmentContext.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void showStationInfo(TuneInBase tuneInBase, int position) {
        String tuneUrl = "http://yp.shoutcast.com" + tuneInBase.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId();
        Bundle bundle = new Bundle();
        bundle.putString("stationName", tuneInBase.getStationsList().get(position).getStationName());
        bundle.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
        bundle.putString("stationTuneUrl", tuneUrl);
        bundle.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
        bundle.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
        bundle.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
        bundle.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());
        bundle.putString("stationAudioFormat", tuneInBase.getStationsList().get(position).getAudioFormat());
        bundle.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());

        // With no activity attached, the dialog is skipped but the tracking event below is still
        // sent.
        if (getActivity() != null) {
            StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundle);
        }

        try {
            // The load category is appended to the event name, e.g. category 6 gives
            // "event_show_station_info_dialog_home6".
            RadioApplication.getInstance().trackEvent(logTag, "Action", "event_show_station_info_dialog_home" + tuneInBase.getLoadCategory());
        } catch (Exception e) {

        }

    }

    /**
     * Loads favorites off the main thread. doInBackground only returns the list; onPostExecute
     * stores it in the favoriteStations field on the main thread.
     */
    private class LoadFavoritesTask extends AsyncTask<Void, Void, TuneInBase> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // stationList and progressBar are found here on each run, and onPostExecute depends on
            // them being set before it runs.
            progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
            stationList = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
            stationList.setHasFixedSize(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected TuneInBase doInBackground(Void... params) {
            // Runs on a worker thread and may return null; onPostExecute handles a null result, a
            // null list and an empty list alike.
            return databaseHelper.getFavoriteStationList();
        }

        @Override
        protected void onPostExecute(TuneInBase loadedStations) {
            super.onPostExecute(loadedStations);
            favoriteStations = loadedStations;
            try {
                // The Handler is bound to the main thread because onPostExecute runs there; the
                // refresh indicator is cleared 1500 ms later whether or not any stations were
                // found.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }, 1500);

                if (favoriteStations != null && favoriteStations.getStationsList() != null && !favoriteStations.getStationsList().isEmpty()) {
                    // GRID uses three columns and LIST a single-column grid; any other mode leaves
                    // the current layout manager in place.
                    switch (RadioApplication.displayMode) {
                        case GRID:
                            stationList.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
                            break;
                        case LIST:
                            stationList.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false));
                            break;
                    }

                    stationAdapter = new StationListAdapter(fragmentContext, favoriteStations);
                    stationList.setAdapter(stationAdapter);
                    noDataText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The listener is set on the adapter that has just been created, so each load
                    // must set it again.
                    stationAdapter.setOnItemClickListener(new OnStationClickListener() {
                        @Override
                        public void onStationClick(View view, TuneInBase tuneInBase, int position) {
                            handleStationClick(view, tuneInBase, position);
                        }
                    });


                } else {
                    // Reached with an empty list: a new empty adapter replaces any from an earlier
                    // load so old rows disappear. When the result or its list is null, the
                    // previous adapter stays.
                    if (favoriteStations != null && favoriteStations.getStationsList() != null) {
                        favoriteStations.getStationsList().clear();
                        stationAdapter = new StationListAdapter(fragmentContext, favoriteStations);
                        stationList.setAdapter(stationAdapter);
                    }
                    noDataText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Deletes every favorite on a worker thread, then on the main thread empties the in-memory
     * list, refreshes the adapter and shows the empty message whether or not a list had been
     * loaded.
     */
    private class ClearFavoritesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            databaseHelper.removeAllFavorites();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (favoriteStations != null && favoriteStations.getStationsList() != null) {
                    favoriteStations.getStationsList().clear();
                }
                // The adapter is null if no load has yet returned a non-null list.
                if (stationAdapter != null) {
                    stationAdapter.notifyDataSetChanged();
                }
                noDataText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
