/*
 * Base activity that listens for playback broadcasts and system setting changes and forwards each
 * one to an inherited method. Play/pause updates go to handleIntent, buffer updates to
 * handleBroadcastIntent, metadata changes to setUp, and each change under Settings.System goes to
 * onVolumeChanged with the current music stream volume. The three receivers and the observer are
 * registered in onCreate and unregistered in onDestroy.
 */
package radio.pps.android.com.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import radio.pps.android.com.radio.listeners.IntentBaseActivity;

public class VolumeAwareActivity extends IntentBaseActivity {

    /**
     * Fires on any change under Settings.System, not only volume. Each time, it reports the
     * current STREAM_MUSIC level, so onVolumeChanged can receive the same value more than once.
     */
    public class VolumeObserver extends ContentObserver {

        private AudioManager mAudioManager;

        public VolumeObserver(Context c, Handler handler) {
            super(handler);
            mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // False means changes caused by this observer itself are not delivered to onChange.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            onVolumeChanged(currentVolume);
        }
    }
    private VolumeObserver volumeObserver;
    private BroadcastReceiver bufferReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcastIntent(intent);

        }
    };
    private BroadcastReceiver metadataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setUp();

        }
    };
    private BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for this action only; the check confirms it again,
            // ignoring case.
            if ("radio.pps.broadcast.update.song.title.playPause".equalsIgnoreCase(intent.getAction()))
                handleIntent(intent);
        }
    };

    public VolumeAwareActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(playPauseReceiver, new IntentFilter("radio.pps.broadcast.update.song.title.playPause"));
        registerReceiver(bufferReceiver, new IntentFilter("com.android.pps.broadcastbuffer"));
        registerReceiver(metadataReceiver, new IntentFilter("com.android.pps.broadcast.onmetadatachanged"));
        // The Handler is created on the main thread, so onChange callbacks are delivered there.
        volumeObserver = new VolumeObserver(this, new Handler());
        // notifyForDescendants set to true makes every setting URI under Settings.System trigger
        // the observer.
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister call sits in its own try, so a failure in one still lets the rest run.
        try {
            unregisterReceiver(playPauseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
        try {
            unregisterReceiver(bufferReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
        try {
            unregisterReceiver(metadataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
        try {
            getContentResolver().unregisterContentObserver(volumeObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ;
    }
}
