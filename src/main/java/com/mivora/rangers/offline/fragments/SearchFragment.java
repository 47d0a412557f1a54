/*
 * Searches songs, albums and artists on the device as the user types, and shows the matches in one
 * grouped list. onActivityCreated builds the list and its SearchResultsAdapter, sets up the
 * toolbar and registers for playback events. onCreateOptionsMenu takes the SearchView from the
 * menu, styles it and attaches a text listener. Each text change cancels the pending SearchTask
 * and submits a new one to a single-thread executor, so searches run one after another rather than
 * in parallel; a blank query clears the list instead. The task returns a flat list in which a
 * header string comes before each non-empty group, and on completion it hands that list to the
 * adapter.
 */
package com.mivora.rangers.offline.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.mivora.rangers.offline.acitivities.HostActivityCallbacks;
import com.mivora.rangers.offline.adapters.SearchResultsAdapter;
import com.mivora.rangers.offline.data.loaders.AlbumQuery;
import com.mivora.rangers.offline.data.loaders.ArtistQuery;
import com.mivora.rangers.offline.data.loaders.SongQuery;
import com.mivora.rangers.offline.listeners.PlaybackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.fragments.HomeFragment;
import radio.pps.android.com.radio.utils.SearchViewStyler;

public class SearchFragment extends HomeFragment implements PlaybackListener {

    private static final String TAG = "f";
    /**
     * Taken once from getContext() in onActivityCreated; used for the layout manager and the
     * toolbar.
     */
    private Context fragmentContext;
    /**
     * Last text acted on. It starts as null, so the first change always runs, because
     * text.equals(null) is false.
     */
    private String query;
    private String placeholder = "";
    private SearchResultsAdapter adapter;
    private SearchView searchView;
    private ProgressBar progressBar;
    private RecyclerView resultsList;
    /**
     * Only the list handed to the adapter when the query is blank; each SearchTask builds its own
     * result list.
     */
    private List<Object> results = Collections.emptyList();
    /**
     * One worker thread, so at most one search query runs at a time and tasks start in the order
     * they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The most recently started task; set back to null when it publishes or when a newer text
     * change cancels it.
     */
    private SearchTask searchTask = null;

