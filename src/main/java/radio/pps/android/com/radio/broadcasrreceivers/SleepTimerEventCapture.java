/*
 * Answers the sleep timer action, matched ignoring case, by broadcasting the play/pause intent
 * with a playPause extra of 0; intents with any other action are ignored.
 */
package radio.pps.android.com.radio.broadcasrreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import radio.pps.android.com.radio.constants.AppConstants;

/**
 * Sends a play/pause broadcast when the sleep timer action is received.
 */
public class SleepTimerEventCapture extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(AppConstants.sleepTimerAction)) {
            Intent intentResult = new Intent("com.android.pps.play_pause.broadcast");
            intentResult.putExtra("playPause", 0);
            context.sendBroadcast(intentResult);
        }
    }
}
