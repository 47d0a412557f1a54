/*
 * Tests the language list opened by see-all on home row 4. It checks the six language names, and
 * that tapping Bengali opens a LanguageBasedStationFragment titled "Bangla" with one station.
 * After going back with the directory unreachable, tapping Hindi shows the fetching error toast
 * and leaves the station list without an adapter.
 */
package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.fragments.LanguageBasedStationFragment;
import standin.StartApp;

public class LanguageListFragmentTest extends AppTestBase {

    @Test
    public void seeAllListsTheLanguagesAndALanguageTapListsItsStationsOrTheFetchError() throws Exception {
        Fragment languages = ListScreens.seeAll(StartApp.launch(), 4);
        assertTrue(languages instanceof LanguageListFragment);
        assertEquals(Arrays.asList("Bengali", "English", "French", "German", "Hindi", "Tamil"),
                ListScreens.names(languages, R.id.recyclerView));

        // ListScreens.tapRow returns the screen the tap opens.
        Fragment bangla = ListScreens.tapRow(languages, R.id.recyclerView, 0);
        assertTrue(bangla instanceof LanguageBasedStationFragment);
        // The title is "Bangla" while the tapped row reads "Bengali", so the station screen's
        // title is not the row label.
        assertEquals("Bangla", ((Toolbar) bangla.getView().findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Collections.singletonList("Kolkata Sur"), ListScreens.names(bangla, R.id.rcViewStationList));

        // Back to the languages, with the directory unreachable.
        languages.getFragmentManager().popBackStackImmediate();
        StartApp.run(500);
        directoryUnreachable();
        // Position 4 is Hindi in the list checked above.
        Fragment hindi = ListScreens.tapRow(languages, R.id.recyclerView, 4);
        assertEquals(hindi.getString(R.string.fetching_station_error), ShadowToast.getTextOfLatestToast());
        // When the fetch fails no adapter is ever set on the station list, so it stays null and
        // shows nothing.
        assertNull(((RecyclerView) hindi.getView().findViewById(R.id.rcViewStationList)).getAdapter());
    }
}