    /**
     * setHasFixedSize lets RecyclerView skip re-measuring its own size when the adapter contents
     * change.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentContext));
    }

    /**
     * Called from onCreateOptionsMenu and from onResume; it returns early in onResume if the menu
     * has not yet created the SearchView. setIconified(false) opens the search field expanded.
     */
    private void updateSearchIcons() {
        if (searchView == null) return;
        searchView.setIconified(false);
        SearchViewStyler searchViewStyler = new SearchViewStyler();
        searchViewStyler.setHintText(getString(R.string.search_for_music));
        // Dark icons and text on a light toolbar, light ones otherwise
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

    private void setupViews() {
        resultsList = getView().findViewById(R.id.listSearchOnline);
        setupRecyclerView(resultsList);
        // Replaces the linear layout manager set just above with a one-column vertical grid.
        resultsList.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        adapter = new SearchResultsAdapter(getContext());
        resultsList.setAdapter(adapter);
        // The progress bar is hidden here and is not shown again anywhere in this class.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMetaChanged() {
        Log.e(TAG, "onMetaChanged called");
        if (adapter != null) adapter.refresh();
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onPlayerStateChanged() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the first context if this method runs again.
        if (fragmentContext == null) fragmentContext = getContext();
        progressBar = getView().findViewById(R.id.progressBarGenreBased);
        setupViews();
        ToolbarInitializer toolbar = new ToolbarInitializer(fragmentContext,
                (Toolbar) getView().findViewById(R.id.toolbar), getResources().getString(R.string.menu_search));
        // With an activity, the toolbar becomes the action bar, so the home arrow arrives in
        // onOptionsItemSelected; without one, the navigation listener pops the back stack
        // directly.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar.getToolbar());
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            int contrastColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;
            PorterDuffColorFilter filter = new PorterDuffColorFilter(contrastColor, PorterDuff.Mode.SRC_ATOP);
            for (int i = 0; i < toolbar.getToolbar().getChildCount(); i++) {
                View v = toolbar.getToolbar().getChildAt(i);
                if (v != null && v instanceof ImageButton) {
                    ((ImageButton) v).setColorFilter(filter);
                }
            }
        } else {
            toolbar.setNavigationListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                }
            });
        }
        // The host activity must implement HostActivityCallbacks, or this cast throws; the
        // listener is added on every call and removed in onDestroyView.
        HostActivityCallbacks callbacks = (HostActivityCallbacks) getActivity();
        callbacks.addPlaybackListener(this);
        // The superclass call comes after the views, toolbar and listener are set up.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_fragment, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        // The search item's action view is the SearchView; updateSearchIcons needs this field set
        // before it can style it.
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Search");
        updateSearchIcons();
        if (searchView != null) {
            searchView.setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String text) {
                            // Returning false lets SearchView run its default submit handling;
                            // searches are started only from text changes.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String text) {
                            // If the text is the same as the last query, for example "ab" again
                            // after "ab", no new task is started.
                            if (text.equals(query)) {
                                return true;
                            }
                            if (searchTask != null) {
                                // cancel(false) does not interrupt a running query. A cancelled
                                // AsyncTask gets onCancelled instead of onPostExecute, so stale
                                // results never reach the adapter.
                                searchTask.cancel(false);
                                searchTask = null;
                            }
                            query = text;
                            // Text made only of whitespace clears the list without running a
                            // query.
                            if (query.trim().equals("")) {
                                results.clear();
                                adapter.setResults(results);
                                adapter.refresh();
                            } else {
                                searchTask = new SearchTask();
                                searchTask.executeOnExecutor(executor, new String[]{query});
                            }
                            return false;
                        }
                    });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HostActivityCallbacks) getActivity()).removePlaybackListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Every menu item returns true, so none is passed on for default handling.
                getFragmentManager().popBackStackImmediate();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSearchIcons();
        // Failures from screen tracking are ignored so that onResume completes.
        try {
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception e) {

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A raw AsyncTask whose params are a String array holding the query in its first slot.
     */
    private class SearchTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return searchInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object args) {
            publishResults((ArrayList<Object>) args);
        }


        /**
         * Runs three queries in order, with limits of 10 songs, 7 albums and 7 artists. A
         * localized header goes before each non-empty group, so the list holds at most 3 + 24 = 27
         * entries, which matches the initial capacity. For example, 2 songs, no albums and 1
         * artist give [songs header, s1, s2, artists header, a1]. Cancellation is checked after
         * the song and album stages, and the method returns null if the task was cancelled.
         */
        protected ArrayList<Object> searchInBackground(String... params) {
            List searchResults;
            String query = params[0];
            ArrayList<Object> results = new ArrayList<Object>(27);

            searchResults = SongQuery.search(getContext(), query, 10);
            if (!searchResults.isEmpty()) {
                results.add(getString(R.string.songs));
                results.addAll(searchResults);
            }
            if (this.isCancelled()) {
                return null;
            }
            searchResults = AlbumQuery.search(getContext(), query, 7);
            if (!searchResults.isEmpty()) {
                results.add(getString(R.string.albums));
                results.addAll(searchResults);
            }
            if (this.isCancelled()) {
                return null;
            }
            searchResults = ArtistQuery.search(getContext(), query, 7);
            if (!searchResults.isEmpty()) {
                results.add(getString(R.string.artists));
                results.addAll(searchResults);
            }
            // With no matches at all, the list holds a single "no music found" string.
            if (results.size() == 0) {
                results.add(getString(R.string.no_offline_music_found));
            }
            return results;
        }

        protected void publishResults(ArrayList<Object> results) {
            // The base onPostExecute does nothing.
            super.onPostExecute(results);
            // Clearing this means the next text change does not try to cancel a task that has
            // already finished.
            searchTask = null;
            // A null result comes from a search that was cancelled partway through.
            if (results != null) {
                adapter.setResults(results);
                adapter.refresh();
            }
        }
    }

}
