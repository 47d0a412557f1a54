/*
 * Sets the sleep timer from the home screen's menu while a station plays, lets the looper clock
 * pass the timer's end, and checks that both services stop. It then sets the timer again and
 * cancels it from the reopened dialog. open performs the menu action, waits, and returns the
 * MaterialDialog of the fragment tagged "[SleepTimerDialogFragment]", so it needs the launched
 * activity. Time moves through ShadowLooper.idleMainLooper, which runs the main looper's delayed
 * work up to the given span.
 */
package radio.pps.android.com.radio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import radio.pps.android.com.radio.AppTestBase;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.services.ExoPlayerStreamService;
import radio.pps.android.com.radio.services.SleepTimerService;
import radio.pps.android.com.radio.services.StartedServices;
import radio.pps.android.com.radio.utils.PrefsManager;
import standin.StartApp;

public class SleepTimerDialogFragmentTest extends AppTestBase {

    /**
     * Opens the sleep timer from the home screen's menu.
     */
    private static MaterialDialog open(AppCompatActivity home) throws InterruptedException {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_sleep_timer, 0);
        // The dialog fragment is found by its tag only after this wait.
        StartApp.run(300);
        return (MaterialDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("[SleepTimerDialogFragment]")).getDialog();
    }

    @Test
    public void timerStopsPlaybackAtItsEndAndCanBeCancelled() throws Exception {
        AppCompatActivity home = (AppCompatActivity) StartApp.launch();
        ServiceController<ExoPlayerStreamService> stream = StartedServices.tapTopStations(home, 0);
        StartApp.run(2000);

        open(home).getActionButton(DialogAction.POSITIVE).performClick();
        // The default choice is one minute, as the toast shows.
        assertEquals("Sleep Timer is set for 00:01:00 min", ShadowToast.getTextOfLatestToast());
        // StartedServices.run starts the timer service the dialog asked for, and the test keeps
        // its controller.
        ServiceController<SleepTimerService> timer = StartedServices.run(SleepTimerService.class);
        // After 30 of the 60 seconds, the foreground notification counts down in the 00:00: range
        // and the station still plays.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(shadowOf(timer.get()).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("One Radio will stop in 00:00:"));
        assertEquals(1, PrefsManager.getInstance(home).getIsPlaying());
        // 31 more seconds, 61 in all, pass the end: both the timer service and the stream service
        // stop themselves, and destroying the stream sets the playing flag to 0.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(shadowOf(timer.get()).isStoppedBySelf());
        assertTrue(shadowOf(stream.get()).isStoppedBySelf());
        stream.destroy();
        assertEquals(0, PrefsManager.getInstance(home).getIsPlaying());

        ServiceController<ExoPlayerStreamService> again = StartedServices.tapTopStations(home, 0);
        StartApp.run(2000);
        open(home).getActionButton(DialogAction.POSITIVE).performClick();
        // The second timer runs for one second, so the reopened dialog shows the time left,
        // anywhere from 00:00:50 to 00:00:59.
        ServiceController<SleepTimerService> cancelled = StartedServices.run(SleepTimerService.class);
        StartApp.run(1000);
        MaterialDialog reopened = open(home);
        assertTrue(((TextView) reopened.findViewById(R.id.tvSleepMinute)).getText().toString().matches("00:00:5\\d"));
        // Cancelling shows a toast, stores 0 as the timer, hides the cancel link, and stops the
        // timer service.
        reopened.findViewById(R.id.tvCancelTimer).performClick();
        assertEquals("Timer has been cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrefsManager.getInstance(home).getSleepTimerInLong());
        assertEquals(View.GONE, reopened.findViewById(R.id.tvCancelTimer).getVisibility());
        String stopped = "";
        // Every stopped service is drained into one string, and the test only checks that it holds
        // the timer service.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped += i.getComponent().getClassName() + " ";
        }
        assertTrue(stopped.contains(SleepTimerService.class.getName()));
        cancelled.destroy();
        // With the timer cancelled and its service destroyed, the second stream is still playing
        // 61 seconds later.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(shadowOf(again.get()).isStoppedBySelf());
        assertEquals(1, PrefsManager.getInstance(home).getIsPlaying());
    }
}
