/*
 * Plays a Top 500 station, confirms the home screen's shutdown dialog, and checks that the stream
 * service stops itself and the playing flag drops from 1 to 0. The dialog schedules an alarm
 * instead of stopping playback directly, so the test fires each scheduled alarm whose intent
 * carries the sleep timer action and then lets the looper run.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.StartedServices;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

/**
 * The shutdown dialog of HomeFragment, from the home screen's menu.
 */
public class ShutdownDialogTest extends AppTestBase {

    @Test
    public void shutdownStopsPlayback() throws Exception {
        Activity home = StartApp.launch();
        // Tapping the first Top 500 tile starts the stream service, and the controller is kept so
        // that isStoppedBySelf can be checked on it later.
        ServiceController<ExoPlayerStreamService> stream = StartedServices.tapTopStations(home, 0);
        StartApp.run(2000);
        assertEquals(1, PrefsManager.getInstance(home).getIsPlaying());

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_shutdown, 0);
        StartApp.run(200);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog sets an alarm for now; the system fires it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose saved intent has the sleep timer action are fired; any others stay
        // scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AppConstants.sleepTimerAction.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
        // Gives the fired alarm and the service time to act before the asserts.
        StartApp.run(300);
        assertTrue(shadowOf(stream.get()).isStoppedBySelf());
        assertEquals(0, PrefsManager.getInstance(home).getIsPlaying());
    }
}
