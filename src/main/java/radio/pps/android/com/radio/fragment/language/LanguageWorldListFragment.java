/*
 * Drives a three-level browse screen: a horizontal, snapping carousel of countries read from the
 * local database, a vertical list of that country's languages, and a list of stations fetched over
 * the network for the chosen language. The country list is loaded once in onCreate, and blank
 * entries are added at both ends. When the carousel comes to rest, the scroll listener finds the
 * selected country and loads its languages from the database. It then calls loadStations for the
 * first language, and later for any language the user taps. The snap helper and the scroll
 * listener share scrollSettled and selectedPosition to decide when a fling may pick a snap target.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.LinearSnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.Pojo.TuneInBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.adapter.CountryAdapter;
import radio.pps.android.com.radio.adapter.LanguageAdapter;
import radio.pps.android.com.radio.adapter.LanguageStationAdapter;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.fragments.StationInfoDialogFragment;
import radio.pps.android.com.radio.listeners.OnItemClickListener;
import radio.pps.android.com.radio.listeners.OnStationClickListener;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.utils.CenterZoomLayoutManager;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StationListLoader;
import radio.pps.android.com.radio.CustomWidgets.WidgetUtils;
import radio.pps.android.com.radio.ToolbarInitializer;

/**
 * Relies on BaseListFragment for context, drawerLayout, databaseHelper and radioService, which are
 * used below without being set here.
 */
public class LanguageWorldListFragment extends BaseListFragment {

    private RecyclerView countryRecycler, languageRecycler, stationRecycler;
    private TextView countryNameText, noStationText;
    /**
     * Holds the language query result for the selected country; it is replaced each time a
     * different country settles.
     */
    private TuneInBase languageList;
    private TuneInBase countryMapping;
    private Toolbar toolbar;
    private ProgressBar countryProgress, stationProgress;
    /**
     * Keeps the newest station request so a later language choice can cancel it while it is still
     * loading.
     */
    private StationListLoader stationRequest;
    /**
     * Is true only while the carousel is idle; each scroll state change resets it, and the snap
     * helper reads it before choosing a target.
     */
    private boolean scrollSettled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataProvider dataProvider = DataProvider.getInstance(getContext());
        countryMapping = dataProvider.getCountryMappingList();
        // Adds a blank Country at each end of the list. Position 0 is never treated as a
        // selection, and the scroll handler returns early for the trailing one when its id is null
        // or empty.
        countryMapping.getListCountry().add(0, new Country());
        countryMapping.getListCountry().add(new Country());
        // Closes the database once the country mapping has been read; every later query opens and
        // closes its own DataProvider.
        dataProvider.closeSQLiteDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.language_world_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up views in onActivityCreated rather than onCreateView, so getView() is already
        // non-null here.
        countryNameText = (TextView) getView().findViewById(R.id.tv_country_name);
        noStationText = (TextView) getView().findViewById(R.id.tv_no_station);
        countryRecycler = (RecyclerView) getView().findViewById(R.id.country_recycler_view);
        languageRecycler = (RecyclerView) getView().findViewById(R.id.language_recycler_view);
        stationRecycler = (RecyclerView) getView().findViewById(R.id.language_station_recycler_view);
        countryProgress = (ProgressBar) getView().findViewById(R.id.progresbar_language);
        stationProgress = (ProgressBar) getView().findViewById(R.id.progresbar_station);
        AppBarLayout appbar = (AppBarLayout) getView().findViewById(R.id.htab_appbar);

        // Makes the app bar half the device width plus 13 units of dimension converted to pixels.
        // For example, a 1080 px wide device gives 540 px plus that margin.
        int width = PrefsManager.getInstance(context).getDeviceWidthInt() / 2;
        appbar.getLayoutParams().height = width + WidgetUtils.dimenToPixels(context, 13);

