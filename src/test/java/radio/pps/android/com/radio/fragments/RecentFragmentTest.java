/*
 * Covers recently played stations. Tiles of the home screen's Top 500 row are played, then the
 * drawer's recent screen and the home screen's recent row are checked for the stations listed, a
 * tap that plays, and removal through a row's menu; delete all is checked on the drawer screen.
 * recentCount reads the stored list through DatabaseHelperORM, so each removal is checked in
 * storage as well as on screen.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.R;
import standin.StartApp;

public class RecentFragmentTest extends AppTestBase {

    /** Plays the Top 500 tiles at those positions from the home screen, one after the other. */
    private static void play(AppCompatActivity home, int... tiles) throws Exception {
        // Each tap is followed by a one-second wait before the next tile is tapped.
        for (int tile : tiles) {
            Screens.homeTile(home, 0, tile).performClick();
            StartApp.run(1000);
        }
    }

    private static int recentCount(AppCompatActivity activity) {
        return OpenHelperManager.getHelper(activity, DatabaseHelperORM.class).getRecentStationList().getStationsList().size();
    }

    @Test
    public void playedStationsAreListedNewestFirstAndOneIsRemovedFromItsMenuPlayedAndAllDeleted() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        play(home, 0, 1);

        Fragment recents = Screens.drawer(home, R.id.nav_recent);
        assertTrue(recents instanceof RecentFragment);
        // Tile 1 was played last, so "Bollywood Hits FM" comes before "Top 40 USA", newest first.
        assertEquals(Arrays.asList("Bollywood Hits FM", "Top 40 USA"), Screens.names(recents));

        Screens.rowMenu(Screens.row(recents, 0), 1);
        assertEquals(Collections.singletonList("Top 40 USA"), Screens.names(recents));
        // Removing a row through its menu must also delete it from storage, leaving one stored
        // station.
        assertEquals(1, recentCount(home));

        Screens.playedStation();
        Screens.row(recents, 0).performClick();
        StartApp.run(300);
        assertEquals("Top 40 USA", Screens.playedStation());

        // Confirming delete all must empty both the listed names and the stored recent list.
        Screens.toolbarItem(recents, R.id.action_delete_all);
        Screens.dialogButton(DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), Screens.names(recents));
        assertEquals(0, recentCount(home));
    }

    @Test
    public void homeScreenRecentRowPlaysItsStationAndRemovesItFromItsMenu() throws Exception {
        // The first launch plays tile 1. The second launch builds a new home screen, whose adapter
        // then holds six rows, the recent row at position 5.
        play((AppCompatActivity) StartApp.launch(), 1);
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        assertEquals(6, rows.getAdapter().getItemCount());

        Screens.playedStation();
        // Tile 0 of row 5 is the one station played, "Bollywood Hits FM".
        Screens.homeTile(home, 5, 0).performClick();
        StartApp.run(300);
        assertEquals("Bollywood Hits FM", Screens.playedStation());
        assertEquals("Recently Played", Screens.text(rows.findViewHolderForAdapterPosition(5).itemView, R.id.tvTitle));

        // Removing that tile through its menu must empty the recent row's inner list and the
        // stored recent list alike.
        Screens.rowMenu(Screens.homeTile(home, 5, 0), 1);
        assertEquals(0, ((RecyclerView) rows.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.rv_home_screen_item)).getAdapter().getItemCount());
        assertEquals(0, recentCount(home));
    }
}
