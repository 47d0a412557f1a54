/*
 * Follows favourites end to end. Two stations are marked favourite from their station-info
 * dialogs, then the drawer's favourites screen is checked for its rows, its search filter, a tap
 * that plays a station, removal from a row's menu, and the delete-all confirmation. UI steps go
 * through Screens, and each removal is checked both in the listed names and in DatabaseHelperORM.
 * The screen and the stored favourites must stay in step.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.R;
import standin.StartApp;

public class FavoritesFragmentTest extends AppTestBase {

    @Test
    public void favouritesAddedFromStationInfoAreListedFilteredPlayedRemovedAndDeleteAllEmptiesThem() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        for (int tile = 0; tile < 2; tile++) {
            StationInfoDialogFragment info = Screens.stationInfo(home, tile);
            // Each dialog is dismissed and followed by a wait before the next tile's dialog is
            // opened.
            info.getDialog().findViewById(R.id.btnFavorite).performClick();
            info.dismiss();
            StartApp.run(1000);
        }
        DatabaseHelperORM database = OpenHelperManager.getHelper(home, DatabaseHelperORM.class);

        Fragment favourites = Screens.drawer(home, R.id.nav_favorite);
        assertTrue(favourites instanceof FavoritesFragment);
        assertEquals(Arrays.asList("Bollywood Hits FM", "Top 40 USA"), Screens.names(favourites));

        SearchView filter = favourites.getView().findViewById(R.id.searchView1);
        filter.setQuery("top", false);
        StartApp.run(300);
        // Filtering with "top" keeps only the matching favourite. Clearing the query brings back
        // both rows before the tap below.
        assertEquals(Collections.singletonList("Top 40 USA"), Screens.names(favourites));
        filter.setQuery("", false);
        StartApp.run(300);

        // Row 1 in the full list is "Top 40 USA", and playedStation must report that name after
        // the tap.
        Screens.row(favourites, 1).performClick();
        StartApp.run(300);
        assertEquals("Top 40 USA", Screens.playedStation());

        // Entry 1 of the row's menu removes "Bollywood Hits FM". The lookup by name, bitrate and
        // genre confirms it is gone from storage too.
        Screens.rowMenu(Screens.row(favourites, 0), 1);
        assertEquals(Collections.singletonList("Top 40 USA"), Screens.names(favourites));
        assertFalse(database.getFavorite("Bollywood Hits FM", "128", "Bollywood"));

        // Cancelling the delete-all dialog leaves the one remaining favourite stored. Confirming
        // it empties both the list and the table and shows the empty-state view.
        Screens.toolbarItem(favourites, R.id.action_delete_all);
        Screens.dialogButton(DialogAction.NEGATIVE);
        assertEquals(1, database.getFavoriteStationList().getStationsList().size());
        Screens.toolbarItem(favourites, R.id.action_delete_all);
        Screens.dialogButton(DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), Screens.names(favourites));
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.no_data_found).getVisibility());
        assertTrue(database.getFavoriteStationList().getStationsList().isEmpty());
    }
}
