/*
 * Searches the SHOUTCAST station directory by keyword and shows the results as cards.
 * onCreateOptionsMenu inflates the search action view and styles it; when the arguments carry
 * keyword_search, it submits that keyword at once. onActivityCreated sets up the toolbar and the
 * recycler view. Submitting a query clears the previous results and skips queries of two
 * characters or fewer; otherwise it starts a StationListLoader, whose callback builds a new
 * StationCardAdapter on success or shows a toast on failure. Tapping a result's image opens a
 * station info dialog, while any other tap saves the station as recent, resets the song title and
 * plays it.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.StationCardAdapter;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.utils.SearchViewStyler;
import radio.pps.android.com.radio.utils.StationListLoader;

/**
 * Uses databaseHelper and radioService, which it inherits rather than declares.
 */
public class SearchFragment extends HomeFragment {
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * Null until the first successful search, and replaced on each later success.
     */
    private TuneInBase searchResults;
    private StationCardAdapter searchAdapter;
    private Context fragmentContext;
    private static final String TAG = "l";
    private ProgressBar progressBar;
    /**
     * The most recently submitted query, or the keyword_search argument if one was passed in.
     */
    private String keyword = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The context is captured only once, so a value set earlier is kept.
        if (fragmentContext == null) fragmentContext = getContext();
        // Must be assigned before setupRecyclerView, which hides the progress bar only when it is
        // non-null.
        this.progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        setupRecyclerView();
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer
                (
                        fragmentContext,
                        (Toolbar) getView().findViewById(R.id.toolbar),
                        getResources().getString(R.string.menu_search)
                );

