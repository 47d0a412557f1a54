/*
 * Drives the stream service through the app's screen, its notification and broadcasts. The first
 * test taps the first Top 500 station and follows it through the loading dialog, the recent list,
 * the player panel and the notification actions. It also covers a headset unplug, a stop that
 * clears state, and a check that no new loader thread remains. The second test requires that a
 * station whose playlist cannot be resolved, and one whose stream cannot be opened, each make the
 * service stop itself. In the assertions, getIsPlaying reads 1 while playing, 2 while paused and 0
 * once stopped.
 */
package radio.pps.android.com.radio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.Pojo.Station;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class ExoPlayerStreamServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null when no notification is posted, which the end of the first test relies on.
        // Otherwise it gives the first one posted.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private String actions() {
        StringBuilder titles = new StringBuilder();
        // This dereferences notification() without a check, so it throws NullPointerException when
        // nothing is posted. Call it only while the player notification is shown.
        for (Notification.Action action : notification().actions) {
            titles.append(titles.length() == 0 ? "" : ",").append(action.title);
        }
        return titles.toString();
    }

    @Test
    public void rowTapPlaysStationShowsItsNowPlayingTitleAndObeysTheControls() throws Exception {
        // Threads alive before launch are recorded here, so the final check only flags loader
        // threads created during this test.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Activity home = StartApp.launch();
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel.getPanelState());
        ServiceController<ExoPlayerStreamService> service = StartedServices.tapTopStations(home, 0);
        // Idling the main looper lets the loading dialog show before the test checks for it.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        StartApp.run(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());
        // Index 0 of the recent list must be the station that was just played.
        assertEquals("Top 40 USA", OpenHelperManager.getHelper(app, DatabaseHelperORM.class).getRecentStationList()
                .getStationsList().get(0).getStationName());
        // Frames as the device draws them: the panel slides up in its draws.
        View window = home.getWindow().getDecorView();
        for (int frame = 0; frame < 2; frame++) {
            // The bitmap takes the decor view's size, so the window must already be laid out.
            // Bitmap.createBitmap throws on a zero width or height.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            StartApp.run(100);
        }
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals("Top 40 USA", text(home, R.id.player_station_name));
        assertEquals("Shake It Off", text(home, R.id.player_song_name));
        assertEquals("Taylor Swift", text(home, R.id.player_song_artist));
        assertEquals("Top 40 USA", notification().extras.getString(Notification.EXTRA_TITLE));
        // Action 0 is Stop and action 1 toggles between Pause and Play; the index-based sends
        // below depend on this order.
        assertEquals("Stop,Pause", actions());

        // The panel's play/pause button pauses playback: the state goes from 1 to 2 and the second
        // action's title flips to Play.
        home.findViewById(R.id.player_play_pause).performClick();
        StartApp.run(300);
        assertEquals(2, PrefsManager.getInstance(app).getIsPlaying());
        assertEquals("Stop,Play", actions());
        notification().actions[1].actionIntent.send();
        StartApp.run(300);
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());

        // A plug broadcast (state 1) is followed by an unplug (state 0). After the unplug the
        // player must be paused.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        StartApp.run(300);
        assertEquals(2, PrefsManager.getInstance(app).getIsPlaying());

        notification().actions[0].actionIntent.send();
        StartApp.run(300);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Robolectric does not destroy a service after stopSelf, so destroy is called by hand. The
        // state and notification checks depend on it.
        service.destroy();
        assertEquals(0, PrefsManager.getInstance(app).getIsPlaying());
        assertEquals(null, notification());
        // The paused player lets its stream go with the service.
        StartApp.run(300);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Any SimpleExoPlayer:Load thread that was not present at the start fails the test,
            // meaning the paused player still holds its stream.
            assertFalse(thread.getName().equals("SimpleExoPlayer:Load") && !earlier.contains(thread));
        }
    }

    @Test
    public void streamThatCannotBeResolvedOrOpenedStopsTheService() throws Exception {
        directoryUnreachable();
        // The array carries the same fields StreamFetcher's long constructor takes. The playlist
        // address is passed unresolved, and the directory was made unreachable just above.
        new ServiceBinder(app).playStation(new String[]{"1001", "Bollywood Hits FM",
                "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1001", "128", "Bollywood", "audio/mpeg", ""});
        ServiceController<ExoPlayerStreamService> unresolved = StartedServices.run(ExoPlayerStreamService.class);
        StartApp.run(1000);
        assertTrue(shadowOf(unresolved.get()).isStoppedBySelf());
        assertEquals(0, PrefsManager.getInstance(app).getIsPlaying());

        Station station = new Station();
        station.setStationId("1001");
        station.setStationName("Bollywood Hits FM");
        // Nothing is expected to listen on port 1 of the loopback address, so opening this stream
        // fails.
        station.setStationStreamUrl("http://127.0.0.1:1/stream/1001");
        new ServiceBinder(app).play(station);
        ServiceController<ExoPlayerStreamService> unopened = StartedServices.run(ExoPlayerStreamService.class);
        StartApp.run(1000);
        // The toast is checked only for the stream that cannot be opened; the unresolved playlist
        // case asserts the stopped service and state 0 only.
        assertEquals("Stream Error. Please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(unopened.get()).isStoppedBySelf());
        assertEquals(0, PrefsManager.getInstance(app).getIsPlaying());
    }
}
