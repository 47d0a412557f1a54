package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.fragments.GenreStationFragment;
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

        // Back to the genres, with the directory unreachable.
        genres.getFragmentManager().popBackStackImmediate();
        StartApp.run(500);
        directoryUnreachable();
        Fragment pop = ListScreens.tapRow(genres, R.id.recyclerView, 6);
        assertEquals(pop.getString(R.string.fetching_station_error), ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) pop.getView().findViewById(R.id.rcViewStationList)).getAdapter());
    }
}
