/*
 * Shows every song on the device in a scrolling list, and lets the user change the sort order or
 * open search. onCreate gets the shared LibraryStore. onCreateView builds the list and starts
 * AdapterLoadTask, which queries songs off the main thread and attaches a new SongsAdapter when it
 * finishes. onActivityCreated wires the toolbar and the drawer toggle. Sort menu items write a
 * sort string to the store and call reloadAdapter, which re-queries songs into the adapter that
 * already exists. As a PlaybackListener registered while its view exists, it redraws rows when
 * track metadata changes.
 */
package com.mivora.rangers.offline.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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

import com.mivora.rangers.offline.acitivities.HostActivityCallbacks;
import com.mivora.rangers.offline.adapters.SongsAdapter;
import com.mivora.rangers.offline.custom.widgets.FastScroller;
import com.mivora.rangers.offline.data.LibraryStore;
import com.mivora.rangers.offline.data.SongItem;
import com.mivora.rangers.offline.data.loaders.SongQuery;
import com.mivora.rangers.offline.listeners.PlaybackListener;

import java.util.ArrayList;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.BaseFragment;

public class LibraryFragment extends BaseFragment implements PlaybackListener {
    /**
     * Built only by AdapterLoadTask, and null until that task's background step runs with an
     * attached activity; reloadAdapter and onMetaChanged do nothing while it is null.
     */
    private SongsAdapter adapter;
    /**
     * Shared store obtained in onCreate; each sort menu item writes its order string here before
     * reloading.
     */
    private LibraryStore songStore;
    private RecyclerView recyclerView;
    private static final String TAG = "g";

    /**
     * Queries the full song list on a background thread, then on the main thread puts it into the
     * existing adapter and refreshes it. It never creates an adapter, so a reload that finishes
     * before the first AdapterLoadTask has built one is dropped.
     */
    private void reloadAdapter() {
        Log.e(TAG, "reloadAdapter called");
        new AsyncTask<Void, Void, ArrayList<SongItem>>() {
            @Override
            protected ArrayList<SongItem> doInBackground(Void... voids) {
                return SongQuery.getAllSongs(getActivity());
            }

            @Override
            protected void onPostExecute(ArrayList<SongItem> mSongList) {
                if (adapter == null) return;
                adapter.setSongs(mSongList);
                adapter.refresh();
            }
        }.execute();
    }

    @Override
    public void onMetaChanged() {
        Log.e(TAG, "onMetaChanged called");
        // Redraws the rows already loaded without querying songs again.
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
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        if (toolbar != null && getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).setTitle("Happy Hours Music");
            // drawerLayout is inherited from BaseFragment; without one, no drawer toggle is added
            // and the toolbar icons are not tinted.
            if (drawerLayout != null) {
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


                drawerLayout.setDrawerListener(toggle);
                // Makes the toggle icon match whether the drawer is currently open or closed.
                toggle.syncState();
                // SRC_ATOP keeps each icon's shape but replaces its colour with the app's contrast
                // colour, applied to every ImageButton child of the toolbar, such as the drawer
                // toggle.
                int contrastColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;
                PorterDuffColorFilter filter = new PorterDuffColorFilter(contrastColor, PorterDuff.Mode.SRC_ATOP);
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View v = toolbar.getChildAt(i);
                    if (v != null && v instanceof ImageButton) {
                        ((ImageButton) v).setColorFilter(filter);
                    }
                }
            }

        }
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songStore = LibraryStore.getInstance(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_offline_main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        // Set up the RecyclerView
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        FastScroller fastScroller = view.findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);
        // The string argument is ignored; the task only loads songs and attaches the adapter.
        new AdapterLoadTask().execute("");
        // The host activity must implement HostActivityCallbacks; a listener is added each time
        // the view is created and removed when it is destroyed.
        HostActivityCallbacks callbacks = (HostActivityCallbacks) getActivity();
        callbacks.addPlaybackListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((HostActivityCallbacks) getActivity()).removePlaybackListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_equalizer:
                return true;

            case R.id.action_search:
                // Pops the top back-stack entry, then tries to re-show a fragment already tagged
                // as search; if that returns false or throws, a new SearchFragment is added under
                // the same tag.
                boolean found = false;
                try {
                    getFragmentManager().popBackStackImmediate();
                    found = UiUtils.showFragment(LibraryFragment.this,R.id.fragment_container,true, AppConstants.searchFragmentTag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!found) {
                    UiUtils.replaceFragment(LibraryFragment.this, new SearchFragment(), R.id.fragment_container, true, AppConstants.searchFragmentTag);
                }
                return true;

            case R.id.menu_sort_by_az:
                // Each sort case differs only in the order string it stores, such as "title_key
                // DESC" for Z to A, and then reloads the list from a fresh query.
                songStore.setSongSortOrder("title_key");
                reloadAdapter();
                return true;

            case R.id.menu_sort_by_za:
                songStore.setSongSortOrder("title_key DESC");
                reloadAdapter();
                return true;

            case R.id.menu_sort_by_duration:
                songStore.setSongSortOrder("duration DESC");
                reloadAdapter();
                return true;

            case R.id.menu_sort_by_artist:
                songStore.setSongSortOrder("artist");
                reloadAdapter();
                return true;

            case R.id.menu_sort_by_album:
                songStore.setSongSortOrder("album");
                reloadAdapter();
                return true;

            case R.id.menu_sort_by_year:
                songStore.setSongSortOrder("year DESC");
                reloadAdapter();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The background step both queries the songs and constructs the adapter; onPostExecute then
     * attaches it on the main thread. If the activity is gone during the background step, adapter
     * keeps its earlier value, which may be null.
     */
    private class AdapterLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            if (getActivity() != null) {
                adapter = new SongsAdapter(((AppCompatActivity) getActivity()),
                        SongQuery.getAllSongs(getActivity()), false, false);

            }
            // The returned string is not read by onPostExecute.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            recyclerView.setAdapter(adapter); // set the Java list to the RecyclerView to populate the RecyclerView
        }
    }
}
