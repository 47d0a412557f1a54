/*
 * Shows the languages read from the local database in a RecyclerView that can switch between a
 * three-column grid and a one-column list, be filtered by typing in a search field, and be sorted
 * by name. onCreate loads the list into the inherited tuneInBase before any view exists.
 * onActivityCreated then binds the views, wires the toolbar menu and search listener, and ends
 * with reloadLanguages, which builds the adapter and applies the layout through refreshLayout.
 * Sort menu choices go out as local broadcasts carrying the menu id, while handleAction sorts the
 * shared list in place by name and hands it back to the adapter. The display mode lives in a
 * static field on RadioApplication and is saved through PrefsManager on every layout refresh.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivora.rangers.offline.custom.widgets.FastScroller;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;

import radio.pps.android.com.radio.CustomWidgets.CircleButton;
import radio.pps.android.com.radio.Databases.DataProvider;
import radio.pps.android.com.radio.Pojo.Language;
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

/**
 * Relies on inherited members it does not declare: tuneInBase, darkTheme, createAdapter,
 * showShutdownDialog and openSettings.
 */
public class LanguageListFragment extends HomeFragment {

    /**
     * Set only when still null, so later onActivityCreated calls keep the first context; used for
     * the toolbar and the colored-footer preference.
     */
    private Context fragmentContext;

    private ProgressBar progressBar;
    private TuneInAdapter languageAdapter;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private GridLayoutManager layoutManager;
    /**
     * Holds the extra grid-only decoration so refreshLayout can remove it before adding a new one;
     * without this, every toggle into grid mode would stack one more spacing.
     */
    private SpacingItemDecoration gridSpacing;
    private Toolbar toolbar;
    private CircleButton circleButton;
    private String searchQuery = "";
    private boolean searchExpanded = false;

    @Override
    public void refreshLayout() {
        // Saves the static mode before applying it, so the choice is stored whichever branch runs.
        PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        // Both modes use GridLayoutManager and differ only in span count, 3 for GRID and 1 for
        // LIST, so the rest of the code never depends on the manager type.
        switch (RadioApplication.displayMode) {
            case GRID:
                layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }
        // Grid mode adds one extra card spacing on top of the SpaceItemDecoration added in
        // onActivityCreated.
        if (gridSpacing != null) {
            // Removing first keeps at most one grid spacing attached: toggling GRID, LIST, GRID
            // adds it, removes it and adds a new one, never two at once.
            recyclerView.removeItemDecoration(gridSpacing);
        }
        if (RadioApplication.displayMode.getValue() == ViewType.GRID.getValue()) {
            int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            gridSpacing = new SpacingItemDecoration(spacing);
            recyclerView.addItemDecoration(gridSpacing);
        }
        // Setting the adapter again makes RecyclerView rebind every item under the newly set
        // layout manager.
        recyclerView.setAdapter(languageAdapter);
    }

