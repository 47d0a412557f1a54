/*
 * Base media-browser service for radio playback. It registers broadcast receivers in onCreate and
 * unregisters them in onDestroy, turning headset, play/pause, stop, sleep-timer and
 * notification-refresh broadcasts into calls on overridable hooks (onPause, onFocusChanged,
 * onHeadsetUnplugged) or on stopSelf. fetchNowPlaying reads one ICY metadata block from the
 * station URL on a worker thread, stores songName and songArtist, broadcasts them and reposts the
 * media notification. scheduleTitleUpdate and titleUpdateReceiver repeat that every
 * updateIntervalMs through one-shot alarms. The notification is built once Glide has loaded the
 * app icon, and on API 21 and later the service is then made foreground. The receivers use
 * bufferIntent and audioManager, so they depend on onCreate having run first.
 */
package radio.pps.android.com.radio.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import radio.pps.android.com.radio.LaunchScreenPhone;
import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.utils.PrefsManager;

/*
 * Base service for radio streaming
 */
public class BaseStreamService extends MediaBrowserServiceCompat {

    /*
     * The current streaming status, running/not running.
     * Is set to true in onCreate() method.
     */
    public static boolean running;

    /*
     * The headset state, unplugged/plugged
     * By default it's set to connected
     */
    protected int headsetState = 1;

    /*
     *  Notification ID
     */
    protected int notificationId = 26121992;

    /*
     * Buffer status
     */
    protected boolean bufferVisible = false;

    /*
     * For Now Playing feature
     */
    protected String[] stationInfo;
    /**
     * Hold the last parsed title and artist. fetchNowPlaying clears both to empty at its start, so
     * notificationUpdateReceiver shows empty text until the worker thread fills them again.
     */
    protected String songName = "";
    protected String songArtist = "";
    /**
     * Checked by titleUpdateReceiver to skip an alarm tick. It is reset to false by
     * fetchNowPlaying before interrupting an older thread, and by the worker thread when it ends
     * on either path.
     */
    private boolean metadataBusy = false;
    /**
     * Static, so one reference is shared by all instances of this class and its subclasses;
     * fetchNowPlaying replaces it on every call.
     */
    static Thread nowPlayingThread;

    /*
     * The headset receiver
     * Checks whether it's plugged or not
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        // Starts false while headsetState starts at 1. The first state-1 broadcast therefore only
        // sets plugged, and a state-0 broadcast before any plug leaves headsetState at 1.
        private boolean plugged = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read as 0 for unplugged and 1 for plugged. Only a change against
            // plugged updates headsetState, so a repeated identical broadcast leaves the state
            // alone but still runs the switch below.
            if (intent.hasExtra("state")) {
                if (plugged && intent.getIntExtra("state", 0) == 0) {
                    plugged = false;
                    headsetState = 0;
                } else if (!plugged && intent.getIntExtra("state", 0) == 1) {
                    plugged = true;
                    headsetState = 1;
                }
            }
            // Runs on every broadcast with the current headsetState: 0 calls the
            // onHeadsetUnplugged hook, and 1 turns the speakerphone off if it is on.
            switch (headsetState) {
                case 0:
                    onHeadsetUnplugged();
                    break;

                case 1: {
                    AudioManager am = (AudioManager) context
                            .getSystemService(AUDIO_SERVICE);
                    if (am.isSpeakerphoneOn()) {
                        am.setSpeakerphoneOn(false);
                    }
                    break;
                }
            }

        }
    };

    /**
     * Delay between title refreshes. scheduleTitleUpdate sets each alarm this many milliseconds
     * after the current wall-clock time, e.g. now plus 12000 ms.
     */
    private long updateIntervalMs = 12000;

