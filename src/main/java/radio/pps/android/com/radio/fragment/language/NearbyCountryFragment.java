/*
 * Shows a screen of countries loaded from the local database, in a RecyclerView that switches
 * between a one-column list and a two-column grid. The layout follows the shared
 * RadioApplication.displayMode, which is saved through PrefsManager. The order of steps matters:
 * onCreate loads tuneInBase into memory, then onActivityCreated looks up the views and calls
 * reloadCountries, which builds the adapter and attaches it via refreshLayout. Sort menu items
 * send a local broadcast carrying the menu id, and handleAction reorders the country list by name.
 * Typing in the search box filters the adapter; when nothing matches, the list is swapped for a
 * no-data message and a search-online link.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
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
import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Pojo.Country;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.TuneInAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.HomeFragment;
import radio.pps.android.com.radio.fragments.SleepTimerDialogFragment;
import radio.pps.android.com.radio.fragments.BaseFragment.SpacingItemDecoration;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.SpaceItemDecoration;

public class NearbyCountryFragment extends HomeFragment {
    private static final String TAG = "c";

    /**
     * Set once in onActivityCreated if still null, then handed to ToolbarInitializer.
     */
    private Context fragmentContext;
    /**
     * Replaced with a new instance on every refreshLayout call rather than having its span count
     * changed.
     */
    private GridLayoutManager layoutManager;
    /**
     * The grid spacing decoration that is currently attached, if any, kept so refreshLayout can
     * remove it before adding another.
     */
    private SpacingItemDecoration gridSpacing;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView noDataText;
    /**
     * Stays null until reloadCountries runs, so earlier calls that use it end in the caught
     * exceptions below.
     */
    private TuneInAdapter adapter;
    private String searchQuery = "";
    private SearchView searchView;
    private CircleButton circleButton;
    private boolean searchEnabled = false;
    /**
     * Underlined, theme-coloured text that is visible only while a search leaves the adapter
     * empty.
     */
    private TextView searchOnlineText;

    @Override
    public void refreshLayout() {
        // Saves the mode before applying it, so the stored preference always matches what
        // refreshLayout is about to show.
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        // LIST gives one span and GRID gives two; any other value keeps the previous layout
        // manager.
        switch (RadioApplication.displayMode) {
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case GRID:
                layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }

        // Only grid mode gets the extra card spacing, one at a time.
        if (gridSpacing != null) {
            // Without this removal, each switch back to grid would stack another spacing
            // decoration on top of the old one.
            recyclerView.removeItemDecoration(gridSpacing);
        }
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            gridSpacing = new SpacingItemDecoration(spacingInPixels);
            recyclerView.addItemDecoration(gridSpacing);
        }
        // The adapter is set again after the layout manager changes so the items are laid out with
        // the new span count.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleAction(int action) {
        // The inherited handling runs first; the local sort below always follows it.
        super.handleAction(action);
        try {
            // Sorts the list returned by getListCountry in place, using case-sensitive
            // String.compareTo. For example, "Brazil" comes before "Chad" in A to Z, while
            // "albania" comes after "Zambia". Z to A swaps the arguments to reverse the order. Any
            // other action id makes every comparison 0, and because Collections.sort is stable,
            // the list keeps its current order.
            Collections.sort(tuneInBase.getListCountry(), new Comparator<Country>() {
                @Override
                public int compare(Country country1, Country country2) {
                    switch (action) {
                        case R.id.action_sort_atoz:
                            return country1.getCountryName().compareTo(country2.getCountryName());
                        case R.id.action_sort_ztoa:
                            return country2.getCountryName().compareTo(country1.getCountryName());
                    }
                    return 0;
                }
            });
            // Pushes the reordered data into the existing adapter instead of building a new one.
            adapter.updateData(tuneInBase);
        } catch (NullPointerException ex) {
            // Reached when adapter or the country data is still null; the sort is skipped and only
            // the stack trace is printed.
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing until onCreate has filled tuneInBase.
     */
    public void reloadCountries() {
        if (tuneInBase != null) {
            try {
                // If this call throws, the old adapter is kept. If refreshLayout throws
                // afterwards, the new adapter is kept but may not be set on the list.
                adapter = createStationAdapter(4, tuneInBase, 2);
                refreshLayout();
            } catch (IllegalStateException ex) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.nearlocationbasedstationlayout, container, false); //Inflate the xml design for this fragment
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the first context obtained, so later recreations of the view reuse it.
        if (null == fragmentContext) {
            fragmentContext = getContext();
        }
        progressBar = getView().findViewById(R.id.progressBarGenreBased);
        // No loading happens on this screen; the data was already read in onCreate, so the spinner
        // is hidden straight away.
        progressBar.setVisibility(View.GONE);
        toolbar = getView().findViewById(R.id.toolbar);
        recyclerView = getView().findViewById(R.id.recyclerView);

        noDataText = getView().findViewById(R.id.no_data_found);
        searchOnlineText = getView().findViewById(R.id.search_online);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        // Added once and never removed, so unlike gridSpacing this spacing applies in both list
        // and grid mode.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2));
        FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);

        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, toolbar, getResources().getString(R.string.country));
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation button goes back to the previous fragment.
                getFragmentManager().popBackStack();// pops the stack of fragments
            }
        });
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.action_sleep_timer:
                        if (getActivity() != null) {
                            // The cast assumes the host activity is a ThemedActivity.
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sleep_timer");
                        } catch (Exception e) {
                        }
                        break;

                    case R.id.action_sort_atoz:
                        // Sort items do not reorder anything here; they broadcast the menu id
                        // under the key "action", the same ids handleAction compares against.
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_atoz");
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.action_sort_ztoa:
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_ztoa");
                        } catch (Exception e) {
                        }
                        break;

                    case R.id.action_list_grid_view: {
                        // The item title always names the mode a tap would switch to. In list mode
                        // it becomes the list-view label because the grid is now showing. The
                        // title is kept in AppConstants.listGridMenuTitle so the menu can restore it.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                            try {
                                RadioApplication.getInstance().trackEvent(TAG,
                                        "Action",
                                        "event_radio_grid_view");
                            } catch (Exception e) {
                            }
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                            try {
                                RadioApplication.getInstance().trackEvent(TAG,
                                        "Action",
                                        "event_radio_list_view");
                            } catch (Exception e) {
                            }
                        }
                        // Rebuilds the layout manager and decorations for the mode just chosen.
                        refreshLayout();
                        break;
                    }
                    case R.id.action_favorite:
                        // Swaps in FavoritesFragment inside homeScreenContainer, tagged with its
                        // simple class name.
                        UiUtils.replaceFragment(NearbyCountryFragment.this
                                , new FavoritesFragment()
                                , R.id.homeScreenContainer
                                , true, FavoritesFragment.class.getSimpleName());
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_favorite");
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.action_settings:
                        openSettings();
                        break;

                    case R.id.action_sort_listeners_desc: {
                        // Same broadcast as the name sorts but with the listener id.
                        // handleAction's comparator returns 0 for this id, so the name order is
                        // left unchanged.
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_listener_desc");
                        } catch (Exception e) {
                        }
                        break;
                    }

                    case R.id.action_sort_listeners_asc: {
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_listener_asc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_bitrate_desc: {
                        // Bitrate ids are handled like the listener ids: broadcast and tracked,
                        // with no reordering by handleAction's comparator.
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_bitrate_desc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_bitrate_asc: {
                        intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,
                                    "Action",
                                    "event_radio_sort_bitrate_asc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_shutdown:
                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_shutdown");
                        } catch (Exception e) {
                        }
                        // Tracking is attempted first, so a tracking failure cannot stop the
                        // dialog from opening.
                        showShutdownDialog();
                        break;
                }
                // Returning false reports every click as not consumed, even the ones handled
                // above.
                return false;
            }
        });
        // The four listener and bitrate sort entries are hidden on this screen, so their cases
        // above are only reachable if the items are made visible again.
        Menu menu = toolbarInitializer.getToolbar().getMenu();
        menu.findItem(R.id.action_sort_bitrate_asc).setVisible(false);
        menu.findItem(R.id.action_sort_bitrate_desc).setVisible(false);
        menu.findItem(R.id.action_sort_listeners_asc).setVisible(false);
        menu.findItem(R.id.action_sort_listeners_desc).setVisible(false);

        // The title is restored from the shared AppConstants value, so it reflects the mode chosen
        // on any screen.
        menu.findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);

        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(queryListener);
        // The inner views of the SearchView are fetched by their support-library ids so they can
        // be themed to match below.
        final SearchView.SearchAutoComplete searchAutoComplete = ((SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text));
        final AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        final AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        final ImageView bg = (ImageView) getView().findViewById(R.id.imageView);
        int linkColor;
        // The dark theme gets white icons and text with a yellow link; the light theme gets black
        // ones with a blue link.
        if (darkTheme) {
            searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            bg.setImageResource(R.color.colorWhite);
            noDataText.setTextColor(getResources().getColor(R.color.white_alpha87));
            linkColor = Color.YELLOW;
        } else {
            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            bg.setImageResource(R.color.colorBlack);
            noDataText.setTextColor(getResources().getColor(R.color.black_alpha87));
            linkColor = Color.BLUE;
        }
        try {
            ImageLoader.getInstance().displayImage("drawable://2131230812", circleButton);
        } catch (Exception ex) {
            // no implementation required
        }
        searchOnlineText.setTextColor(linkColor);
        // The OR keeps the text view's existing paint flags and adds underlining, so it reads as a
        // link.
        searchOnlineText.setPaintFlags(searchOnlineText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        noDataText.setText(getString(R.string.no_country_found));
        // The inherited helper receives both the link text and the search view.
        attachSearchClick(searchOnlineText, searchView);
        // Must come after recyclerView is looked up above, because refreshLayout sets the
        // layout manager and adapter on it.
        reloadCountries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the whole country list synchronously and closes the database immediately, so
        // tuneInBase is in memory before any view exists.
        DataProvider dp = DataProvider.getInstance(getContext());
        tuneInBase = dp.getCountryList();
        dp.closeSQLiteDatabase();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Screen tracking failures are ignored so they cannot break resuming the fragment.
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception e) {
        }
    }

    /**
     * Created as a field initializer and attached to the SearchView in onActivityCreated.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves the SearchView's default submit handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // If tuneInBase is set but adapter is still null, the NullPointerException is caught
            // below and printed.
            if (tuneInBase != null) {
                try {
                    // Filter.filter works asynchronously, so the item count is read when the
                    // filter reports it has finished.
                    adapter.getFilter().filter(query.trim(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // Reads the adapter's own count rather than the count parameter. When
                            // nothing matches, the list is hidden and both the no-data text and
                            // the search-online link are shown; any match reverses that.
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
            // Returning false lets the SearchView apply its default handling of text changes.
            return false;
        }
    };
}
