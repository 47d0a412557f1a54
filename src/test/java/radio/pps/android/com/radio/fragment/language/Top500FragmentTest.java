/*
 * Exercises the Top 500 list that "See all" on the home screen's first row opens. It checks the
 * cached stations, a tap that starts the stream service, the six sort items, the search filter and
 * its empty state, the list/grid switch, the fast scroller's bubble, and the Top 500 tab of a
 * second HomeScreenActivity. Each test launches through StartApp and reads the list through
 * ListScreens, which waits after every tap or menu item. So each check sees the list after it has
 * been rebuilt.
 */
package radio.pps.android.com.radio.fragment.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mivora.rangers.offline.custom.widgets.FastScroller;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.HomeScreenActivity;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.type.ViewType;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class Top500FragmentTest extends AppTestBase {

    @Test
    public void seeAllListsTheCachedTop500AndARowTapPlaysIt() throws Exception {
        Activity home = StartApp.launch();
        // The Top 500 query waits on the cache, busy in a transaction, longer than the screen takes to open.
        SQLiteDatabase cache = OpenHelperManager.getHelper(home, DatabaseHelperORM.class).getWritableDatabase();
        cache.beginTransaction();
        Fragment top500 = ListScreens.seeAll(home, 0);
        // The transaction ends only after seeAll has returned, so rows can arrive only during the
        // 500 ms wait that follows. The names below therefore come from a list filled after the
        // screen was already showing.
        cache.endTransaction();
        StartApp.run(500);
        assertTrue(top500 instanceof Top500Fragment);
        // There are thirteen stations in cache order; position 2 is "London Pop Radio", the row
        // tapped next.
        assertEquals(Arrays.asList("Top 40 USA", "Bollywood Hits FM", "London Pop Radio", "Rock Classics", "Smooth Soul",
                "Berlin Elektro", "Desi Beats Radio", "Radio Paris Chanson", "Jazz Lounge", "Chennai Melody",
                "Hindi Retro", "Bob's Country Jukebox", "Kolkata Sur"), ListScreens.names(top500, R.id.recyclerView));

        ListScreens.tapRow(top500, R.id.recyclerView, 2);
        Intent started;
        // Started services are taken one at a time until the stream service's intent appears,
        // since other services may start before it. If the queue runs out first, the null intent
        // ends the test with an exception.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(ExoPlayerStreamService.class.getName()));
        assertEquals("London Pop Radio", started.getStringExtra("stationName"));
    }

    @Test
    public void sortMenuItemsOrderTheListByEachKeyBothWays() throws Exception {
        Fragment top500 = ListScreens.seeAll(StartApp.launch(), 0);
        // items and firstAndLast are read in parallel: entry i holds the expected first and last
        // names after menu item i. Both arrays must keep the same order and length.
        int[] items = {R.id.action_sort_atoz, R.id.action_sort_ztoa, R.id.action_sort_listeners_asc,
                R.id.action_sort_listeners_desc, R.id.action_sort_bitrate_asc, R.id.action_sort_bitrate_desc};
        String[][] firstAndLast = {{"Berlin Elektro", "Top 40 USA"}, {"Top 40 USA", "Berlin Elektro"},
                {"Kolkata Sur", "Top 40 USA"}, {"Top 40 USA", "Kolkata Sur"},
                {"Desi Beats Radio", "London Pop Radio"}, {"London Pop Radio", "Desi Beats Radio"}};
        // Each sort starts from the list the previous sort left. Only the first and last rows are
        // checked, so the order of tied stations in the middle is not pinned down.
        for (int i = 0; i < items.length; i++) {
            ListScreens.menu(top500, items[i]);
            List<String> names = ListScreens.names(top500, R.id.recyclerView);
            // Index 12 is the last station only if all 13 rows have view holders, because names
            // skips rows the list has not laid out.
            assertEquals(13, names.size());
            assertEquals(firstAndLast[i][0], names.get(0));
            assertEquals(firstAndLast[i][1], names.get(12));
        }
    }

    @Test
    public void filterListGridAndFastScrollerBubble() throws Exception {
        Fragment top500 = ListScreens.seeAll(StartApp.launch(), 0);
        View root = top500.getView();
        android.support.v7.widget.SearchView search = root.findViewById(R.id.searchView1);

        // Prefix of a name, a genre or a bitrate.
        search.setQuery("bo", false);
        StartApp.run(500);
        assertEquals(Arrays.asList("Bollywood Hits FM", "Desi Beats Radio", "Hindi Retro", "Bob's Country Jukebox"),
                ListScreens.names(top500, R.id.recyclerView));
        // A query that matches nothing hides the list and shows both the empty-state view and the
        // online-search view.
        search.setQuery("xyz", false);
        StartApp.run(500);
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_data_found).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_online).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recyclerView).getVisibility());
        // Clearing the query brings back all 13 stations before the view mode is tested.
        search.setQuery("", false);
        StartApp.run(500);
        assertEquals(13, ListScreens.names(top500, R.id.recyclerView).size());

        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The item reads "Grid View" while the list is in list mode, so the first switch goes to
        // grid.
        assertEquals("Grid View", ((Toolbar) root.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_list_grid_view).getTitle().toString());
        ListScreens.menu(top500, R.id.action_list_grid_view);
        // Grid mode shows 3 spans and stores ViewType.GRID in the preferences. List mode keeps a
        // GridLayoutManager with 1 span, which is why the cast holds both times.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(ViewType.GRID, PrefsManager.getInstance(top500.getContext()).getListGridMode());
        // the row spacing and one card spacing in grid mode, the row spacing alone in list mode
        assertEquals(2, list.getItemDecorationCount());
        ListScreens.menu(top500, R.id.action_list_grid_view);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, list.getItemDecorationCount());

        // Dragging the fast scroller's handle shows the initial of the station under it.
        ListScreens.menu(top500, R.id.action_sort_atoz);
        FastScroller scroller = root.findViewById(R.id.fastscroller);
        assertEquals("T", bubbleWhileDraggingTo(scroller, scroller.getHeight()));
        assertEquals("B", bubbleWhileDraggingTo(scroller, 0));
    }

    @Test
    public void reselectingTheTop500TabOfTheClassicScreenKeepsItsList() throws Exception {
        Activity home = StartApp.launch();
        // As the shutdown dialog starts it: the launch extras handed on.
        Activity classic = Robolectric.buildActivity(HomeScreenActivity.class,
                new Intent(home, HomeScreenActivity.class).putExtras(home.getIntent())).setup().get();
        StartApp.run(1000);
        // The second screen opens on its Top 500 tab, so its container already holds a
        // Top500Fragment before any tap.
        Fragment top500 = ListScreens.shown(classic);
        assertTrue(top500 instanceof Top500Fragment);
        // Tapping the tab that is already selected must keep the same fragment instance, checked
        // with assertSame, together with its 13 rows.
        classic.findViewById(R.id.bttm_nav_top500).performClick();
        StartApp.run(1000);
        assertSame(top500, ListScreens.shown(classic));
        assertEquals(13, ListScreens.names(top500, R.id.recyclerView).size());

        // In grid mode, chosen on the home screen, the classic screen is left as soon as it shows.
        ListScreens.menu(ListScreens.shown(home), R.id.action_list_grid_view);
        // This second screen is set up and then paused, stopped and destroyed at once. No
        // assertion follows, so any exception thrown while it shows in grid mode fails the test.
        Robolectric.buildActivity(HomeScreenActivity.class, new Intent(home, HomeScreenActivity.class)
                .putExtras(home.getIntent())).setup().pause().stop().destroy();
        StartApp.run(1000);
        // A final switch returns the home screen's list to list mode.
        ListScreens.menu(ListScreens.shown(home), R.id.action_list_grid_view);
    }

    /**
     * Presses the scroller at its right edge at height y. It then draws the scroller onto a canvas
     * that records each drawText call and paints nothing, and releases the press. It returns the
     * first text drawn, or null when no text was drawn.
     */
    private static String bubbleWhileDraggingTo(FastScroller scroller, float y) {
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, scroller.getWidth() - 1, y, 0));
        final List<String> texts = new ArrayList<>();
        scroller.draw(new Canvas(Bitmap.createBitmap(scroller.getWidth(), scroller.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float textY, Paint paint) {
                texts.add(text);
            }
        });
        // The release comes after drawing, so the captured text is what the scroller draws while
        // its handle is held.
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, scroller.getWidth() - 1, y, 0));
        return texts.isEmpty() ? null : texts.get(0);
    }
}
