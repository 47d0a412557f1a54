/*
 * Tests the launched home screen. They cover its five category rows and their tile texts, the Top
 * 500 list kept in the ORM database, tile rebinding, loading that waits behind a blocked serial
 * background task, back navigation from a see-all screen, recreation, and starting with the
 * directory unreachable. rowTexts binds every adapter position into a fresh view holder, so it
 * reports all of a row's items, including those not laid out on screen. ListScreens.seeAll opens
 * the full list for a row position, where 2 is the artist row.
 */
package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.fragment.language.ArtistListFragment;
import radio.pps.android.com.radio.fragment.language.HomeScreenFragment;
import radio.pps.android.com.radio.fragment.language.ListScreens;
import standin.StartApp;

public class LaunchScreenPhoneTest extends AppTestBase {

    @Test
    public void startReachesHomeScreenWithItsFiveRows() throws Exception {
        Activity home = StartApp.launch();
        assertTrue(home instanceof NewHomeScreenActivity);
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        // The rows in adapter order are Top 500, genre, artist, country and language, at positions
        // 0 to 4, as the rowTexts checks below show.
        assertEquals(5, rows.getAdapter().getItemCount());
        // The country tiles, whose pictures do not load, each show their own initial.
        RecyclerView countries = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rv_home_screen_item);
        assertTrue(countries.getChildCount() > 1);
        for (int i = 0; i < countries.getChildCount(); i++) {
            View tile = countries.getChildAt(i);
            // Compares the first character of each station name with the tile's label, so "France"
            // must show "F".
            assertEquals(((TextView) tile.findViewById(R.id.tvStationName)).getText().subSequence(0, 1).toString(),
                    ((TextView) tile.findViewById(R.id.tvLabel)).getText().toString());
        }
        // The stand-in's Top 500 by listeners and its genres; the bundled database's artists, countries and languages.
        assertEquals("Top 500 Radio Stations: Top 40 USA, Bollywood Hits FM, London Pop Radio, Rock Classics, Smooth Soul,"
                + " Berlin Elektro, Desi Beats Radio, Radio Paris Chanson, Jazz Lounge, Chennai Melody, Hindi Retro,"
                + " Bob's Country Jukebox, Kolkata Sur", rowTexts(rows, 0));
        assertEquals("Stations by Genre: Bengali, Bollywood, Chanson, Country, Electronic, Jazz, Pop, Rock, Soul, Tamil",
                rowTexts(rows, 1));
        assertEquals("Stations by Artist: Arijit Singh, Shreya Ghoshal, A. R. Rahman, Adele, Ed Sheeran, Taylor Swift",
                rowTexts(rows, 2));
        assertEquals("Stations by Country: France, Germany, India, United kingdom, United states", rowTexts(rows, 3));
        assertEquals("Stations by Language: Bengali, English, French, German, Hindi, Tamil", rowTexts(rows, 4));
        // The Top 500 is kept for the Top 500 screen.
        assertEquals(13, OpenHelperManager.getHelper(home, DatabaseHelperORM.class).getTop500Stations().getStationsList().size());
        // An artist tile rebound to another artist drops the previous artist's picture at once, not when (or if)
        // the artist service answers.
        RecyclerView artists = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rv_home_screen_item);
        RecyclerView.ViewHolder artistTile = artists.findViewHolderForAdapterPosition(0);
        ImageView picture = artistTile.itemView.findViewById(R.id.iv_disc);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // Rebinding holder 0 to position 1 puts the second artist into the same view; the picture
        // must stop being a bitmap within this call, before any further work runs.
        artists.getAdapter().bindViewHolder(artistTile, 1);
        assertFalse(picture.getDrawable() instanceof BitmapDrawable);
        // The country row recycled for the Top 500 gets station tiles, each with its info button.
        RecyclerView.ViewHolder countryRow = rows.findViewHolderForAdapterPosition(3);
        // Binding position 0 onto the holder that showed countries turns it into the Top 500 row;
        // the StartApp.run call lets its tiles lay out before child 0 is read.
        rows.getAdapter().bindViewHolder(countryRow, 0);
        StartApp.run(300);
        View tile = ((RecyclerView) countryRow.itemView.findViewById(R.id.rv_home_screen_item)).getChildAt(0);
        assertEquals("Top 40 USA", ((TextView) tile.findViewById(R.id.tvStationName)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.btnInfo).getVisibility());

        // The home screen's load waits behind another background task until after the screen is built.
        CountDownLatch otherTask = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this task, blocked on the latch, holds back
        // anything queued after it on the same executor until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                otherTask.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of the task
                // ending quietly.
                throw new AssertionError(e);
            }
        });
        // This second screen is built and given time while the queue is still blocked. Only the
        // run after countDown can let its queued load finish.
        Activity slow = Robolectric.buildActivity(NewHomeScreenActivity.class, home.getIntent()).setup().get();
        StartApp.run(1000);
        otherTask.countDown();
        StartApp.run(1000);
        // getChildCount counts laid-out row views, so 5 means every row was actually shown, not
        // just counted by the adapter.
        assertEquals(5, ((RecyclerView) slow.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void seeAllArtistsTakesOneBackPressAndTheRebuiltHomeScreenStillShowsItsDrawerButton() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        // Position 2 is the artist row, so its see-all opens ArtistListFragment.
        assertTrue(ListScreens.seeAll(home, 2) instanceof ArtistListFragment);
        home.onBackPressed();
        StartApp.run(1000);
        assertTrue(ListScreens.shown(home) instanceof HomeScreenFragment);

        // Rebuilt, as after a rotation, the home screen still shows the button that opens the drawer.
        AppCompatActivity rebuilt = Robolectric.buildActivity(NewHomeScreenActivity.class, home.getIntent()).setup().recreate().get();
        StartApp.run(1000);
        assertNotNull(((Toolbar) rebuilt.findViewById(R.id.toolbar)).getNavigationIcon());
    }

    @Test
    public void startWithDirectoryUnreachableStillReachesHomeScreen() throws Exception {
        // Set before launch, so the whole start runs with the directory unreachable.
        directoryUnreachable();
        Activity home = StartApp.launch();
        assertTrue(home instanceof NewHomeScreenActivity);
    }

    /**
     * The row's title and the names of all its tiles, each tile bound as the row binds it.
     */
    private static String rowTexts(RecyclerView rows, int position) {
        // Needs the row at this position to be laid out, otherwise the view holder is null and
        // this throws.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder(((TextView) row.findViewById(R.id.tvTitle)).getText() + ":");
        RecyclerView tiles = row.findViewById(R.id.rv_home_screen_item);
        RecyclerView.Adapter adapter = tiles.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating a holder with the item's own view type lets positions that are off screen
            // be bound the same way the row binds its visible tiles.
            RecyclerView.ViewHolder tile = adapter.createViewHolder(tiles, adapter.getItemViewType(i));
            adapter.bindViewHolder(tile, i);
            // A space goes before the first name and a comma before each later one, giving "Title:
            // A, B, C".
            texts.append(i == 0 ? " " : ", ").append(((TextView) tile.itemView.findViewById(R.id.tvStationName)).getText());
        }
        return texts.toString();
    }
}
