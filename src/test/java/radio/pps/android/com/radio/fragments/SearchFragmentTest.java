/*
 * Drives the advanced search screen through its toolbar SearchView and checks the result list
 * after each submitted query. One test's steps share the same screen, list and progress view. Each
 * setQuery submits at once, and StartApp.run lets the search's loads finish before the list is
 * read, so a wait follows every query. The queries run in order: a two-letter one that leaves the
 * list with no adapter, a matching one, another short one, one with "&" in it, and one with no
 * match.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import standin.StartApp;

public class SearchFragmentTest extends AppTestBase {

    @Test
    public void queryShowsMatchingStationsShortQueryIsIgnoredNoMatchShowsNoStation() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_advanced_search, 0);
        // Waits for the search screen to be shown in the container before its views are looked up.
        StartApp.run(800);
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.homeScreenContainer).getView();
        // The query box is the action view of the search item in the fragment's own toolbar menu,
        // so it is read from there rather than from the activity's toolbar.
        SearchView query = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        RecyclerView results = screen.findViewById(R.id.listSearchOnline);
        View progress = screen.findViewById(R.id.progressBarGenreBased);

        // "Po" has only two letters: the list gets no adapter and the progress view stays gone, so
        // a query this short starts no search.
        query.setQuery("Po", true);
        StartApp.run(1000);
        assertNull(results.getAdapter());
        assertEquals(View.GONE, progress.getVisibility());

        query.setQuery("Pop", true);
        StartApp.run(1500);
        // "Pop" matches two stations, and getChildAt reads the laid-out rows, which here are the
        // first two positions in the order the search returned them.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("Top 40 USA", ((TextView) results.getChildAt(0).findViewById(R.id.tvStationName)).getText().toString());
        assertEquals("London Pop Radio", ((TextView) results.getChildAt(1).findViewById(R.id.tvStationName)).getText().toString());
        // A row still loading a new logo, rebound to a station without a logo, keeps that station's letter.
        View row = reboundWithoutLogo(results, "stationData", 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLabel).getVisibility());
        assertEquals("L", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());

        // A two-letter query after a match leaves no rows shown.
        query.setQuery("ab", true);
        StartApp.run(500);
        assertEquals(0, results.getChildCount());

        // "&" is part of the query, not the end of it: no station, not those of "Pop".
        query.setQuery("Pop & Soul", true);
        StartApp.run(1500);
        assertEquals(0, results.getAdapter().getItemCount());

        // With no match the count is zero, the progress view is hidden again and no toast appears,
        // so an empty result is not shown as an error.
        query.setQuery("zzzz", true);
        StartApp.run(1500);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
