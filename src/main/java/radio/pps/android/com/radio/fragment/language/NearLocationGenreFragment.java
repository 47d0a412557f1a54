/*
 * Shows a list of genres handed to the fragment in its arguments, as a list or a grid, with a
 * toolbar menu, a search box and an empty-state message. onCreate reads the parcelable "listGenre"
 * into the inherited tuneInBase. onActivityCreated then binds the views, builds the toolbar menu
 * and calls reloadAdapter, which builds the adapter and hands it to refreshLayout. The sort menu
 * items do not sort directly: each sends a local broadcast carrying its menu id, and handleAction
 * sorts tuneInBase by such an id and pushes the result to the adapter. The display mode lives in
 * the static RadioApplication.displayMode and the menu label in AppConstants.listGridMenuTitle, so
 * both carry across screens.
 */
package radio.pps.android.com.radio.fragment.language;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import radio.pps.android.com.radio.Pojo.Genre;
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

/**
 * Extends HomeFragment and uses its tuneInBase, darkTheme, createAdapter, openSettings,
 * showShutdownDialog and attachSearchClick, overriding refreshLayout and handleAction.
 */
public class NearLocationGenreFragment extends HomeFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SearchView searchView;
    private TuneInAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Held so refreshLayout can remove the previous spacing before adding new spacing; without it,
     * each switch to grid would stack another margin.
     */
    private SpacingItemDecoration gridSpacing;
    private Toolbar toolbar;
    private String searchQuery = "";
    private TextView noDataFoundView;
    private TextView searchOnlineView;
    private CircleButton circleButton;
    private boolean searchActive = false;
    /**
     * Used both as the analytics event category and as the screen name tracked in onResume.
     */
    private static final String TAG = "d";
    /**
     * Filled only while still null, so later onActivityCreated calls keep the first context.
     */
    private Context fragmentContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.nearlocationbasedstationlayout, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fragmentContext == null) fragmentContext = getContext();

        // The progress bar is hidden from the start, and nothing in this fragment shows it again.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBarGenreBased);
        progressBar.setVisibility(View.GONE);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        noDataFoundView = (TextView) getView().findViewById(R.id.no_data_found);
        searchOnlineView = (TextView) getView().findViewById(R.id.search_online);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // This spacing is added once per onActivityCreated and stays in all modes; the grid-only
        // spacing in refreshLayout is added on top of it.
        recyclerView.addItemDecoration(new radio.pps.android.com.radio.utils.SpaceItemDecoration(getContext(), 2));
        final FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.fastscroller);
        // The fast scroller follows this recycler, so it must be bound after the recycler lookup.
        fastScroller.setRecyclerView(recyclerView);

        ToolbarInitializer initializer = new ToolbarInitializer(fragmentContext, toolbar, getResources().getString(R.string.Genre));

        initializer.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops the fragment back stack, returning to the screen that
                // opened the genre list.
                getFragmentManager().popBackStack();
            }
        });
        // The listener returns true only for the colored-footer toggle; every other branch ends by
        // returning false.
        initializer.setupMenu(R.menu.menu_overall, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_colored_footer:
                        // The checkable item does not toggle itself, so its state is flipped by
                        // hand and saved. Then every row is redrawn: with 40 genres,
                        // updateRange(0, 40) covers all of them.
                        item.setChecked(!item.isChecked());
                        radio.pps.android.com.radio.utils.PrefsManager.getInstance(getContext()).setColoredFooters(item.isChecked());
                        adapter.updateRange(0, tuneInBase.getGenreList().size());
                        // Analytics errors are swallowed here and in the other branches, so the
                        // menu action still takes effect.
                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_radio_colored_footer");
                        } catch (Exception e) {

                        }
                        return true;
                    case R.id.action_favorite:
                        // Replaces this screen inside homeScreenContainer with FavoritesFragment,
                        // tagged with that class's simple name.
                        UiUtils.replaceFragment(NearLocationGenreFragment.this, new FavoritesFragment(), R.id.homeScreenContainer, true, FavoritesFragment.class.getSimpleName());
                        try {
                            RadioApplication.getInstance().trackEvent(TAG, "Action", "event_radio_favorite");
                        } catch (Exception e) {

                        }
                        break;
                    case R.id.action_list_grid_view:
                        // AppConstants.listGridMenuTitle holds the title shown for the next toggle.
                        // Switching to grid shows the list label, and switching to list shows the
                        // grid label. The toolbar setup later reads it back as the item title.
                        if (RadioApplication.displayMode.getValue() == ViewType.LIST.getValue()) {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.list_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            // displayMode is static, so the new mode also applies to other screens
                            // that read it.
                            RadioApplication.displayMode = ViewType.GRID;

                            try {
                                RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_grid_view");
                            }catch (Exception ex){}
                        } else {
                            AppConstants.listGridMenuTitle = getResources().getString(R.string.grid_view);
                            item.setTitle(AppConstants.listGridMenuTitle);
                            RadioApplication.displayMode = ViewType.LIST;

                            try {
                                RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_list_view");
                            }catch (Exception ex){}
                        }
                        // Rebuilds the layout manager and spacing for the new mode and saves that
                        // mode to preferences.
                        refreshLayout();
                        return false;
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_sort_atoz:
                        // Sort requests go out as a local broadcast with the menu id in the
                        // "action" extra; handleAction below sorts by the same ids.
                        Intent intent = new Intent("com.android.pps.sort.list.broadcast");
                        intent.putExtra("action", R.id.action_sort_atoz);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_atoz");
                        }catch (Exception ex){}
                        break;
                    case R.id.action_sort_ztoa:
                        Intent intent1 = new Intent("com.android.pps.sort.list.broadcast");
                        intent1.putExtra("action", R.id.action_sort_ztoa);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_ztoa");
                        }catch (Exception ex){}
                        break;
                    // Although the id says bitrate, this item is retitled to station count during
                    // setup, and handleAction sorts it by Genre.getCount.
                    case R.id.action_sort_bitrate_asc:
                        Intent intent2 = new Intent("com.android.pps.sort.list.broadcast");
                        intent2.putExtra("action", R.id.action_sort_bitrate_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_bitrate_asc");
                        }catch (Exception ex){}
                        break;
                    case R.id.action_sort_bitrate_desc:
                        Intent intent3 = new Intent("com.android.pps.sort.list.broadcast");
                        intent3.putExtra("action", R.id.action_sort_bitrate_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent3);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_bitrate_desc");
                        }catch (Exception ex){}
                        break;
                    // The listener sort items are hidden during setup, so this branch and the next
                    // are only reached if the items are shown elsewhere.
                    case R.id.action_sort_listeners_asc:
                        Intent intent4 = new Intent("com.android.pps.sort.list.broadcast");
                        intent4.putExtra("action", R.id.action_sort_listeners_asc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent4);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_listener_asc");
                        }catch (Exception ex){}
                        break;

                    case R.id.action_sort_listeners_desc:
                        Intent intent5 = new Intent("com.android.pps.sort.list.broadcast");
                        intent5.putExtra("action", R.id.action_sort_listeners_desc);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent5);

                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sort_listener_desc");
                        }catch (Exception ex){}
                        break;

                    case R.id.action_shutdown:
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_shutdown");
                        }catch (Exception ex){}

                        // Returns false after showing the shutdown dialog, the same as most other
                        // branches.
                        showShutdownDialog();

                        return false;
                    case R.id.action_sleep_timer:
                        // The dialog needs a host activity, so nothing is shown once the fragment
                        // is detached; the cast requires the host to be a ThemedActivity.
                        if (getActivity() != null)
                            SleepTimerDialogFragment.showDialog((ThemedActivity) getActivity());
                        try {
                            RadioApplication.getInstance().trackEvent(TAG,"Action","event_radio_sleep_timer");
                        }catch (Exception ex){}
                        break;

                }
                return false;
            }
        });
        // The menu exists only after setupMenu, so these adjustments must follow it. They relabel
        // the bitrate sorts as station-count sorts, hide the listener sorts, and restore the
        // list/grid label from the shared title.
        Menu menu = initializer.getToolbar().getMenu();
        menu.findItem(R.id.action_sort_bitrate_asc).setTitle(R.string.action_station_count_asc);
        menu.findItem(R.id.action_sort_bitrate_desc).setTitle(R.string.action_station_count_dsc);
        menu.findItem(R.id.action_sort_listeners_asc).setVisible(false);
        menu.findItem(R.id.action_sort_listeners_desc).setVisible(false);
        menu.findItem(R.id.action_list_grid_view).setTitle(AppConstants.listGridMenuTitle);
        // The check mark mirrors the saved colored-footer preference each time the view is built.
        boolean coloredFooters = PrefsManager.getInstance(fragmentContext).getColoredFooters();
        MenuItem coloredFooterItem = menu.findItem(R.id.action_colored_footer);
        coloredFooterItem.setChecked(coloredFooters);
        coloredFooterItem.setVisible(true);

        searchView = (SearchView) getView().findViewById(R.id.searchView1);
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(queryTextListener);
        // When the search box gains focus, the app bar collapses with animation to give the
        // results more room.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AppBarLayout) getView().findViewById(R.id.htab_appbar)).setExpanded(false, true);
                }
            }
        });

        // These inner views are looked up by their AppCompat ids so the icons and text can be
        // recolored for the theme.
        final SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        AppCompatImageView searchCloseIcon = (AppCompatImageView) searchView.findViewById(R.id.search_close_btn);
        AppCompatImageView searchIcon = (AppCompatImageView) searchView.findViewById(R.id.search_mag_icon);
        ImageView toolbarImage = (ImageView) getView().findViewById(R.id.imageView);
        int linkColor;
        // The dark theme uses white icons, light text and a yellow link, and the light theme uses
        // black icons, dark text and a blue link.
        if (darkTheme) {
            searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
            searchCloseIcon.setImageResource(R.drawable.ic_close_white_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.white_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white_alpha54));
            toolbarImage.setImageResource(R.color.colorWhite);
            noDataFoundView.setTextColor(getResources().getColor(R.color.white_alpha87));
            linkColor = Color.YELLOW;
        } else {
            searchIcon.setImageResource(R.drawable.ic_search_black_24dp);
            searchCloseIcon.setImageResource(R.drawable.ic_close_black_24dp);
            searchEditText.setTextColor(getResources().getColor(R.color.black_alpha87));
            searchEditText.setHintTextColor(getResources().getColor(R.color.black_alpha54));
            toolbarImage.setImageResource(R.color.colorBlack);
            noDataFoundView.setTextColor(getResources().getColor(R.color.black_alpha87));
            linkColor = Color.BLUE;
        }

        // Any exception from the image loader is ignored so the rest of the setup still runs.
        try {
            ImageLoader.getInstance().displayImage("drawable://2131230812", circleButton);
        } catch (final Exception ignored) {

        }

        // The adapter is built before the empty-state check below and before the link is wired.
        reloadAdapter();

        searchOnlineView.setTextColor(linkColor);
        // OR-ing in the underline flag keeps the paint flags the view already has.
        searchOnlineView.setPaintFlags(searchOnlineView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A null or empty genre list shows the no-data message and the search-online link; any
        // other list hides both.
        if (tuneInBase.getGenreList() == null || tuneInBase.getGenreList().isEmpty()) {
            noDataFoundView.setVisibility(View.VISIBLE);
            searchOnlineView.setVisibility(View.VISIBLE);
        } else {
            noDataFoundView.setVisibility(View.GONE);
            searchOnlineView.setVisibility(View.GONE);
        }
        // Connects the search-online link to this search view.
        attachSearchClick(searchOnlineView, searchView);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Screen tracking runs on every resume, not just the first, and any failure is
            // ignored.
            RadioApplication.getInstance().trackScreen(TAG);
        }catch (Exception ex){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu belongs to the fragment's own toolbar, so the activity options menu is not
        // used.
        setHasOptionsMenu(false);
        // The arguments must exist and carry "listGenre"; a missing bundle throws here.
        tuneInBase = getArguments().getParcelable("listGenre");
    }

    public void reloadAdapter() {
        // Does nothing while tuneInBase is null, leaving the current adapter in place.
        if (tuneInBase != null) {
            try {
                // If createAdapter throws IllegalStateException, the old adapter stays. If
                // refreshLayout throws it, the new adapter is kept but may not be attached.
                adapter = createAdapter(2, tuneInBase);
                refreshLayout();
            } catch (final IllegalStateException ignored) {

            }
        }
    }

    @Override
    public void refreshLayout() {
        // The mode is saved before the layout is rebuilt, so the preference always matches the
        // mode last applied.
        radio.pps.android.com.radio.utils.PrefsManager.getInstance(getContext()).setListGridMode(RadioApplication.displayMode);
        switch (RadioApplication.displayMode) {
            case GRID:
                // Grid mode uses three columns. List mode reuses GridLayoutManager with one
                // column, so the field keeps a single type.
                layoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case LIST:
                layoutManager = new GridLayoutManager(getContext(), 1, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
        }
        // Only grid mode adds the card spacing decoration, one at a time.
        if (gridSpacing != null) {
            recyclerView.removeItemDecoration(gridSpacing);
        }
        // Only grid mode gets the extra card spacing, sized from spacing_card_album_grid; it needs
        // an attached activity to read the dimension.
        if (RadioApplication.displayMode.getValue() == radio.pps.android.com.radio.type.ViewType.GRID.getValue()) {
            final int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
            gridSpacing = new SpacingItemDecoration(margin);
            recyclerView.addItemDecoration(gridSpacing);
        }
        // The adapter is attached after the layout manager and decorations, so it lays out under
        // the new mode.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleAction(int action) {
        // The base handler runs first, then the genre list is sorted in place and the adapter is
        // given the sorted data.
        super.handleAction(action);
        try {
            Collections.sort(tuneInBase.getGenreList(), new Comparator<Genre>() {
                @Override
                public int compare(final Genre genre1, final Genre genre2) {
                    // An unrecognised id makes every pair compare equal. Because Collections.sort
                    // is stable, the list keeps its order.
                    switch (action) {
                        case R.id.action_sort_atoz:
                            return genre1.getGenreName().compareTo(genre2.getGenreName());
                        case R.id.action_sort_ztoa:
                            return genre2.getGenreName().compareTo(genre1.getGenreName());
                        case R.id.action_sort_bitrate_asc:
                            // Counts are boxed to compare them. Ascending puts a genre with 5
                            // stations before one with 12, and the descending case swaps the
                            // arguments.
                            return new Integer(genre1.getCount()).compareTo(new Integer(genre2.getCount()));
                        case R.id.action_sort_bitrate_desc:
                            return new Integer(genre2.getCount()).compareTo(new Integer(genre1.getCount()));

                    }
                    return 0;
                }
            });
            adapter.updateData(tuneInBase);
        } catch (final NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the adapter as the user types; submitting adds nothing beyond this.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView, since filtering already
            // happened on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // No filtering is attempted until genre data exists.
            if (tuneInBase != null) {
                try {
                    // Surrounding whitespace is trimmed, so a query of only spaces filters as an
                    // empty query.
                    // Update the empty-state views once the filter has applied
                    adapter.getFilter().filter(newText.trim(), new Filter.FilterListener() {


                        @Override
                        public void onFilterComplete(int count) {
                            // The callback checks the adapter's item count rather than its count
                            // argument. A query such as "zzz" that matches nothing hides the list
                            // and shows both empty-state views.
                            if (adapter.getItemCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                noDataFoundView.setVisibility(View.VISIBLE);
                                searchOnlineView.setVisibility(View.VISIBLE);

                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                searchOnlineView.setVisibility(View.GONE);
                                noDataFoundView.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure such as a missing adapter is printed, and the visibility of the
                    // views stays unchanged.
                    e.printStackTrace();
                }
            }
            // Returning false lets the SearchView keep its default behavior for text changes.
            return false;
        }
    };
}
