/*
 * Shows the artist list read from the local database in a RecyclerView that switches between a
 * one-column list and a three-column grid, with a toolbar menu and a search box. onCreate loads
 * the list into the inherited tuneInBase before any view exists. onActivityCreated then finds the
 * views, wires the menu and the search listener and ends with reloadAdapter, which builds the
 * adapter and calls refreshLayout to attach the layout manager, the grid spacing and the adapter.
 * The display mode lives in the shared RadioApplication.displayMode and is saved to preferences on
 * each refresh. handleAction takes a sort id, sorts tuneInBase's artist list in place and hands it
 * back to the adapter.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivora.rangers.offline.custom.widgets.FastScroller;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Pojo.Artist_Info;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ThemedActivity;
import radio.pps.android.com.radio.ToolbarInitializer;
import radio.pps.android.com.radio.adapter.TuneInAdapter;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.BaseFragment;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.SleepTimerDialogFragment;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.SpaceItemDecoration;

public class ArtistListFragment extends BaseListFragment {
    /**
     * Category string passed to every trackEvent and trackScreen call in this class, assigned once
     * in the static block below.
     */
    private static final String category;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private String listKind = "Artist";
    private Toolbar toolbar;
    private SearchView searchView;
    private TuneInAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * The spacing decoration last added in grid mode, kept so refreshLayout can remove it before
     * adding a new one; without it each refresh in grid mode would stack another layer of spacing.
     */
    private BaseFragment.SpacingItemDecoration gridSpacing;
    /**
     * Filled in onActivityCreated only when still null, then used for the toolbar and the footer
     * preference lookup.
     */
    private Context context;
    private boolean pendingRefresh = false;

    static {
        category = "a";
    }

    /**
     * Saves the current mode first, then gives the RecyclerView a new GridLayoutManager with span
     * 1 for LIST or 3 for GRID; any other mode keeps the existing manager. It uses recyclerView,
     * so it must not run before onActivityCreated has found the views.
     */
    @Override
    public void refreshLayout(){
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        switch (RadioApplication.displayMode){
            case LIST:{
                layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            }
            case GRID:{
                layoutManager=new GridLayoutManager(getContext(),3, GridLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            }
            default:
                break;
        }

        // The spacing is read in pixels and is added only while in GRID mode, one at a time.
        if (gridSpacing != null) {
            recyclerView.removeItemDecoration(gridSpacing);
        }
        if (RadioApplication.displayMode.getValue()== ViewType.GRID.getValue()){
            int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            gridSpacing = new BaseFragment.SpacingItemDecoration(spacing);
            recyclerView.addItemDecoration(gridSpacing);
        }

        // The adapter is set again after the manager changes, so the adapter that reloadAdapter
        // just built is attached here.
        recyclerView.setAdapter(adapter);
    }

    /**
     * After the base class sees the id, the list is sorted in place: A to Z compares names
     * directly, Z to A swaps the arguments, and any other id makes every pair compare equal, so
     * the stable Collections.sort keeps the order as it was. For example, with "Beta" and "Abba",
     * A to Z returns a positive value for Beta against Abba, so Abba comes first. A null
     * tuneInBase, list, name or adapter throws NullPointerException, which is caught and printed,
     * so the list can stay unsorted or be sorted without the adapter being told.
     */
    @Override
    public void handleAction(final int sortOrder) {
        super.handleAction(sortOrder);
        try {
            Collections.sort(tuneInBase.getArtistInfoList(), new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareArtists((Artist_Info) o1, (Artist_Info) o2);
                }

                public int compareArtists(Artist_Info artist_Info1, Artist_Info artist_Info2) {
                    switch (sortOrder) {
                        case R.id.action_sort_atoz:
                            return artist_Info1.getArtistName().compareTo(artist_Info2.getArtistName());
                        case R.id.action_sort_ztoa:
                            return artist_Info2.getArtistName().compareTo(artist_Info1.getArtistName());
                        default:
                            return 0;
                    }
                }
            });
            // Passes the resorted data to the adapter; without this the view keeps the old order.
            adapter.updateData(tuneInBase);
        }catch (NullPointerException err){
            err.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter from tuneInBase and applies the layout; when onCreate got no list,
     * nothing happens. An IllegalStateException from building the adapter or from refreshLayout is
     * swallowed, and if it came from refreshLayout the new adapter is already stored but may not
     * be attached.
     */
    public void reloadAdapter(){
        if (tuneInBase != null) {
            try {
                adapter = createAdapter(3, tuneInBase);
                refreshLayout();
            }catch (IllegalStateException e){

            }
        }
    }

    /**
     * Every view lookup here goes through getView(), so this needs the view that onCreateView
     * inflated. The progress bar is hidden because the data was already read in onCreate, and the
     * SpaceItemDecoration added here is separate from the grid spacing, so refreshLayout never
     * removes it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            context = getContext();
        }
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        progressBar.setVisibility(View.GONE);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rcViewStationList);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(),2));
        FastScroller fastscroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        fastscroller.setRecyclerView(recyclerView);
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(context, toolbar, getResources().getString(R.string.Artist));
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });
        // Each sort item sends the same local broadcast action with its own menu id in the
        // "action" extra and then logs an event. Every analytics call sits in its own try block,
        // so a tracking failure does not stop the menu action.
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_sort_atoz: {
                        // The extra carries the menu id itself. For the two name sorts, that id is
                        // one handleAction switches on.
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_atoz);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_atoz");
                        } catch (Exception e) {

                        }
                        return false;
                    }
                    case R.id.action_sort_ztoa: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_ztoa);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_ztoa");
                        } catch (Exception e) {

                        }
                        return false;
                    }

                    case R.id.action_sort_bitrate_asc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_asc);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_bitrate_asc");
                        } catch (Exception e) {

                        }
                        return false;
                    }

                    case R.id.action_sort_bitrate_desc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_desc);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_bitrate_desc");
                        } catch (Exception e) {

                        }
                        return false;
                    }

                    case R.id.action_sort_listeners_asc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_asc);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_listener_asc");
                        } catch (Exception e) {

                        }
                        return false;
                    }

                    case R.id.action_sort_listeners_desc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_desc);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sort_listener_desc");
                        } catch (Exception e) {

                        }
                        return false;
                    }
                    // The event is logged before the shutdown dialog is shown.
                    case R.id.action_shutdown: {
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_shutdown");
                        } catch (Exception e) {

                        }
                        showShutdownDialog();
                        return false;
                    }

                    case R.id.action_sleep_timer: {
                        // Needs an attached activity; the cast to ThemedActivity throws
                        // ClassCastException if the host is of another type.
                        if (getActivity() != null) {
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_sleep_timer");
                        } catch (Exception e) {

                        }
                        return false;
                    }

                    case R.id.action_settings: {
                        // Unlike the other handled items, settings logs no event.
                        openSettings();
                        return false;
                    }

                    // The title always names the mode the next tap would switch to. It is kept in
                    // AppConstants.listGridMenuTitle so the menu setup below can restore it.
                    case R.id.action_list_grid_view: {
                        // Example: in LIST, a tap stores the list_view title, sets the mode to
                        // GRID and logs the grid event; refreshLayout below then switches to three
                        // columns and saves GRID to preferences.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                            try {
                                RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_grid_view");
                            } catch (Exception e) {

                            }
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                            try {
                                RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_list_view");
                            } catch (Exception e) {

                            }
                        }
                        // Applies the new mode and saves it through refreshLayout.
                        refreshLayout();
                        return false;
                    }

                    case R.id.action_favorite: {
                        // Hands this fragment, a new FavoritesFragment, the home screen container
                        // id and the class's simple name to UiUtils.replaceFragment.
                        UiUtils.replaceFragment(ArtistListFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true,FavoritesFragment.class.getSimpleName());
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_favorite");
                        } catch (Exception e) {

                        }
                        return false;
                    }
                    case R.id.action_colored_footer: {
                        // Flips the check, then saves the new value. The range passed next runs
                        // from 0 across the whole artist list, when one was loaded. This is the
                        // only branch that returns true.
                        item.setChecked(!item.isChecked());
                        PrefsManager.getInstance(getContext()).setColoredFooters(item.isChecked());
                        // Guards against a tap before any data or adapter exists.
                        if (tuneInBase != null && adapter != null) {
                            adapter.notifyItemRangeChanged(0, tuneInBase.getArtistInfoList().size());
                        }
                        try {
                            RadioApplication.getInstance().trackEvent(category, "Action", "event_radio_colored_footer");
                        } catch (Exception e) {

                        }
                        return true;
                    }

                    default:
                        break;
                }
                // Ids not handled above fall through to false.
                return false;
            }
        });

        // Read after setupMenu so the items looked up below already exist in the toolbar menu.
        Menu menu = toolbarInitializer.getToolbar().getMenu();
        { // initialize the layout item
            // handleAction only acts on the two name ids, so the bitrate and listener sorts are
            // hidden.
            menu.findItem(R.id.action_sort_bitrate_asc).setVisible(false);
            menu.findItem(R.id.action_sort_bitrate_desc).setVisible(false);
            menu.findItem(R.id.action_sort_listeners_asc).setVisible(false);
            menu.findItem(R.id.action_sort_listeners_desc).setVisible(false);
            menu.findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);
            // The footer check starts from the saved preference, read with the cached context.
            boolean isEnable= PrefsManager.getInstance(context).getColoredFooters();
            MenuItem itemColoredFooter = menu.findItem(R.id.action_colored_footer);
            itemColoredFooter.setChecked(isEnable);

            itemColoredFooter.setVisible(true);
        }
        // The search box filters the adapter through queryListener; its icons and text colours
        // follow the theme below.
        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search_artist_name));
        searchView.setOnQueryTextListener(queryListener);
        android.support.v7.widget.SearchView.SearchAutoComplete searchAutoComplete = (android.support.v7.widget.SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchButton = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView imageView =( ImageView) getView().findViewById(R.id.imageView);
        // darkTheme is inherited; a dark theme gets white icons and text, a light one black.
        if (this.darkTheme) {
            searchButton.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            // The image view is given a colour resource as its image.
            imageView.setImageResource(R.color.colorWhite);
        } else {
            searchButton.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            imageView.setImageResource(R.color.colorBlack);
        }
        // Runs last, once the menu and search box are ready, so the list appears in the saved
        // mode.
        reloadAdapter();
    }

    /**
     * onQueryTextChange filters on its text trimmed, so "  abba " filters as "abba". onQueryTextSubmit ignores its text.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        // Returning false leaves the submit to the SearchView's default handling.
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing before the data and adapter exist does nothing. Android's Filter runs the
            // filtering asynchronously, so the list updates after this returns.
            if (tuneInBase != null && adapter != null) {
                adapter.getFilter().filter(newText.trim());
            }
            return false;
        }
    };

    /**
     * Reads the artist list through the DataProvider singleton and closes the database right
     * after, before any view exists, so tuneInBase is ready when reloadAdapter runs; a null result
     * makes reloadAdapter skip.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataProvider dataProvider = DataProvider.getInstance(getContext());
        tuneInBase = dataProvider.getArtistList();
        dataProvider.closeSQLiteDatabase();
    }

    /**
     * Inflates genrebasedstationlistlayout, so every id looked up in onActivityCreated must exist
     * in that layout.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.genrebasedstationlistlayout, viewGroup, false);
    }

    /**
     * The base class restarts the auto slide timer, then the screen view is logged under category,
     * with failures ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            RadioApplication.getInstance().trackScreen(category);
        } catch (Exception e) {

        }
    }
}
