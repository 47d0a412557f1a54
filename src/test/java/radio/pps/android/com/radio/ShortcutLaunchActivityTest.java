/*
 * Tests ShortcutLaunchActivity with the launcher-shortcut intent that shortcut() builds for one
 * station. When overlays are allowed, the activity finishes at once. The test then runs the
 * recorded BubblePlayerService start, then the ExoPlayerStreamService start, and checks the
 * playing state, the stored station and the bubble window's song and singer. When overlays are not
 * allowed, the activity asks for the overlay permission screen, and a cancelled result shows a
 * toast and starts no bubble service.
 */
package radio.pps.android.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import radio.pps.android.com.radio.services.BubblePlayerService;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.StartedServices;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class ShortcutLaunchActivityTest extends AppTestBase {

    /**
     * Shared by shortcut() for building the intent and by the checks for reading preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launcher shortcut StationInfoDialogFragment adds for Smooth Soul.
     */
    private Intent shortcut() {
        // Every extra is a string, the bitrate and id included, and the image URL is empty.
        return new Intent(Intent.ACTION_MAIN).setClass(app, ShortcutLaunchActivity.class)
                .putExtra("stationId", "1006").putExtra("stationName", "Smooth Soul")
                .putExtra("stationTuneUrl", "http://yp.shoutcast.com/sbin/tunein-station.pls?id=1006")
                .putExtra("stationBr", "128").putExtra("stationGenre", "Soul")
                .putExtra("stationMediaType", "audio/mpeg").putExtra("stationImageUrl", "");
    }

    @Test
    public void shortcutPlaysItsStationInTheBubblePlayer() throws Exception {
        // Allowing overlays is what sends the launch down the playing path; the second test does
        // not set this and gets the permission request instead.
        ShadowSettings.setCanDrawOverlays(true);
        Activity launched = Robolectric.buildActivity(ShortcutLaunchActivity.class, shortcut()).setup().get();
        assertTrue(launched.isFinishing());
        // The bubble service runs first and the stream service second, with time between them,
        // matching the order the services are started in.
        StartedServices.run(BubblePlayerService.class);
        StartApp.run(500);
        StartedServices.run(ExoPlayerStreamService.class);
        StartApp.run(2000);

        // 1 is the playing value, and element 1 of the stored station array holds the station
        // name.
        assertEquals(1, PrefsManager.getInstance(app).getIsPlaying());
        assertEquals("Smooth Soul", PrefsManager.getInstance(app).getStation()[1]);
        assertEquals("Hello", ((TextView) StartedServices.bubbleWindow().findViewById(R.id.song_name)).getText());
        assertEquals("Adele", ((TextView) StartedServices.bubbleWindow().findViewById(R.id.singer_name)).getText());
    }

    @Test
    public void refusedOverlayPermissionPlaysNothing() throws Exception {
        ShadowActivity launched = shadowOf(Robolectric.buildActivity(ShortcutLaunchActivity.class, shortcut()).setup().get());
        // Reads and consumes the permission request the activity made with startActivityForResult.
        Intent asked = launched.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Feeding back RESULT_CANCELED stands for the user refusing the permission.
        launched.receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("System Overlay permission needed to run Radio", ShadowToast.getTextOfLatestToast());
        assertNull(StartedServices.lastStart(BubblePlayerService.class));
    }
}