    /*
     * The play/pause receiver
     * Checks the integer value associated with the intent.
     * 0 - Stop the service
     * 1 - Play
     * 2 - Pause
     */
    protected BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing playPause extra reads as 0, so a bare broadcast on this action stops the
            // service. Stopping hides the buffering indicator and deletes the channel and
            // notification before stopSelf. A value of 1 only requests audio focus, and 2 calls
            // the onPause hook.
            switch (intent.getIntExtra("playPause", 0)) {
                case 0:
                    hideBuffering();
                    tearDownNotification();
                    stopSelf();
                    break;
                case 1:
                    requestAudioFocus();
                    break;
                case 2:
                    onPause();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Answers the separate stop action registered in onCreate with the same teardown as playPause
     * 0.
     */
    protected BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideBuffering();
            tearDownNotification();
            stopSelf();
        }
    };

    /**
     * Rebuilds the notification text from the cached fields. Song Hello and artist Adele give
     * "Hello, Adele"; an empty artist gives just the song. The title is index 1 of the stored
     * station array, and passing true makes showNotification call stopForeground(true) before
     * going foreground again.
     */
    protected BroadcastReceiver notificationUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            PrefsManager prefsManager = PrefsManager.getInstance(context);
            String[] station = prefsManager.getStation();
            String notificationText = songName;
            String artist = "";

            if (songArtist.length() != 0) {
                artist = ", " + songArtist;
            }

            notificationText = notificationText + artist;
            postNotification(station[1], notificationText, true);
        }
    };

    protected BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Stops only when the action matches and stopService is true, as sendStopBroadcast
            // sets it. The cleanup then happens in onDestroy rather than here.
            if ("com.android.pps.broadcaststopservice".equalsIgnoreCase(intent.getAction())) {
                if (intent.getBooleanExtra("stopService", false)) {
                    stopSelf();
                }
            }
        }
    };

    /*
     * Receives broadcast from the AlarmManager to update the song title.
     */
    protected BroadcastReceiver titleUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An alarm tick that arrives while metadataBusy is set is dropped without
            // rescheduling, which ends the refresh chain until scheduleTitleUpdate is called
            // again.
            if (metadataBusy) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.android.pps.broadcastupdatetitle")) {
                // Index 2 of stationInfo is used as the metadata URL. With no station set, the
                // tick neither fetches nor reschedules, so the chain stops.
                if (stationInfo != null && stationInfo[2] != null) {
                    BaseStreamService.this.fetchNowPlaying(stationInfo[2]);
                    // Each tick schedules the next one-shot alarm, which keeps refreshes going
                    // every updateIntervalMs until cancelTitleUpdate runs.
                    scheduleTitleUpdate();
                }
            }
        }
    };

    /*
     * Audio focus
     */
    protected AudioManager audioManager;
    /**
     * Forwards every focus change to the onFocusChanged hook. The same listener object is passed
     * to requestAudioFocus and abandonAudioFocus, so the system can match the two calls.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            onFocusChanged(focusChange);
        }
    };

    /**
     * Sends the broadcast that asks a running stream service to stop itself.
     * If no service is running, nothing happens.
     */
    public static void sendStopBroadcast(Context context) {
        // Failures while sending are printed and swallowed, so callers such as SleepTimerService
        // go on with their own cleanup.
        try {
            Intent i = new Intent("com.android.pps.broadcaststopservice");
            i.putExtra("stopService", true);
            context.sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Broadcast buffering
    */
    protected Intent bufferIntent;

    /*
     * Stop the service
     */
    protected Intent stopIntent;

    /*
     * Play & Pause the service
     */
    protected Intent playPauseIntent;

    private static final String logTag = "a";

    /*
     * A simple notification
     */
    @SuppressLint("NewApi")
    private void showNotification(String stationName, String stationTitle, boolean doNotCancel) {
        // Tapping the notification body opens LaunchScreenPhone.
        Intent intent = new Intent(getApplicationContext(), LaunchScreenPhone.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1000, intent, 0);

        // The stored play state picks the second action. 1 (playing) shows Pause, which sends
        // playPause 2; 2 (paused) shows Play, which sends playPause 1. Any other value leaves that
        // action with a null intent, no text and drawable 0.
        int whatsPlaying = PrefsManager.getInstance(getApplicationContext()).getIsPlaying();

        Intent bIntent = new Intent("com.android.pps.play_pause.broadcast");
        bIntent.putExtra("playPause", 0);
        // Each PendingIntent gets its own request code (1001 stop, 1002 pause, 1003 play), because
        // PendingIntents that differ only in their extras would otherwise count as the same one.
        PendingIntent stopIntent = PendingIntent.getBroadcast(getApplicationContext(), 1001, bIntent, 0);

        PendingIntent ppIntent = null;
        int btnDrawable = 0;
        String btnText = null;

        switch (whatsPlaying) {
            // Play
            case 1:
                bIntent.putExtra("playPause", 2);
                ppIntent = PendingIntent.getBroadcast(getApplicationContext(), 1002, bIntent, 0);
                btnDrawable = android.R.drawable.ic_media_pause;
                btnText = "Pause";
                break;

            // Pause
            case 2:
                bIntent.putExtra("playPause", 1);
                ppIntent = PendingIntent.getBroadcast(getApplicationContext(), 1003, bIntent, 0);
                btnDrawable = android.R.drawable.ic_media_play;
                btnText = "Play";
                break;
        }
        // Uses the theme accent color when colored notifications are on. Otherwise it uses dark
        // gray when the dark_theme preference is set and light gray when it is not.
        int color = -1;
        if (PrefsManager.getInstance(this).getColoredNotifications()) {
            color = com.afollestad.appthemeengine.Config.accentColor(this, RadioApplication.getThemeName(this));
        } else {
            boolean isDark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    "dark_theme",
                    false);
            if (isDark) {
                color = Color.DKGRAY;
            } else {
                color = Color.LTGRAY;
            }
        }

        try {
            // Copied into locals so the anonymous listener can capture them; the notification is
            // built later, inside the Glide callback.
            int finalBtnDrawable = btnDrawable;
            String finalBtnText = btnText;
            PendingIntent finalPpIntent = ppIntent;
            int finalColor = color;
            // submit() loads the app icon as a bitmap asynchronously. The notification is posted
            // only from onResourceReady, so this method returns before it exists and a failed load
            // posts nothing.
            Glide.with(BaseStreamService.this).asBitmap().load(R.drawable.app_playstore_icon).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    String channelId = "radio_music_player";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseStreamService.this, channelId)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(R.drawable.ic_radio_white_24dp)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(stationName)
                            .setContentText(stationTitle)
                            .addAction(R.drawable.ic_media_stop, "Stop", stopIntent)
                            .addAction(finalBtnDrawable, finalBtnText, finalPpIntent)
                            .setColor(finalColor)
                            .setOngoing(true)
                            .setAutoCancel(false)
                            .setOnlyAlertOnce(true);

                    // Indexes 0 and 1 are the Stop and play/pause actions added above, and both
                    // stay visible in the collapsed view.
                    builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1));
                    Notification n;
                    // API 21 to 25 set public lockscreen visibility. API 26 and later first create
                    // the low-importance channel. Both paths end in startForeground. API 16 to 19
                    // post a plain notification without making the service foreground.
                    switch (Math.min(Build.VERSION.SDK_INT, 28)) {
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                            n = builder.build();
                            // With doNotCancel, the current foreground notification is removed
                            // before startForeground posts the new one.
                            if (doNotCancel) {
                                stopForeground(true);
                            }
                            break;

                        case 26:
                        case 27:
                        case 28:
                            NotificationManager notificationManager;
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            // Recreated on every post, because tearDownNotification deletes this
                            // channel when playback stops.
                            NotificationChannel channel = new NotificationChannel(channelId, "Music Play", NotificationManager.IMPORTANCE_LOW);
                            channel.enableVibration(false);
                            channel.enableLights(false);
                            channel.setShowBadge(false);
                            channel.canShowBadge();
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            notificationManager.createNotificationChannel(channel);
                            n = builder.build();
                            if (doNotCancel) {
                                stopForeground(true);
                            }
                            break;

                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            builder.setShowWhen(false);
                            n = builder.build();
                            NotificationManagerCompat notificationManagerCompat;
                            notificationManagerCompat = NotificationManagerCompat.from(BaseStreamService.this);
                            // On API 16 to 19 the notification is posted under notificationId
                            // without startForeground, and removeNotification cancels it by that
                            // same id.
                            notificationManagerCompat.notify(notificationId, n);
                            return false;

                        default:
                            return false;

                    }
                    // Reusing notificationId replaces the previous notification instead of adding
                    // another.
                    startForeground(notificationId, n);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself; no notification is
                    // built in that case.
                    return false;
                }
            }).submit();
        } catch (Exception e) {
            Log.d(logTag, e.getMessage());
        }


    }


    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, final Bundle rootHints) {
        // Returning null refuses every media browser client, so onLoadChildren is never asked for
        // a browse tree.
        return null;
    }

    @Override
    public void onLoadChildren(final String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * Hook for subclasses; by default it just builds the notification through showNotification.
     */
    protected void postNotification(String stationName, String stationTitle, boolean doNotCancel) {
        showNotification(stationName, stationTitle, doNotCancel);
    }

    protected void showBuffering() {
        // Extras stay on the shared bufferIntent between calls. A later hideBuffering broadcast
        // therefore still carries the title, message and visibility set here, with only
        // bufferStatus changed to 0.
        bufferIntent.putExtra("bufferStatus", 1);
        bufferIntent.putExtra("bufferShowHide", bufferVisible);
        bufferIntent.putExtra("bufferTitle", getString(R.string.buffering));
        bufferIntent.putExtra("bufferMessage", getString(R.string.pleaseWait));
        sendBroadcast(bufferIntent);
    }

    protected void hideBuffering() {
        bufferIntent.putExtra("bufferStatus", 0);
        sendBroadcast(bufferIntent);
    }


    protected void deleteNotificationChannel(String channelId) {
        try {
            // Notification channels exist only from API 26, so older versions skip the deletion.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.deleteNotificationChannel(channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void broadcastMetadataChanged() {
        Intent intent = new Intent("com.android.pps.broadcast.onmetadatachanged");
        sendBroadcast(intent);
    }

    protected void broadcastSongUpdate() {
        Intent intent = new Intent("radio.pps.broadcast.update.song.title.playPause");
        sendBroadcast(intent);
    }

    protected void removeNotification() {

        // API 16 to 19 never became foreground in showNotification, so only the cancel below runs
        // for them, and API 20 likewise only cancels. API 21 and later, with 29 and up clamped to
        // 28, leave foreground and drop its notification first.
        switch (Math.min(Build.VERSION.SDK_INT, 28)) {
            case 16:
            case 17:
            case 18:
            case 19:
                break;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                stopForeground(true);
                break;

            default:
                break;

        }
        NotificationManagerCompat notificationManagerCompat;
        notificationManagerCompat = NotificationManagerCompat.from(BaseStreamService.this);
        // Cancelling by notificationId covers the plain notification posted on API 16 to 19.
        notificationManagerCompat.cancel(notificationId);
    }

    /*
     * Schedules broadcasts with AlarmManager to update the song title.
     */
    protected void scheduleTitleUpdate() {
        Intent i = new Intent();
        i.setAction("com.android.pps.broadcastupdatetitle");
        // Request code 0 and the same action make this PendingIntent match the one in
        // cancelTitleUpdate. set replaces any alarm already pending for it, so at most one refresh
        // is queued.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time: a tick scheduled at time T fires at about T plus 12000
        // ms and can wake the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateIntervalMs, pendingIntent);
    }

    /*
     * Cancels the scheduled broadcasts to update the song title.
     */
    protected void cancelTitleUpdate() {
        Intent i = new Intent();
        i.setAction("com.android.pps.broadcastupdatetitle");
        // An equal PendingIntent (same action, request code 0) has to be rebuilt for cancel to
        // find the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /*
     * Method to handle the audio focus change
     */
    protected void onFocusChanged(int focusChange) {
    }

    protected void onPause() {

    }

    protected void onHeadsetUnplugged() {

    }

    /**
     * Deletes the player channel, then leaves foreground and cancels the notification. Any
     * exception is printed so the callers still reach stopSelf.
     */
    protected void tearDownNotification() {
        try {
            deleteNotificationChannel("radio_music_player");
            removeNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void requestAudioFocus() {
        // The result is not checked; later focus changes reach onFocusChanged through
        // focusListener.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * synchronized only serializes starting threads; the network read runs on the new thread after
     * this method has returned.
     */
    protected final synchronized void fetchNowPlaying(final String url) {
        Log.w("getNowPlaying", "fired");

        songName = "";
        songArtist = "";

        // An older thread is interrupted only while metadataBusy is set; in every case the
        // reference is then replaced by the new thread.
        if (nowPlayingThread != null) {
            if (metadataBusy) {
                metadataBusy = false;
                nowPlayingThread.interrupt();
            }
        }
        nowPlayingThread = new Thread(new Runnable() {
            String metadata = "";

            @Override
            public void run() {

                try {
                    URL metadataStation = new URL(url);
                    URLConnection connection = metadataStation.openConnection();
                    // Icy-MetaData 1 asks an ICY server to interleave metadata with the audio. Its
                    // icy-metaint response header gives the number of audio bytes that come before
                    // each metadata block.
                    connection.setRequestProperty("Icy-MetaData", "1");
                    Integer metaLength;
                    InputStream inputStream;
                    // A missing header makes Integer.valueOf throw NumberFormatException, which
                    // ends in the empty-title broadcast below.
                    metaLength = Integer.valueOf(connection.getHeaderField("icy-metaint"));

                    inputStream = connection.getInputStream();

                    int bytesLoaded = 0;

                    // Skips exactly metaLength audio bytes so that the next byte is the metadata
                    // length. If the stream ends early, the loop breaks and the later reads meet
                    // end of stream.
                    while (bytesLoaded < metaLength) {
                        int skipped = (int) inputStream.skip(metaLength - bytesLoaded);
                        // skip may pass no byte; a read of -1 then tells that the stream ended.
                        if (skipped == 0) {
                            if (inputStream.read() == -1)
                                break;
                            skipped = 1;
                        }
                        bytesLoaded += skipped;
                    }

                    // The length byte counts 16-byte units, so a byte of 3 gives a 48-byte block.
                    // At end of stream read returns -1, which gives -16 and a
                    // NegativeArraySizeException caught by the general handler.
                    int blockSize = inputStream.read();
                    blockSize = blockSize * 16;

                    bytesLoaded = 0;
                    int newBytes = 0;
                    byte[] metadataBytes = new byte[blockSize];

                    // Reads until the block is full or read returns -1. On -1, bytesLoaded drops
                    // by one, but the loop ends anyway.
                    while ((bytesLoaded < blockSize) && (newBytes != -1)) {
                        newBytes = inputStream.read(metadataBytes, bytesLoaded, blockSize - bytesLoaded);
                        bytesLoaded += newBytes;

                    }

                    // Closed before the block is parsed, so a block that does not parse leaves no
                    // stream open.
                    inputStream.close();
                    // Decodes with the platform default charset; trim also strips the zero bytes
                    // that pad the block.
                    metadata = new String(metadataBytes).trim();

                    String streamTitle;
                    String[] parts;
                    // Splitting on apostrophes turns StreamTitle='Artist - Song'; into parts with
                    // Artist - Song at index 1. A block without an apostrophe, including an empty
                    // one, yields a single part, and index 1 then throws
                    // ArrayIndexOutOfBoundsException.
                    parts = metadata.split("'");

                    streamTitle = parts[1];
                    parts = streamTitle.split("-");

                    // Exactly one dash splits into artist then song, so Adele - Hello gives artist
                    // Adele and song Hello. No dash, or more than one, keeps the whole title as
                    // the song with an empty artist.
                    if (parts.length == 2) {
                        songName = parts[1].trim();
                        songArtist = parts[0].trim();
                    } else {
                        songName = streamTitle.trim();
                        songArtist = "";
                    }
                    Intent titleIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                    titleIntent.putExtra("updateTitle", 1);
                    titleIntent.putExtra("songName", songName);
                    titleIntent.putExtra("songArtist", songArtist);
                    sendBroadcast(titleIntent);
                    // Posts from the worker thread with doNotCancel false, so the new notification
                    // replaces the foreground one without a stopForeground call.
                    postNotification(PrefsManager.getInstance(BaseStreamService.this).getStation()[1], songName + ((songArtist.length() == 0) ? "" : ", " + songArtist), false);
                    Log.w("metadata", metadata);
                    metadataBusy = false;
                    return;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every failure path ends here. Listeners get an empty title and artist, and the
                // notification is left as it was.
                Intent titleIntent = new Intent("radio.pps.broadcast.update.song.title.playPause");
                titleIntent.putExtra("updateTitle", 1);
                titleIntent.putExtra("songName", "");
                titleIntent.putExtra("songArtist", "");
                sendBroadcast(titleIntent);
                metadataBusy = false;
            }
        });

        nowPlayingThread.start();
    }

    /**
     * Sets up the intents and audio manager and registers the receivers
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Asks the system to stop PlayStreamService before this instance marks itself running.
        stopService(new Intent(BaseStreamService.this, PlayStreamService.class));
        running = true;

        // The intents and audioManager are set before any receiver is registered, because the
        // handlers use bufferIntent and audioManager.
        bufferIntent = new Intent("com.android.pps.broadcastbuffer");
        stopIntent = new Intent("com.android.pps.broadcaststopservice");
        playPauseIntent = new Intent("com.android.pps.play_pause.broadcast");
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Seven receivers are registered here and the same seven are unregistered in onDestroy;
        // keep both lists in step when adding one.
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        registerReceiver(stopServiceReceiver, new IntentFilter("com.android.pps.broadcaststopservice"));
        registerReceiver(titleUpdateReceiver, new IntentFilter("com.android.pps.broadcastupdatetitle"));
        registerReceiver(playPauseReceiver, new IntentFilter("com.android.pps.play_pause.broadcast"));
        registerReceiver(stopReceiver, new IntentFilter("com.android.pps.stop.broadcast"));
        registerReceiver(notificationUpdateReceiver, new IntentFilter("com.android.pps.udpate.notification"));
        // The sleep-timer action is handled by sleepTimerReceiver.
        registerReceiver(sleepTimerReceiver, new IntentFilter(AppConstants.sleepTimerAction));
    }

    /**
     * Declared after onCreate, but as a field initializer it already exists when onCreate
     * registers it. It turns the sleep-timer action into a playPause 0 broadcast, so
     * playPauseReceiver performs the stop.
     */
    protected BroadcastReceiver sleepTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent("com.android.pps.play_pause.broadcast");
            i.putExtra("playPause", 0);
            context.sendBroadcast(i);
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling the alarm here ends the title refresh chain, so no further tick is scheduled
        // for this service.
        audioManager.abandonAudioFocus(focusListener);
        broadcastSongUpdate();
        cancelTitleUpdate();
        super.onDestroy();
        running = false;

        // Play state 0 matches neither case in showNotification, so a notification built
        // afterwards has no play/pause intent.
        PrefsManager.getInstance(this).setIsPlaying(0);
        removeNotification();
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(stopServiceReceiver);
        unregisterReceiver(playPauseReceiver);
        unregisterReceiver(stopReceiver);
        unregisterReceiver(titleUpdateReceiver);
        unregisterReceiver(sleepTimerReceiver);
        unregisterReceiver(notificationUpdateReceiver);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
