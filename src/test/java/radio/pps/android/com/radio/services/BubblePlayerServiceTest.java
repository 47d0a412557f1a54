/*
 * Runs the bubble player service against a playing station and drives the buttons of its window:
 * play toggles the playing flag, next and previous step through the recent stations, and close
 * stops the service. press clicks a child of the buttons row by its place (0 previous, 1 play, 3
 * next) and then waits. stationStarted reads the station name from the last start of
 * ExoPlayerStreamService. The second test runs the bubble with no recent stations and expects a
 * toast and no stream start.
 */
package radio.pps.android.com.radio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class BubblePlayerServiceTest extends AppTestBase {

    /**
     * The application context; preferences are read through it in both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Presses a button of the bubble: its buttons row holds previous, play, pause (hidden) and next.
     */
    private static void press(View bubble, int place) throws InterruptedException {
        ((ViewGroup) bubble.findViewById(R.id.btnBubblePlay).getParent()).getChildAt(place).performClick();
        StartApp.run(300);
    }

    private static String stationStarted() {
        return StartedServices.lastStart(ExoPlayerStreamService.class).getStringExtra("stationName");
    }

    @Test
    public void goingToBackgroundShowsBubbleWhoseButtonsPlayPauseStepThroughRecentsAndClose() throws Exception {
        Activity home = StartApp.launch();
        // Recents, newest first: Top 40 USA (playing), Bollywood Hits FM, London Pop Radio.
        ServiceController<ExoPlayerStreamService> stream = StartedServices.tapTopStations(home, 2, 1, 0);
        StartApp.run(2000);
        PrefsManager.getInstance(app).setBubblePlayer(true);
        // Pausing the activity with the bubble player on leads to the bubble service being
        // started; run then gives the test its controller.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        StartApp.run(1200);
        ServiceController<BubblePlayerService> bubble = StartedServices.run(BubblePlayerService.class);
        StartApp.run(300);
        View window = StartedServices.bubbleWindow();

        // Play toggles the flag: 2 after the first press, back to 1 after the second.
        press(window, 1);
        assertEquals(2, PrefsManager.getInstance(app).getIsPlaying());
        press(window, 1);
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());

        press(window, 3);
        // The live controller is fed the newest stream start intent, so the service it holds plays
        // the station that next chose, the second recent.
        stream.withIntent(StartedServices.lastStart(ExoPlayerStreamService.class)).startCommand(0, 2);
        StartApp.run(2000);
        assertEquals("Bollywood Hits FM", PrefsManager.getInstance(app).getStation()[1]);
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());
        press(window, 3);
        assertEquals("London Pop Radio", stationStarted());
        press(window, 3);
        assertEquals("Top 40 USA", stationStarted());
        press(window, 0);
        assertEquals("London Pop Radio", stationStarted());
        press(window, 0);
        assertEquals("Bollywood Hits FM", stationStarted());

        // Once stopped, play starts the saved station again (its stream address already resolved).
        app.sendBroadcast(new Intent("com.android.pps.play_pause.broadcast").putExtra("playPause", 0));
        StartApp.run(300);
        stream.destroy();
        press(window, 1);
        StartedServices.run(ExoPlayerStreamService.class);
        StartApp.run(2000);
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());
        assertEquals("Bollywood Hits FM", PrefsManager.getInstance(app).getStation()[1]);

        // A tap on the bubble starts its snap; closing the bubble at once ends the snap with it.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        View body = window.findViewById(R.id.content_container);
        shadowOf(body).getOnTouchListener().onTouch(body, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(body).getOnTouchListener().onTouch(body, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        window.findViewById(R.id.btnBubbleClose).performClick();
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        bubble.destroy();
        assertNull(StartedServices.bubbleWindow());
        // A short real sleep lets a cancelled timer thread end before the threads are listed.
        Thread.sleep(100);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().startsWith("Timer-") && !earlier.contains(thread));
        }
    }

    @Test
    public void nextAndPreviousWithoutRecentStationsTellSoAndPlayNothing() throws Exception {
        // Started with no recent stations stored; next and previous each show the same toast, and
        // no stream service is started.
        app.startService(new Intent(app, BubblePlayerService.class));
        StartedServices.run(BubblePlayerService.class);
        StartApp.run(300);
        press(StartedServices.bubbleWindow(), 3);
        assertEquals("No Recent Top500Station Found", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        press(StartedServices.bubbleWindow(), 0);
        assertEquals("No Recent Top500Station Found", ShadowToast.getTextOfLatestToast());
        assertNull(StartedServices.lastStart(ExoPlayerStreamService.class));
    }
}
