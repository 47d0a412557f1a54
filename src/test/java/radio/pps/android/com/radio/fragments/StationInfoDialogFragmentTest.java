/*
 * Opens the info dialog of the first Top 500 tile and checks the station's details, its stream
 * list, a refresh after playing, and the shortcut the dialog adds. A second test recreates the
 * activity while the dialog is shown and toggles the favourite in the restored dialog.
 * Screens.stationInfo taps the tile's info button and waits for the dialog's loads before
 * returning, so the fields are filled when read. The shortcut is followed by launching
 * ShortcutLaunchActivity with the intent that the install broadcast carries.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.ShortcutLaunchActivity;
import radio.pps.android.com.radio.services.BubblePlayerService;
import standin.StartApp;

public class StationInfoDialogFragmentTest extends AppTestBase {

    @Test
    public void infoShowsTheStationItsStreamsAndTrackPlaysAStreamAndAddsAShortcutThatPlays() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        Dialog info = Screens.stationInfo(home, 0).getDialog();
        assertEquals("Top 40 USA", Screens.text(info, R.id.tvHeader));
        assertEquals("Pop", Screens.text(info, R.id.tvGenre));
        assertEquals("192", Screens.text(info, R.id.tvBitrate));
        assertEquals("8800", Screens.text(info, R.id.tvListeners));
        assertEquals("audio/mpeg", Screens.text(info, R.id.tvAudioFormat));
        // Reads "Never" because nothing has been played yet in this test.
        assertEquals("Never", Screens.text(info, R.id.tvStationLastPlayed));
        // The stream's own metadata, title first.
        assertEquals("Shake It Off - Taylor Swift", Screens.text(info, R.id.tvCurrentTrack));

        ViewGroup streams = info.findViewById(R.id.llStreamList);
        assertEquals(1, streams.getChildCount());
        // The single stream row plays that stream; Screens.playedStation reads the station name
        // from the last start of the stream service.
        streams.getChildAt(0).performClick();
        StartApp.run(300);
        assertEquals("Top 40 USA", Screens.playedStation());
        // Refresh reloads the dialog, so the last-played field no longer reads "Never".
        info.findViewById(R.id.ivRefresh).performClick();
        StartApp.run(1500);
        assertNotEquals("Never", Screens.text(info, R.id.tvStationLastPlayed));

        // Asks for the shortcut; the dialog is then closed at once, while the icon may still be
        // loading.
        info.findViewById(R.id.tvStationShortcut).performClick();
        // Closed before the icon has loaded: the shortcut is still added.
        Screens.dialogButton(info, DialogAction.POSITIVE);
        StartApp.run(1000);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The install-shortcut broadcast is the newest one sent.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Top 40 USA", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Overlay permission is granted, and the shortcut's launch then starts the bubble player
        // service with startMusicImmediately set.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(ShortcutLaunchActivity.class,
                (Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).setup();
        Intent bubble = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BubblePlayerService.class.getName(), bubble.getComponent().getClassName());
        assertTrue(bubble.getBooleanExtra("startMusicImmediately", false));
    }

    @Test
    public void infoRestoredAfterRecreationStillTogglesTheFavourite() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        Screens.stationInfo(home, 0);
        // recreate destroys and rebuilds the activity, so the restored dialog is read as the
        // latest shown dialog rather than through the old reference.
        home.recreate();
        StartApp.run(1500);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Top 40 USA", Screens.text(info, R.id.tvHeader));

        // The favourite is looked up in the database by name, bitrate and genre; the first tap
        // adds it and the second removes it.
        DatabaseHelperORM database = OpenHelperManager.getHelper(home, DatabaseHelperORM.class);
        info.findViewById(R.id.btnFavorite).performClick();
        assertTrue(database.getFavorite("Top 40 USA", "192", "Pop"));
        info.findViewById(R.id.btnFavorite).performClick();
        assertFalse(database.getFavorite("Top 40 USA", "192", "Pop"));
    }
}