        // find toolbar
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(context, toolbar);
        // The navigation icon pops the fragment back stack instead of opening the drawer, unless
        // the toggle below replaces this behaviour.
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // setup drawer layout
        if (drawerLayout != null) {
            int accentColor = ((RadioApplication) getContext().getApplicationContext()).contrastColor;

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                    toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();

            // Tints every ImageButton child of the toolbar, such as the drawer toggle icon, with
            // the application contrast colour using SRC_ATOP.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(accentColor,
                    PorterDuff.Mode.SRC_ATOP);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);
                if (v instanceof ImageButton) {
                    ((ImageButton) v).setColorFilter(porterDuffColorFilter);
                }
            }
        }


        countryRecycler.setHasFixedSize(true);
        CenterZoomLayoutManager countryLayoutManager = new CenterZoomLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        countryRecycler.setLayoutManager(countryLayoutManager);
        CountryAdapter countryAdapter = new CountryAdapter(getContext(), countryMapping);
        countryRecycler.setAdapter(countryAdapter);
        // Listens for the carousel coming to rest; only the IDLE state triggers a country change.
        countryRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollSettled = false;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollSettled = true;
                    // Takes the first fully visible item as the selection. With a centre-zoom
                    // horizontal layout, this is the item the snap helper has just settled on.
                    selectedPosition = ((CenterZoomLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Position 0 is the leading blank entry, and NO_POSITION means nothing is
                    // fully visible; both fall through to the branch that resets the selection to
                    // 1.
                    if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition != 0) {
                        final Country country = countryMapping.getListCountry().get(selectedPosition);
                        // Skips placeholder countries with no id, such as the trailing blank
                        // entry, so no language query runs for them.
                        if (country == null || country.getId() == null || country.getId().isEmpty())
                            return;

                        // Reloads only when the settled country differs from the previous one,
                        // compared by id ignoring case. Settling again on the same country just
                        // restores its name.
                        if (selectedCountry == null || !selectedCountry.getId().equalsIgnoreCase(country.getId())) {
                            countryNameText.setText(country.getCountryName());
                            countryProgress.setVisibility(View.VISIBLE);
                            // If the database query throws, the error is printed and languageList
                            // keeps whatever it held before, which is null on the first selection.
                            try {
                                DataProvider dbProvider = DataProvider.getInstance(context);
                                languageList = dbProvider.getLanguagesBasedOnCountry(country.getId());
                                dbProvider.closeSQLiteDatabase();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Any exception from building the language list, including one caused
                            // by an unset languageList, is printed, and the method then still
                            // hides the progress bar and records the country.
                            try {
                                LinearLayoutManager languageLayoutManager = new LinearLayoutManager(getContext(),
                                        LinearLayoutManager.VERTICAL, false);
                                languageRecycler.setLayoutManager(languageLayoutManager);
                                LanguageAdapter languageAdapter = new LanguageAdapter(getContext(), languageList);
                                languageRecycler.setAdapter(languageAdapter);
                                // A tapped language reloads the station list for that row. The tap
                                // is ignored once the fragment is detached from its activity.
                                languageAdapter.setOnLanguageClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.Adapter adapter, int position, View v, TuneInBase tuneInBase) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        loadStations(tuneInBase, position);
                                    }
                                });
                                // The first language is loaded by default. A country without
                                // languages shows the no-station view instead.
                                if (languageList.getListLanguage().isEmpty()) {
                                    noStationText.setVisibility(View.VISIBLE);
                                    stationRecycler.setVisibility(View.GONE);
                                } else {
                                    loadStations(languageList, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            countryProgress.setVisibility(View.GONE);
                            // Records the country only after its languages are shown, so the next
                            // idle event compares against it.
                            selectedCountry = country;
                        } else {
                            countryNameText.setText("" + selectedCountry.getCountryName());
                        }
                    } else {
                        // Resets the selection to the first real country when the carousel rests
                        // on the leading blank or on no fully visible item.
                        selectedPosition = 1;
                        countryNameText.setText("");
                    }
                }
            }
        });
        // Attaches the custom snap helper defined below so flings land on a single country.
        snapHelper.attachToRecyclerView(countryRecycler);

        // Country taps do nothing here; selection happens only through scrolling.
        countryAdapter.setOnCountryClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, int position, View v, TuneInBase tuneInBase) {
            }
        });

        // After 100 ms, jumps to position 2, then after another 150 ms smooth-scrolls to position
        // 1. That smooth scroll ends in IDLE, so the listener selects the first real country
        // without user input.
        countryRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countryRecycler.scrollToPosition(2);
                countryRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countryRecycler.smoothScrollToPosition(1);
                    }
                }, 150);
            }
        }, 100);
    }

    /**
     * Cancels any loading request, then starts a new one searching by the language's name. Result
     * code 0 shows the no-station view and an error toast; code 1 fills the station list or shows
     * the no-station view when it is empty.
     */
    private void loadStations(final TuneInBase languageList, int position) {
        stationProgress.setVisibility(View.VISIBLE);
        // Uses the language at the given row. Passing 0 loads the first language, which the caller
        // guarantees exists.
        final String language = languageList.getListLanguage().get(position).getLanguageName();
        // Stops an older request still in flight so its late result cannot overwrite the list for
        // the newly chosen language.
        if (stationRequest != null && stationRequest.isLoading()) {
            stationRequest.cancel();
        }
        String requestUrl = "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search=" + language;
        stationRequest = new StationListLoader<>(context, requestUrl, 1, new
                ResultListenerAdapter() {
                    @Override
                    public void onStationResult(int result, String error, TuneInBase tuneInBase) {
                        super.onError(result, error);
                        try {
                            // Only result codes 0 and 1 change the views; any other code just
                            // hides the progress bar below.
                            switch (result) {
                                case 0:
                                    noStationText.setVisibility(View.VISIBLE);
                                    stationRecycler.setVisibility(View.GONE);
                                    Toast.makeText(context.getApplicationContext(), getString(R.string.fetching_station_error), Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    if (tuneInBase != null && !tuneInBase.getStationsList().isEmpty()) {

                                        noStationText.setVisibility(View.GONE);
                                        stationRecycler.setVisibility(View.VISIBLE);
                                        LinearLayoutManager stationLayoutManager = new LinearLayoutManager(getContext(),
                                                LinearLayoutManager.VERTICAL, false);
                                        stationRecycler.setLayoutManager(stationLayoutManager);
                                        LanguageStationAdapter stationAdapter = new LanguageStationAdapter(context, tuneInBase);
                                        stationRecycler.setAdapter(stationAdapter);
                                        stationAdapter.setOnItemClickListener(new OnStationClickListener() {
                                            @Override
                                            public void onStationClick(View v, final TuneInBase tuneInBase, final int position) {
                                                // Tapping the image opens an info dialog for that
                                                // station; tapping elsewhere on the row plays it.
                                                if (v instanceof ImageView) {
                                                    // show the station info dialog
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("stationName", tuneInBase.getStationsList().get(position).getStationName());
                                                    bundle.putString("stationId", tuneInBase.getStationsList().get(position).getStationId());
                                                    // Builds the tune link from the service host, the
                                                    // playlist base path returned with this result, and
                                                    // the station id.
                                                    bundle.putString("stationTuneUrl", "http://yp.shoutcast.com" +
                                                            tuneInBase.getBasePls() + "?id=" + tuneInBase.getStationsList().get(position).getStationId());
                                                    bundle.putString("stationBr", tuneInBase.getStationsList().get(position).getBitrate());
                                                    bundle.putString("stationGenre", tuneInBase.getStationsList().get(position).getGenre());
                                                    bundle.putString("stationLc", tuneInBase.getStationsList().get(position).getLc());
                                                    bundle.putString("stationImageUrl", tuneInBase.getStationsList().get(position).getLogoUrl());
                                                    bundle.putString("stationAudioFormat", tuneInBase.getStationsList().get(position).getAudioFormat());
                                                    bundle.putString("stationCt", tuneInBase.getStationsList().get(position).getCt());
                                                    // Shows the dialog only while attached to an
                                                    // activity; the bundle is built either way.
                                                    if (getActivity() != null) {
                                                        StationInfoDialogFragment.showDialog((AppCompatActivity) getActivity(), bundle);
                                                    }
                                                    try {
                                                        RadioApplication.getInstance().trackEvent("LanguageWorldListFragment", "Action", "event_show_station_info_dialog_artist");
                                                    } catch (Exception e) {

                                                    }
                                                } else {
                                                    // Saves the station to recent stations before
                                                    // playback starts.
                                                    databaseHelper.saveRecentStation(tuneInBase.getStationsList()
                                                            .get(position));
                                                    // Clears the shown song title and artist, then
                                                    // broadcasts a stop request, before asking the
                                                    // service to play the new station.
                                                    Intent broadCastIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                                                    broadCastIntent.putExtra("updateTitle", 1);
                                                    broadCastIntent.putExtra("songName", "");
                                                    broadCastIntent.putExtra("songArtist", "");
                                                    getContext().sendBroadcast(broadCastIntent);
                                                    Intent stopIntent = new Intent("com.android.pps.broadcaststopservice");
                                                    context.sendBroadcast(stopIntent);
                                                    // A playback failure is shown to the user as a toast
                                                    // with the exception class and message.
                                                    try {
                                                        radioService.playStation(tuneInBase, position);
                                                        RadioApplication.getInstance().trackEvent("LanguageWorldListFragment", "Action", "event_play_station_language");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(context.getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        noStationText.setVisibility(View.VISIBLE);
                                        stationRecycler.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        } catch (IllegalStateException e) {
                            Log.e("BaseNavigationBarHomeFM", e.getMessage());
                        } catch (Exception e) {
                            Log.e("BaseNavigationBarHomeFM", e.getMessage());
                        }
                        stationProgress.setVisibility(View.GONE);
                    }
                });

        // Analytics failures are ignored so they never block the station request.
        try {
            RadioApplication.getInstance().trackEvent("BaseNavigationBarHomeFM", "Action", "event_language_station");
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the toolbar to transparent each time the fragment resumes.
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Is the last country whose languages were loaded; it is null until the first selection
     * settles.
     */
    Country selectedCountry = null;
    /**
     * Is written both by the scroll listener and by the snap helper; it starts as NO_POSITION.
     */
    int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Moves exactly one item per fling in the fling direction from the centred item, instead of a
     * distance based on velocity.
     */
    LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // Returns no target while the carousel is moving, so the fling itself picks no snap
            // position.
            if (!scrollSettled) {
                return RecyclerView.NO_POSITION;
            }
            View centerView = findSnapView(layoutManager);
            if (centerView == null)
                return RecyclerView.NO_POSITION;

            int position = layoutManager.getPosition(centerView);
            int targetPosition = -1;
            // A negative velocity moves back one item, and zero or positive moves forward. For
            // example, with item 5 centred and velocityX -300, the target is 4; with velocityX 0,
            // it is 6.
            if (layoutManager.canScrollHorizontally()) {
                if (velocityX < 0) {
                    targetPosition = position - 1;
                } else {
                    targetPosition = position + 1;
                }
            }

            // The carousel is horizontal, so this branch runs only if the layout manager also
            // reports vertical scrolling, in which case it overrides the horizontal result.
            if (layoutManager.canScrollVertically()) {
                if (velocityY < 0) {
                    targetPosition = position - 1;
                } else {
                    targetPosition = position + 1;
                }
            }

            final int firstItem = 0;
            final int lastItem = layoutManager.getItemCount() - 1;
            // Clamps the target to valid indexes. For example, with 10 items, item 9 centred and a
            // forward fling, the target of 10 becomes 9.
            targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
            // Stores the snap target as the selection; the IDLE handler later replaces it with the
            // item that is actually fully visible.
            selectedPosition = targetPosition;
            return targetPosition;
        }
    };
}
