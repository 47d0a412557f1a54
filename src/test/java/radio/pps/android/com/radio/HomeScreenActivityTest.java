/*
 * Robolectric tests for the two main screens: the activity that StartApp.launch returns, and the
 * classic HomeScreenActivity. The first test follows the toolbar's shutdown action through its
 * confirmation dialog to the HomeScreenActivity intent it starts. It builds the classic screen
 * from that intent and checks each bottom tab's fragment and first row. The second test runs every
 * drawer entry on both screens through walkDrawer, then checks that a tab entry on the classic
 * screen empties the back stack. The shown and firstRow helpers read whatever fragment sits in
 * homeScreenContainer, so each check comes after a StartApp.run call that follows the action.
 */
package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivora.rangers.offline.acitivities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import radio.pps.android.com.radio.fragment.language.ArtistListFragment;
import radio.pps.android.com.radio.fragment.language.LanguageListFragment;
import radio.pps.android.com.radio.fragment.language.LanguageWorldListFragment;
import radio.pps.android.com.radio.fragment.language.NearLocationGenreFragment;
import radio.pps.android.com.radio.fragment.language.NearbyCountryFragment;
import radio.pps.android.com.radio.fragment.language.Top500Fragment;
import radio.pps.android.com.radio.fragments.FavoritesFragment;
import radio.pps.android.com.radio.fragments.RecentFragment;
import radio.pps.android.com.radio.fragments.SearchFragment;
import radio.pps.android.com.radio.fragments.SettingsFragment;
import standin.StartApp;

public class HomeScreenActivityTest extends AppTestBase {

    /**
     * Returns null when the container holds no fragment, so an instanceof check on the result
     * fails instead of throwing.
     */
    private static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer);
    }

    /**
     * Reads child 0 of the laid-out list, which is the first visible row, not necessarily adapter
     * item 0; a fragment with no view or an empty list throws a NullPointerException here.
     */
    private static String firstRow(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvStationName)).getText().toString();
    }

    @Test
    public void shutdownOpensClassicScreenWhoseTabsShowTheirLists() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_shutdown, 0);
        StartApp.run(200);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent rather than a bare one keeps whatever extras the
        // shutdown flow put into it.
        HomeScreenActivity classic = Robolectric.buildActivity(HomeScreenActivity.class, started).setup().get();
        StartApp.run(1500);
        // The classic screen opens on the Top 500 tab, whose first row is the same station that
        // heads the home screen's Top 500 row.
        assertTrue(shown(classic) instanceof Top500Fragment);
        assertEquals("Top 40 USA", firstRow(shown(classic)));
        BottomNavigationView tabs = classic.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.bttm_nav_genre);
        StartApp.run(500);
        // the genre list the launcher loaded, handed on by the shutdown flow
        assertTrue(shown(classic) instanceof NearLocationGenreFragment);
        assertEquals("Bengali", firstRow(shown(classic)));
        tabs.setSelectedItemId(R.id.bttm_nav_country);
        StartApp.run(500);
        assertTrue(shown(classic) instanceof NearbyCountryFragment);
        assertEquals("France", firstRow(shown(classic)));
        tabs.setSelectedItemId(R.id.bttm_nav_language);
        StartApp.run(500);
        // For the language tab only the fragment type is checked.
        assertTrue(shown(classic) instanceof LanguageWorldListFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreensOnBothMainScreens() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        walkDrawer(home, LanguageListFragment.class);
        // This classic screen is built from the home screen's own intent, not from the shutdown
        // flow.
        AppCompatActivity classic = Robolectric.buildActivity(HomeScreenActivity.class, home.getIntent()).setup().get();
        StartApp.run(500);
        walkDrawer(classic, LanguageWorldListFragment.class);
        // Recent, favourites and settings are stacked now: a tab entry pops them all and shows the tabs again.
        ((NavigationView) classic.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_top500, 0);
        StartApp.run(800);
        // Zero entries means the drawer's Top 500 item popped the recent, favourites and settings
        // screens instead of stacking another one.
        assertEquals(0, classic.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, classic.findViewById(R.id.navigation).getVisibility());
    }

    /**
     * items and opens are parallel arrays: index i pairs a drawer entry with the class it should
     * open. The offline and UI customization entries start activities. The others put a fragment
     * in the container.
     */
    private static void walkDrawer(AppCompatActivity activity, Class<?> languageScreen) throws Exception {
        int[] items = {R.id.nav_advanced_search, R.id.nav_country, R.id.nav_language, R.id.nav_nowplaying,
                R.id.nav_genre, R.id.nav_top500, R.id.nav_recent, R.id.nav_favorite, R.id.nav_settings,
                R.id.nav_offline, R.id.nav_ui_custom};
        // Only the language entry differs between the screens: LanguageListFragment on the
        // launched screen, LanguageWorldListFragment on the classic one.
        Class<?>[] opens = {SearchFragment.class, NearbyCountryFragment.class, languageScreen,
                ArtistListFragment.class, NearLocationGenreFragment.class, Top500Fragment.class, RecentFragment.class,
                FavoritesFragment.class, SettingsFragment.class, MainActivity.class, UICustomizationActivity.class};
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            StartApp.run(800);
            // getNextStartedActivity consumes the queue entry, so an activity started by one item
            // cannot be credited to a later fragment item; null means no activity was started.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // For example, nav_offline yields MainActivity's class name from the intent, while
            // nav_recent yields RecentFragment's name from the container.
            String opened = started != null ? started.getComponent().getClassName() : shown(activity).getClass().getName();
            // The message is the item's resource entry name, such as nav_genre, so a failure names
            // the drawer entry that misbehaved.
            assertEquals(activity.getResources().getResourceEntryName(items[i]), opens[i].getName(), opened);
        }
    }
}
