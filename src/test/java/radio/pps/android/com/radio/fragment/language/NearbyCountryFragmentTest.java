/*
 * Drives the country screens as a user would: "See all" on the home screen's row 3 opens the
 * country list, a tap on a country opens its stations, and a country screen built by hand with a
 * keyword nothing matches shows the empty state. Every step goes through ListScreens, which taps,
 * waits, and then reads the fragment in the home screen's container, so each check depends on that
 * order of tap, wait and read.
 */
package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.CountryBasedStationFragment;
import standin.StartApp;

public class NearbyCountryFragmentTest extends AppTestBase {

    @Test
    public void seeAllListsTheCountriesAndACountryTapSearchesItsKeyword() throws Exception {
        Fragment countries = ListScreens.seeAll(StartApp.launch(), 3);
        assertTrue(countries instanceof NearbyCountryFragment);
        // ListScreens.names returns only rows that have a view holder, so this checks the five
        // countries that are laid out, in list order.
        assertEquals(Arrays.asList("France", "Germany", "India", "United kingdom", "United states"),
                ListScreens.names(countries, R.id.recyclerView));
        // the row spacing and one card spacing in grid mode, the row spacing alone in list mode
        RecyclerView list = countries.getView().findViewById(R.id.recyclerView);
        // The grid/list item switches mode on each call, so two calls go to grid and back to list.
        // The counts 2 and then 1 show that switching back removes the card spacing instead of
        // adding another.
        ListScreens.menu(countries, R.id.action_list_grid_view);
        assertEquals(2, list.getItemDecorationCount());
        ListScreens.menu(countries, R.id.action_list_grid_view);
        assertEquals(1, list.getItemDecorationCount());

        // Position 2 is "India" in the list checked above, and tapRow returns whatever fragment
        // the container holds after its wait.
        Fragment india = ListScreens.tapRow(countries, R.id.recyclerView, 2);
        assertTrue(india instanceof CountryBasedStationFragment);
        assertEquals(Arrays.asList("Bollywood Hits FM", "Desi Beats Radio", "Chennai Melody", "Hindi Retro", "Kolkata Sur"),
                ListScreens.names(india, R.id.rcViewStationList));

        // Grid, list, grid: one grid spacing however often the view is switched, none in the list.
        RecyclerView stations = india.getView().findViewById(R.id.rcViewStationList);
        // Four switches leave the station list in its starting mode. The counts read after the
        // second and third switches show that no spacing builds up over repeated switches.
        ListScreens.menu(india, R.id.action_list_grid_view);
        ListScreens.menu(india, R.id.action_list_grid_view);
        assertEquals(0, stations.getItemDecorationCount());
        ListScreens.menu(india, R.id.action_list_grid_view);
        assertEquals(1, stations.getItemDecorationCount());
        ListScreens.menu(india, R.id.action_list_grid_view);
    }

    @Test
    public void aKeywordNoStationMatchesShowsTheNoStationState() throws Exception {
        Activity home = StartApp.launch();
        // The screen is built directly, with both argument keys set to "Brazil", a keyword the
        // test expects to match no station. It is then swapped into the home container with a back
        // stack entry.
        Fragment brazil = new CountryBasedStationFragment();
        Bundle country = new Bundle();
        country.putString("countryName", "Brazil");
        country.putString("countryKeyword", "Brazil");
        brazil.setArguments(country);
        UiUtils.replaceSupportFragment((AppCompatActivity) home, brazil, R.id.homeScreenContainer, true, "countryBasedStationFragment");
        StartApp.run(2000);
        // A keyword with no match must raise the toast and also show the no_data_found view.
        assertEquals(home.getString(R.string.noStationFound), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, brazil.getView().findViewById(R.id.no_data_found).getVisibility());
    }
}