    @Override
    public void handleAction(final int action) {
        // The parent handles the action first; the name sort below runs for every action id.
        super.handleAction(action);
        try {
            // Sorts tuneInBase's list in place and checks the action inside each comparison; for
            // any id other than A–Z or Z–A every pair compares equal, and since Collections.sort
            // is stable the order is unchanged, though updateData still runs.
            Collections.sort(tuneInBase.getListLanguage(), new Comparator<Language>() {

                public int compare(Language language1, Language language2) {
                    switch (action) {
                        case R.id.action_sort_atoz:
                            // String.compareTo is case-sensitive by code point, so "Zulu" sorts
                            // before "arabic" because uppercase letters have lower values.
                            return language1.getLanguageName().compareTo(language2.getLanguageName());
                        case R.id.action_sort_ztoa:
                            // Z–A reuses the same comparison with the arguments swapped.
                            return language2.getLanguageName().compareTo(language1.getLanguageName());
                        default:
                            return 0;
                    }
                }
            });
            languageAdapter.updateData(tuneInBase);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter over the current tuneInBase and reapplies the layout; does nothing
     * when onCreate loaded no data.
     */
    public void reloadLanguages() {
        if (tuneInBase != null) {
            try {
                // If createAdapter throws IllegalStateException the old adapter stays; if
                // refreshLayout throws it, the new adapter is kept but may not be attached. Either
                // way the exception is dropped.
                languageAdapter = createAdapter(5, tuneInBase);
                refreshLayout();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fragmentContext == null)
            fragmentContext = getContext();
        // Views come from getView, so this needs the layout already inflated by onCreateView.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        // The data was read synchronously in onCreate, so the progress bar is hidden from the
        // start.
        progressBar.setVisibility(View.GONE);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The base spacing is added only here; refreshLayout adds or removes just the grid extra
        // on top of it.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2));
        FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView);
        ToolbarInitializer toolbarInitializer = new ToolbarInitializer(fragmentContext, toolbar, getResources().getString(R.string.language));
        toolbarInitializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation pops the fragment back stack, returning to the previous screen.
                getFragmentManager().popBackStack();
            }
        });
        // Each branch performs its action and records an analytics event in its own empty
        // try/catch, so a tracking failure never stops the action; only the colored-footer branch
        // reports the click as consumed.
        toolbarInitializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_shutdown:
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_shutdown");
                        } catch (Exception e) {
                        }
                        // The event is tracked before the dialog appears.
                        showShutdownDialog();
                        break;
                    case R.id.action_sleep_timer:
                        // When the fragment is detached no dialog is shown, but the event is still
                        // tracked.
                        if (getActivity() != null) {
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        }
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sleep_timer");
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.action_sort_atoz: {
                        // Sorting is not done here: the menu id travels in the "action" extra of a
                        // LocalBroadcastManager broadcast, which reaches only receivers inside
                        // this app process.
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_atoz");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_ztoa: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_ztoa");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    // The bitrate and listener sort items are hidden further down, so these
                    // branches run only if those items are made visible again.
                    case R.id.action_sort_bitrate_asc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_bitrate_asc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_bitrate_desc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_bitrate_desc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_listeners_asc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_listener_asc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_sort_listeners_desc: {
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_sort_listener_desc");
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.action_list_grid_view:
                        // The menu title names the mode the next tap will switch to: moving from
                        // LIST to GRID sets the title to the list-view string. The title is kept
                        // in static AppConstants so the menu setup below can restore it.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.GRID;
                            try {
                                RadioApplication trackerApp = RadioApplication.getInstance();
                                trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_grid_view");
                            } catch (Exception e) {
                            }
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;
                            try {
                                RadioApplication trackerApp = RadioApplication.getInstance();
                                trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_list_view");
                            } catch (Exception e) {
                            }
                        }
                        // Applies the new mode and also saves it to preferences.
                        refreshLayout();
                        break;
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_favorite:
                        // Swaps this screen for the favorites fragment in the home container,
                        // tagged by its simple class name.
                        UiUtils.replaceFragment(LanguageListFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_favorite");
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.action_colored_footer:
                        // The checkbox is flipped by hand because a checkable menu item does not
                        // toggle itself on click. The new state is saved, then every row from 0 to
                        // the list size is refreshed.
                        item.setChecked(!item.isChecked());
                        PrefsManager.getInstance(getContext()).setColoredFooters(item.isChecked());
                        languageAdapter.updateRange(0, tuneInBase.getListLanguage().size());
                        try {
                            RadioApplication trackerApp = RadioApplication.getInstance();
                            trackerApp.trackEvent("LanguageListFragment", "Action", "event_radio_colored_footer");
                        } catch (Exception e) {
                        }
                        return true;
                }
                // Both unhandled items and the branches that break return false here.
                return false;
            }
        });

        // The menu is read after setupMenu has filled it, so findItem can locate these ids; only
        // the name sorts stay visible here.
        Menu menu = toolbarInitializer.getToolbar().getMenu();
        menu.findItem(R.id.action_sort_bitrate_asc).setVisible(false);
        menu.findItem(R.id.action_sort_bitrate_desc).setVisible(false);
        menu.findItem(R.id.action_sort_listeners_asc).setVisible(false);
        menu.findItem(R.id.action_sort_listeners_desc).setVisible(false);
        // Restores the toggle title from static state so it matches the current display mode.
        menu.findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);

        boolean coloredFooters = PrefsManager.getInstance(fragmentContext).getColoredFooters();
        MenuItem coloredFooter = menu.findItem(R.id.action_colored_footer);
        // The checkbox starts from the saved preference, not from the menu resource.
        coloredFooter.setChecked(coloredFooters);
        coloredFooter.setVisible(true);

        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search));
        // queryListener is a field initialised when the fragment is constructed, so it already
        // exists at this point.
        searchView.setOnQueryTextListener(queryListener);

        // The inner views of the support SearchView are found by the support library's own ids so
        // their icons and text colors can be changed.
        SearchView.SearchAutoComplete cursorET = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchButton = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView searchBackground = (ImageView) getView().findViewById(R.id.imageView);

        // darkTheme gets white icons and text on a white background image; the light theme gets
        // black ones on a black image.
        if (darkTheme) {
            searchButton.setImageResource(R.drawable.ic_search_white_24dp);
            closeButton.setImageResource(R.drawable.ic_close_white_24dp);
            cursorET.setTextColor(getResources().getColor(R.color.white_alpha87));
            cursorET.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            searchBackground.setImageResource(R.color.colorWhite);
        } else {
            searchButton.setImageResource(R.drawable.ic_search_black_24dp);
            closeButton.setImageResource(R.drawable.ic_close_black_24dp);
            cursorET.setTextColor(getResources().getColor(R.color.black_alpha87));
            cursorET.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            searchBackground.setImageResource(R.color.colorBlack);
        }

        try {
            // Any exception from the image loader is dropped so that setup still reaches
            // reloadLanguages.
            ImageLoader.getInstance().displayImage("drawable://2131230812", circleButton);
        } catch (Exception e) {
        }
        // Runs last so the recycler view and menu exist before refreshLayout uses them.
        reloadLanguages();
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets SearchView perform its default submit handling; filtering
            // already happens as the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (tuneInBase != null) {
                if (languageAdapter != null) {
                    // Filters on every keystroke with trimmed text, so " hin " filters by "hin".
                    // Typing before reloadLanguages has built the adapter is ignored.
                    languageAdapter.getFilter().filter(newText.trim());
                }
            }
            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read synchronously and the database is closed at once, so getLanguageList
        // must finish reading before this returns.
        DataProvider dataProvider = DataProvider.getInstance(getContext());
        tuneInBase = dataProvider.getLanguageList();
        dataProvider.closeSQLiteDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id looked up in onActivityCreated must exist in this layout.
        return inflater.inflate(R.layout.nearlocationbasedstationlayout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            RadioApplication trackerApp = RadioApplication.getInstance();
            // Counts a screen view on every resume, including returns from other screens; tracking
            // errors are ignored.
            trackerApp.trackScreen("LanguageListFragment");
        } catch (Exception e) {
        }
    }
}
