package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.UiUtils;
import radio.pps.android.com.radio.fragments.GenreStationFragment;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.StartedServices;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class NearLocationGenreFragmentTest extends AppTestBase {

    @Test
    public void seeAllListsTheGenresAndAGenreTapListsItsStationsOrTheFetchError() throws Exception {
        Fragment genres = ListScreens.seeAll(StartApp.launch(), 1);
        assertTrue(genres instanceof NearLocationGenreFragment);
        List<String> launcherGenres = Arrays.asList("Bengali", "Bollywood", "Chanson", "Country", "Electronic", "Jazz",
                "Pop", "Rock", "Soul", "Tamil");
        assertEquals(launcherGenres, ListScreens.names(genres, R.id.recyclerView));
        // the row spacing and one card spacing in grid mode, the row spacing alone in list mode
        RecyclerView list = genres.getView().findViewById(R.id.recyclerView);
        ListScreens.menu(genres, R.id.action_list_grid_view);
        assertEquals(2, list.getItemDecorationCount());
        ListScreens.menu(genres, R.id.action_list_grid_view);
        assertEquals(1, list.getItemDecorationCount());
        // The coloured-footer item rebinds every row.
        ListScreens.menu(genres, R.id.action_colored_footer);
        assertTrue(PrefsManager.getInstance(genres.getContext()).getColoredFooters());
        assertEquals(launcherGenres, ListScreens.names(genres, R.id.recyclerView));

        Fragment bollywood = ListScreens.tapRow(genres, R.id.recyclerView, 1);
        assertTrue(bollywood instanceof GenreStationFragment);
        assertEquals(Arrays.asList("Bollywood Hits FM", "Desi Beats Radio", "Hindi Retro"),
                ListScreens.names(bollywood, R.id.rcViewStationList));
        // A row still loading a new logo, rebound to a station without a logo, keeps that station's letter.
        RecyclerView stations = bollywood.getView().findViewById(R.id.rcViewStationList);
        View row = reboundWithoutLogo(stations, "filteredTuneIn", 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLabel).getVisibility());
        assertEquals("H", ((TextView) row.findViewById(R.id.tvLabel)).getText().toString());
        // Filtered, then sorted: the whole genre is listed again and a tap plays the station tapped.
        ((SearchView) bollywood.getView().findViewById(R.id.searchView1)).setQuery("hi", false);
        StartApp.run(500);
        ListScreens.menu(bollywood, R.id.action_sort_ztoa);
        assertEquals(Arrays.asList("Hindi Retro", "Desi Beats Radio", "Bollywood Hits FM"),
                ListScreens.names(bollywood, R.id.rcViewStationList));
        ListScreens.tapRow(bollywood, R.id.rcViewStationList, 1);
        assertEquals("Desi Beats Radio", StartedServices.lastStart(ExoPlayerStreamService.class).getStringExtra("stationName"));

        // Grid, list, grid: one grid spacing however often the view is switched, none in the list.
        ListScreens.menu(bollywood, R.id.action_list_grid_view);
        ListScreens.menu(bollywood, R.id.action_list_grid_view);
        assertEquals(0, stations.getItemDecorationCount());
        ListScreens.menu(bollywood, R.id.action_list_grid_view);
        assertEquals(1, stations.getItemDecorationCount());
        ListScreens.menu(bollywood, R.id.action_list_grid_view);

        // A genre whose name holds "&" is asked for whole: no station, not those of "Pop".
        Fragment popAndSoul = new GenreStationFragment();
        Bundle genre = new Bundle();
        genre.putString("genreName", "Pop & Soul");
        popAndSoul.setArguments(genre);
        UiUtils.replaceSupportFragment((AppCompatActivity) genres.getActivity(), popAndSoul, R.id.homeScreenContainer, true, "genreStationFragment");
        StartApp.run(2000);
        assertEquals(popAndSoul.getString(R.string.noStationFound), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) popAndSoul.getView().findViewById(R.id.rcViewStationList)).getAdapter());
        genres.getFragmentManager().popBackStackImmediate();

        // Back to the genres, with the directory unreachable.
        genres.getFragmentManager().popBackStackImmediate();
        StartApp.run(500);
        directoryUnreachable();
        Fragment pop = ListScreens.tapRow(genres, R.id.recyclerView, 6);
        assertEquals(pop.getString(R.string.fetching_station_error), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) pop.getView().findViewById(R.id.rcViewStationList)).getAdapter());
    }
}