        // With an activity present, the toolbar becomes the support action bar and the home button
        // is handled in onOptionsItemSelected. Without one, a navigation listener pops the back
        // stack instead.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarInitializer.getToolbar());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            @ColorInt int contrastColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;
            final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(contrastColor, PorterDuff.Mode.SRC_ATOP);
            // Tints every ImageButton child of the toolbar, including the home button, with the
            // application's contrast colour.
            for (int t = 0; t < toolbarInitializer.getToolbar().getChildCount(); t++) {
                View view = toolbarInitializer.getToolbar().getChildAt(t);
                if (view instanceof ImageButton) {
                    ((ImageButton) view).setColorFilter(colorFilter);
                }
            }
        } else {
            toolbarInitializer.setNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFragmentManager().popBackStackImmediate();
                }
            });
        }
        // The superclass is called last, after the toolbar and list are set up.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets a plain linear layout, which setupRecyclerView then replaces according to the display
     * mode.
     */
    private void configureRecyclerView(final RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentContext));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked and the search view would
        // never exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_fragment, menu);
        @Nullable Bundle bundle = getArguments();
        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        // This is the framework android.widget.SearchView taken from the menu item, not the
        // support SearchView.
        searchView = ((SearchView) menuItemSearch.getActionView());
        applySearchTheme();
        searchView.setOnQueryTextListener(queryListener);
        if (bundle != null) {
            keyword = bundle.getString("keyword_search");
            if (keyword != null && !keyword.isEmpty()) {
                // Passing true submits the query, so onQueryTextSubmit runs at once. This is why
                // the listener is set first.
                searchView.setQuery(keyword, true);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home button pops the back stack immediately. Every item returns true,
                // whichever one was selected.
                getFragmentManager().popBackStackImmediate();
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-styles the search view on resume. Before the menu exists, searchView is null and
        // applySearchTheme returns early.
        applySearchTheme();
        try {
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception e) {
        }
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.listSearchOnline);
        configureRecyclerView(recyclerView);
        // LIST gives one column and GRID gives three columns; any other mode keeps the linear
        // layout from configureRecyclerView.
        switch (RadioApplication.displayMode) {
            case LIST:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false));
                break;
            case GRID:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
                break;
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void applySearchTheme() {
        if (searchView == null) return;

        // Expands the search view so its text field is open rather than showing only the icon.
        searchView.setIconified(false);
        SearchViewStyler searchViewStyler = new SearchViewStyler();
        searchViewStyler.setHintText(getString(R.string.search_station_name));
        // Black icons and text are used only when the app's contrast colour equals the black
        // resource; any other contrast colour gets the white set.
        if (getContext().getResources().getColor(R.color.colorBlack) == ((RadioApplication) getContext().getApplicationContext()).contrastColor) {
            searchViewStyler.setCloseIcon(R.drawable.ic_close_black_24dp);
            searchViewStyler.setMagIcon(R.drawable.ic_search_black_24dp, true, true);
            searchViewStyler.setTextColor(R.color.black_alpha87);
            searchViewStyler.setHintColor(R.color.black_alpha54);
        } else {
            searchViewStyler.setCloseIcon(R.drawable.ic_close_white_24dp);
            searchViewStyler.setMagIcon(R.drawable.ic_search_white_24dp, true, true);
            searchViewStyler.setTextColor(R.color.white_alpha87);
            searchViewStyler.setHintColor(R.color.white_alpha54);
        }
        searchViewStyler.apply(searchView);
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            keyword = s;
            // The old list is emptied in place, even when the new query turns out too short to
            // send, and the adapter is told so no row outlives its station.
            if (searchResults != null) {
                // Clearing the list in place also empties what the existing adapter shows.
                if (!searchResults.getStationsList().isEmpty())
                    searchResults.getStationsList().clear();
                searchAdapter.notifyDataSetChanged();
            }

            // queries of up to two characters are not sent
            if (keyword == null || keyword.equalsIgnoreCase("") || keyword.length() == 0 || keyword.length() <= 2) {
                return true;
            }
            // The spinner shows only for queries that are actually sent; the result callback hides
            // it again.
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            // The keyword is URI-encoded and the result is capped at 150 stations.
            String query = "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search=" + Uri.encode(keyword) + "&limit=150";
            new StationListLoader<TuneInBase>(fragmentContext, query, 1, new ResultListenerAdapter() {
                @Override
                public void onStationResult(int status, String message, TuneInBase tuneInBase) {
                    super.onError(status, message);
                    try {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // Status 0 shows an error toast and status 1 installs the results. Any
                        // other status only hides the progress bar.
                        switch (status) {
                            case 0:
                                Toast.makeText(fragmentContext, getString(R.string.fetching_station_error), Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                searchResults = tuneInBase;
                                searchAdapter = new StationCardAdapter(fragmentContext, 8, searchResults);
                                // Each successful search gets a new adapter over the new result
                                // object.
                                recyclerView.setAdapter(searchAdapter);
                                searchAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.Adapter adapter, int position, View view, TuneInBase stations) {
                                        if (view instanceof ImageView) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("stationName", stations.getStationsList().get(position).getStationName());
                                            bundle.putString("stationId", stations.getStationsList().get(position).getStationId());
                                            // The tune URL is built from the directory host, the
                                            // result's base playlist path and the station id.
                                            bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" + stations.getBasePls() + "?id=" + stations.getStationsList().get(position).getStationId());
                                            bundle.putString("stationBr", stations.getStationsList().get(position).getBitrate());
                                            bundle.putString("stationGenre", stations.getStationsList().get(position).getGenre());
                                            bundle.putString("stationLc", stations.getStationsList().get(position).getLc());
                                            bundle.putString("stationImageUrl", stations.getStationsList().get(position).getLogoUrl());
                                            bundle.putString("stationAudioFormat", stations.getStationsList().get(position).getAudioFormat());
                                            bundle.putString("stationCt", stations.getStationsList().get(position).getCt());
                                            // The dialog is shown only while the fragment is
                                            // attached to an activity.
                                            if (getActivity() != null)
                                                StationInfoDialogFragment.showDialog(((AppCompatActivity) getActivity()), bundle);
                                            try {
                                                RadioApplication.getInstance().trackEvent(TAG, "Action", "event_show_station_info_dialog_search " + stations.getLoadCategory());
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            // The station is saved as recent before playback
                                            // starts, so it is recorded even if playStation then
                                            // throws.
                                            databaseHelper.saveRecentStation(stations.getStationsList().get(position));
                                            // The broadcast sets updateTitle to 1 and passes empty
                                            // song name and artist, clearing the previous track's
                                            // display.
                                            Intent informationBroadcastIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                                            informationBroadcastIntent.putExtra("updateTitle", 1);
                                            informationBroadcastIntent.putExtra("songName", "");
                                            informationBroadcastIntent.putExtra("songArtist", "");
                                            fragmentContext.sendBroadcast(informationBroadcastIntent);
                                            try {
                                                radioService.playStation(stations, position);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(fragmentContext.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                // Returning here skips the play analytics event when
                                                // playback fails.
                                                return;
                                            }
                                            try {
                                                RadioApplication.getInstance().trackEvent(TAG, "Action", "event_play_station_search");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                                break;
                        }
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            try {
                RadioApplication.getInstance().trackEvent("SearchFragment", "Search", "event_search " + s);
            } catch (Exception e) {
            }

            // The keyboard is hidden only for queries long enough to be sent; shorter ones
            // returned earlier.
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            // Returns false here but true for short queries, which the SearchView treats as
            // handled.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Nothing happens while typing; a search runs only on submit.
            return false;
        }
    };
}
