/*
 * Shows the radio stations found for one country, with search, sorting, a list or grid toggle and
 * a themed header. onCreate reads the country name and keyword from saved state or arguments, then
 * starts a StationListLoader. On success, the loader's callback stores tuneInResult and calls
 * setupAdapter. onActivityCreated binds the views, toolbar menu and search box, then calls
 * setupAdapter too. setupAdapter, refreshLayout, the search listener and handleAction all share
 * tuneInResult, adapter and stationList. So setupAdapter and the search filter only work once
 * onActivityCreated has bound the views and a load has filled tuneInResult.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;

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
import radio.pps.android.com.radio.fragments.BaseFragment.SpacingItemDecoration;
import radio.pps.android.com.radio.listeners.OnStationClickListener;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;

public class CountryBasedStationFragment extends HomeFragment {
    /**
     * Stations from the last successful load. It stays null until the loader reports result code
     * 1, and both the adapter and the sort in handleAction read and reorder this same list.
     */
    public TuneInBase tuneInResult;
    private RecyclerView stationList;
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays null until setupAdapter sees a non-empty station list, so searching and sorting do
     * nothing useful before then.
     */
    private StationAdapter2 adapter = null;
    private StationListLoader stationRequest;
    private String countryName;
    private String countryKeyword;
    private Context fragmentContext;
    private KenBurnsView headerImage;
    private SearchView searchView;
    private TextView noDataText;
    private TextView searchOnlineText;
    private String countryIconUrl;
    private ProgressBar progressBar;
    /**
     * Set once the loader callback runs and saved with the instance state, so a recreated view
     * keeps the progress bar hidden instead of spinning again.
     */
    private boolean hideProgressBar;
    /**
     * Kept so refreshLayout can remove the previous decoration before adding another; otherwise
     * each grid toggle would stack extra spacing.
     */
    private SpacingItemDecoration spacingDecoration;
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {


            // Returning false leaves submit to the SearchView's default handling; the filtering
            // itself happens on every text change below.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Before stations arrive there is nothing to filter, so typing is ignored.
            if (tuneInResult != null && adapter != null) {
                try {
                    // The count is read once the filter has published its results, when the
                    // adapter holds the filtered items.
                    adapter.getFilter().filter(query.trim(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // An empty result hides the list and shows both the no-data text and
                            // the search-online link; any match reverses all three.
                            if (adapter.getItemCount() == 0) {


                                stationList.setVisibility(View.GONE);

                                noDataText.setVisibility(View.VISIBLE);

                                searchOnlineText.setVisibility(View.VISIBLE);
                            } else {
                                stationList.setVisibility(View.VISIBLE);

                                searchOnlineText.setVisibility(View.GONE);

                                noDataText.setVisibility(View.GONE);

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning false lets the SearchView apply its own default handling as well.
            return false;
        }
    };

    /**
     * Builds a fresh adapter over tuneInResult each time it is called, replacing the old one, and
     * wires clicks to play or show info. It needs noDataText and stationList already bound. Any
     * exception is caught, and the current adapter field, possibly null, is returned.
     */
    private StationAdapter2 setupAdapter() {
        try {

            if (tuneInResult != null && !tuneInResult.getStationsList().isEmpty()) {

                noDataText.setVisibility(View.GONE);
                stationList.setHasFixedSize(true);

                adapter = new StationAdapter2(fragmentContext, tuneInResult);
                // Must follow the adapter assignment, because refreshLayout attaches the
                // current adapter to the list.
                refreshLayout();
                adapter.setOnItemClickListener(new OnStationClickListener() {
                    @Override
                    public void onStationClick(View view, TuneInBase tuneInBase, int position) {

                        // A tap on an ImageView inside a row opens the station info dialog instead
                        // of playing; taps on any other view fall through to playback.
                        if (view instanceof ImageView) {


                            Bundle bundle=new Bundle();
                            bundle.putString("stationName", tuneInBase.getStationsList().get(position).getStationName());
                            bundle.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
                            // Tune URL is the fixed host, then the list's base playlist path, then
                            // "?id=" and the station id; for example, a base path "/x.pls" and id
                            // "42" give host + "/x.pls?id=42".
                            bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" + tuneInBase.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId());
                            bundle.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
                            bundle.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
                            bundle.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
                            bundle.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());

                            bundle.putString("stationAudioFormat", tuneInBase.getStationsList().get(position).getAudioFormat());
                            bundle.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());

                            // The dialog needs a hosting activity, so it is skipped while the
                            // fragment is detached.
                            if (getActivity() != null) {
                                StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundle);
                            }
                            try {

                                // Analytics failures are ignored so they cannot block the dialog.
                                RadioApplication.getInstance().trackEvent("CountryBasedStationFragment", "Action", "event_show_station_info_dialog_country");

                            } catch (Exception e) {

                            }

                            // Returns here so an info tap never also starts playback.
                            return;

                        }

                        // The station is recorded in recents before playback starts, so it is
                        // saved even if playStation then throws.
                        databaseHelper.saveRecentStation(tuneInBase.getStationsList().get(position));
                        // Broadcast with updateTitle 1 and empty song and artist, which blanks the
                        // now-playing title until the new stream reports one.
                        Intent mIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                        mIntent.putExtra("updateTitle", 1);
                        mIntent.putExtra("songName", "");
                        mIntent.putExtra("songArtist", "");
                        getContext().sendBroadcast(mIntent);

                        try {
                            // Plays by position within the whole list given to the adapter; any
                            // failure is shown as a long toast with the exception class name and
                            // message.
                            radioService.playStation(tuneInBase, position);
                            RadioApplication.getInstance().trackEvent("CountryBasedStationFragment", "Action", "event_play_station_country");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(fragmentContext.getApplicationContext(), e.getClass()
                                    .getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // A null or empty list only reveals the no-data text; the previous adapter, if
                // any, stays in place.
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        return adapter;


    }

    @Override
    public void refreshLayout() {
        // Persists the current mode first, so the chosen layout survives a restart.
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        // GRID uses three columns and LIST uses one, both vertical; any other ViewType leaves the
        // existing layout manager unchanged.
        switch (RadioApplication.displayMode) {
            case GRID:
                gridLayoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
                stationList.setLayoutManager(gridLayoutManager);
                break;
            case LIST:
                gridLayoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
                stationList.setLayoutManager(gridLayoutManager);
                break;
        }
        // Spacing decoration is added only in grid mode, in place of the one added before.
        if (spacingDecoration != null) {
            stationList.removeItemDecoration(spacingDecoration);
        }
        // The spacing is added only in grid mode, so switching to LIST leaves the list with no
        // spacing decoration.
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            spacingDecoration = new SpacingItemDecoration(spacingInPixels);
            stationList.addItemDecoration(spacingDecoration);
        }
        // Reattaching the adapter after swapping the layout manager makes the list lay out again
        // with the new span count.
        stationList.setAdapter(adapter);
    }


    /**
     * Sorts tuneInResult's station list in place and then hands it to the adapter. Listener and
     * bitrate sorts parse the strings with Integer.valueOf, so a null or non-numeric value throws.
     * That exception is caught, and the adapter is not updated. A null tuneInResult or adapter is
     * caught the same way.
     */
    @Override
    public void handleAction(final int action) {
        super.handleAction(action);
        try {
            // Collections.sort is stable, so unknown actions, whose comparator returns 0, keep the
            // current order unchanged.
            Collections.sort(tuneInResult.getStationsList(), new Comparator() {

                int compareStations(Station s1, Station s2) {
                    switch (action) {
                        case R.id.action_sort_atoz:
                            // String.compareTo is case-sensitive: "Zeta" sorts before "apple"
                            // because 'Z' (90) is below 'a' (97).
                            return s1.getStationName().compareTo(s2.getStationName());
                        case R.id.action_sort_ztoa:
                            return s2.getStationName().compareTo(s1.getStationName());
                        case R.id.action_sort_listeners_asc:
                            // Counts are compared as integers, so "9" sorts before "10", whereas a
                            // plain string comparison would put "10" first.
                            return Integer.valueOf(s1.getLc()).compareTo(Integer.valueOf(s2.getLc()));
                        case R.id.action_sort_listeners_desc:
                            return Integer.valueOf(s2.getLc()).compareTo(Integer.valueOf(s1.getLc()));
                        case R.id.action_sort_bitrate_asc:
                            return Integer.valueOf(s1.getBitrate()).compareTo(Integer.valueOf(s2.getBitrate()));
                        case R.id.action_sort_bitrate_desc:
                            return Integer.valueOf(s2.getBitrate()).compareTo(Integer.valueOf(s1.getBitrate()));
                    }
                    return 0;
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareStations((Station) lhs, (Station) rhs);
                }

            });
            // The adapter is told about the reordered list here; if the sort throws, this line is
            // skipped.
            adapter.updateStations(tuneInResult);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the context here in case onCreate ran before the fragment had one.
        if (fragmentContext == null)
            fragmentContext = getContext();
        if (savedInstanceState != null) {
            hideProgressBar = savedInstanceState.getBoolean("hideProgressBar");
        }


        searchOnlineText = getView().findViewById(R.id.search_online);

        noDataText = getView().findViewById(R.id.no_data_found);
        progressBar = getView().findViewById(R.id.progressBarGenreBased);

        if (hideProgressBar) {
            progressBar.setVisibility(View.GONE);

        }
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, (Toolbar) getView().findViewById(R.id.toolbar), countryName);
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation pops this fragment off the back stack immediately.
                getFragmentManager().popBackStackImmediate();
            }
        });

        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = null;
                // Every branch returns false after acting.
                switch (item.getItemId()) {
                    case R.id.action_sort_listeners_asc:
                    case R.id.action_sort_listeners_desc:
                    case R.id.action_sort_bitrate_asc:
                    case R.id.action_sort_bitrate_desc:
                    case R.id.action_sort_atoz:
                    case R.id.action_sort_ztoa:
                        // Sort choices are not applied here; they go out as a local broadcast
                        // carrying the menu item id under "action".
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", item.getItemId());
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        break;
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_favorite:
                        UiUtils.replaceFragment(CountryBasedStationFragment.this, new FavoritesFragment(), R.id.homeScreenContainer,
                                true, FavoritesFragment.class.getSimpleName());
                        break;
                    case R.id.action_list_grid_view:

                        // The title is set to the other mode's name: switching from LIST to GRID
                        // labels the item "list view", so the next tap switches back.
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
                    case R.id.action_shutdown:

                        try {

                            RadioApplication.getInstance().trackEvent("CountryBasedStationFragment", "Action", "event_shutdown");
                        } catch (Exception e) {

                        }
                        showShutdownDialog();
                        break;
                    case R.id.action_sleep_timer:
                        if (getActivity() != null) {
                            // Casts the context to ThemedActivity, which the dialog helper
                            // requires.
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getContext());
                        }
                        break;
                }
                return false;
            }
        });


        // Bound only here, so setupAdapter and refreshLayout cannot run before this method.
        stationList = getView().findViewById(R.id.rcViewStationList);

        FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(stationList);
        searchView = getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_station_name));
        searchView.setOnQueryTextListener(queryListener);
        // Focusing the search box collapses the app bar with animation, giving the results more
        // room.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AppBarLayout appBar = getView().findViewById(R.id.htab_appbar);
                    appBar.setExpanded(false, true);
                }
            }
        });


        // Looks up the SearchView's internal appcompat views by id so their icons and text colors
        // can be restyled for the theme.
        final SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        final AppCompatImageView closeIcon = (AppCompatImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        final AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_mag_icon);

        final ImageView searchBackground = getView().findViewById(R.id.imageView);

        int neonColor;


        // Reads the dark_theme preference, default false. Dark uses white icons and text with a
        // yellow link; light uses black with a blue link.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false)) {
            searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
            closeIcon.setImageResource(R.drawable.ic_close_white_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            neonColor = Color.YELLOW;

            searchBackground.setImageResource(R.color.colorWhite);
            noDataText.setTextColor(getResources().getColor(R.color.white_alpha87));
        } else {

            // invert colors
            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            closeIcon.setImageResource(R.drawable.ic_close_black_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            searchBackground.setImageResource(R.color.colorBlack);
            noDataText.setTextColor(getResources().getColor(R.color.black_alpha87));
            neonColor = Color.BLUE;
        }

        // On a first creation tuneInResult is usually still null here, so this only shows the
        // no-data text. The load callback calls setupAdapter again once stations arrive.
        setupAdapter();


        // The header file name is the lower-cased country with spaces replaced by underscores, so
        // "United Kingdom" becomes "united_kingdom". The image is then fetched as that name plus
        // ".jpg", at half size through sizeMultiplierOf(0.5F).
        String fileName = countryName.toLowerCase().replace(" ", "_");
        countryIconUrl = "https://storage.googleapis.com/country_icons/" + fileName + ".jpg";
        Glide.with(fragmentContext).load(countryIconUrl).apply(RequestOptions.sizeMultiplierOf(0.5F)).into((KenBurnsView) getView().findViewById(R.id.htab_header));
        // Kept in a field so onPause and onResume can stop and restart its animation.
        headerImage = (KenBurnsView) getView().findViewById(R.id.htab_header);
        headerImage.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void onTransitionStart(Transition currentTransition) {

            }

            @Override
            public void onTransitionEnd(Transition currentTransition) {

            }
        });

        searchOnlineText.setTextColor(neonColor);

        // ORing in the underline flag keeps any paint flags already set.
        searchOnlineText.setPaintFlags(searchOnlineText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        attachSearchClick(searchOnlineText, searchView);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentContext = getContext();
        if (savedInstanceState != null) {
            countryName = savedInstanceState.getString("countryName");

        } else {
            countryName = getArguments().getString("countryName");
            // Points savedInstanceState at the arguments, so the keyword is read below from
            // whichever bundle supplied the name.
            savedInstanceState = getArguments();
        }
        countryKeyword = savedInstanceState.getString("countryKeyword");

        // Cancels a request still loading before starting a new one; on a fresh instance the field
        // is null and this is skipped.
        if (stationRequest != null && stationRequest.isLoading()) {
            stationRequest.cancel();
        }
        // The keyword is URL-encoded into the search query, so "New Zealand" becomes
        // "New%20Zealand".
        stationRequest = new StationListLoader<>(fragmentContext,
                "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_DEV_ID&search=" + Uri.encode(countryKeyword),
                 1,
                new ResultListenerAdapter() {
                    @Override
                    public void onStationResult(int resultCode, String errorMessage, TuneInBase tuneInBase) {
                        super.onError(resultCode, errorMessage);
                        try {
                            // Any result, success or failure, hides the progress bar and records
                            // that for onSaveInstanceState.
                            hideProgressBar = true;
                            progressBar.setVisibility(View.GONE);
                            switch (resultCode) {
                                // Code 0 shows a fetch-error toast, code 1 is success, and other
                                // codes are ignored.
                                case 0:
                                    Toast.makeText(fragmentContext.getApplicationContext(), getString(R.string.fetching_station_error), Toast.LENGTH_LONG).show();
                                    break;
                                case 1:


                                    tuneInResult = tuneInBase;
                                    // Success with a null or empty list only shows a toast; the
                                    // adapter is not rebuilt.
                                    if (tuneInResult != null && !tuneInResult.getStationsList().isEmpty()) {

                                        setupAdapter();
                                    } else {
                                        Toast.makeText(fragmentContext, R.string.noStationFound, Toast.LENGTH_LONG).show();

                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Exceptions inside the callback are logged by message rather than
                            // propagated.
                            Log.e("CountryBasedStationFrag", e.getMessage());
                        }
                    }

                });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("countryName", countryName);
        outState.putBoolean("hideProgressBar", hideProgressBar);
        outState.putString("countryKeyword", countryKeyword);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.artist_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // headerImage is null until onActivityCreated binds it, so the pause is skipped before
        // then.
        if (headerImage != null) {
            headerImage.pause();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Both calls share one try, so an exception from trackScreen also skips resuming the
        // header animation.
        try {
            RadioApplication.getInstance().trackScreen("CountryBasedStationFragment");
            if (headerImage != null) {
                headerImage.resume();
            }
        } catch (Exception e) {

        }
    }


}
