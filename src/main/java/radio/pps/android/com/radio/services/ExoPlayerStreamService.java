/*
 * Plays a radio station's stream with ExoPlayer inside a BaseStreamService, keeping stored playing
 * state, broadcasts and the notification in step with the player. onStartCommand either plays the
 * tune URL from the intent at once or, 100 ms later, resolves the station's streams through
 * StreamFetcher and plays the result. startPlayback builds a media source from stationInfo[2],
 * prepares the player and starts title updates. Player events and audio-focus or headset changes
 * then drive pause, resume and teardown, while onPause can arm a stop alarm a minute ahead that
 * requestAudioFocus cancels. onCreate builds the data source factory, track selector and player
 * that every other method relies on.
 */
package radio.pps.android.com.radio.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.util.List;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;
import radio.pps.android.com.radio.listeners.ResultListenerAdapter;
import radio.pps.android.com.radio.utils.PrefsManager;
import radio.pps.android.com.radio.utils.StreamFetcher;

public class ExoPlayerStreamService extends BaseStreamService implements ExoPlayer.EventListener {
    private static final String TAG = "ExoPlayerStreamService";

    /**
     * Static, so one bandwidth meter is shared by every instance; it feeds adaptive track
     * selection and the metered HTTP data source factory built in onCreate.
     */
    private static final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
    /**
     * Static, so the latest fetcher stays referenced beyond the instance that made it; each
     * delayed resolve in onStartCommand replaces it.
     */
    static StreamFetcher streamResolver;
    private SimpleExoPlayer player;

    private boolean started;
    /**
     * Set to this in onCreate and used as the Context for several preference writes.
     */
    private Service service;
    private Intent currentIntent;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private DataSource.Factory httpDataSourceFactory;
    private Handler handler;
    private int mediaState=1;
    private MediaSourceBuilder mediaSourceBuilder;
    /**
     * Taken from each start intent, 1 when the extra is absent.
     */
    private int restartCount=1;

    public ExoPlayerStreamService() {
        this.started = false;
    }

    /**
     * Chooses the source type from the URI's path, or from a forced extension when one is given;
     * startPlayback passes "", so the URI decides. A URL ending in ".m3u8" gives HLS, and one with
     * no recognised streaming suffix falls to progressive. DASH and SmoothStreaming load their
     * manifest through an unmetered factory and their chunks through the metered
     * httpDataSourceFactory.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case 0: // DASH
                return new com.google.android.exoplayer2.source.dash.DashMediaSource(uri, buildDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(httpDataSourceFactory), handler, mediaSourceBuilder);
            case 1: // SmoothStreaming
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource(uri, buildDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(httpDataSourceFactory), handler, mediaSourceBuilder);

            case 2: // HLS
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource(uri, httpDataSourceFactory, handler, mediaSourceBuilder);
            case 3: // progressive stream
                return new com.google.android.exoplayer2.source.ExtractorMediaSource(uri, httpDataSourceFactory,
                        new DefaultExtractorsFactory(), handler, mediaSourceBuilder);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Stores the station for later notification and broadcast use, then prepares and starts the
     * player. If parsing or source creation throws, the exception is only printed, and the
     * now-playing fetch and title updates still run for stationInfo[2].
     */
    private void startPlayback(String[] stationInfo) {
        this.stationInfo = stationInfo;
        try {
            Uri uri = Uri.parse(stationInfo[2]);

            com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(uri, "");
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            // Written before the stream is ready; onPlayerStateChanged writes it again once the
            // player reaches the ready state.
            PrefsManager.getInstance(getApplicationContext()).setIsPlaying(1);
            broadcastSongUpdate();


        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchNowPlaying(stationInfo[2]);

        scheduleTitleUpdate();

    }

    /**
     * With true, the app's factory gets the shared meter so each load updates the bandwidth
     * estimate; with false it gets null.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((RadioApplication) getApplication()).createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Metadata is broadcast on every state change, including buffering and ended; the
        // remaining steps run only at ready.
        broadcastMetadataChanged();
        // 3: player is ready
        if (playbackState == 3) {
            if (playWhenReady) {
                // The player's audio session is known once it is ready; the equalizer opens with it.
                AppConstants.audioSessionId = player.getAudioSessionId();
                hideBuffering();
                super.requestAudioFocus();
                PrefsManager.getInstance(getApplicationContext()).setIsPlaying(1);
            } else {
                // Ready but not set to play: stores the same value that onPause writes.
                PrefsManager.getInstance(service).setIsPlaying(2);
            }

            broadcastSongUpdate();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    /**
     * On any player error the user sees a toast, the notification and playback are torn down and
     * the service stops.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

        Log.e(TAG, error.toString());
        Toast.makeText(getApplicationContext(), "Stream Error. Please try again later"
                , Toast.LENGTH_SHORT).show();

        hideBuffering();
        removeNotification();
        tearDownNotification();
        stopSelf();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    protected void onFocusChanged(int focusChange) {
        // Base handling runs first. Gain resumes through requestAudioFocus, and both permanent and
        // transient loss pause. Any other change falls to default and leaves playback as it is.
        super.onFocusChanged(focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                requestAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onPause();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeadsetUnplugged() {
        // Pauses only while playing, so unplugging during a pause does not re-post the
        // notification or touch preferences.
        if (player.getPlayWhenReady()) {
            onPause();
        }
    }

    @Override
    public void tearDownNotification() {
        // Clears running; the player is stopped and the stored state reset only if it was set to
        // play.
        super.tearDownNotification();
        running = false;
        if (player.getPlayWhenReady()) {

            player.stop();
            PrefsManager.getInstance(service).setIsPlaying(0);
            broadcastSongUpdate();
            cancelTitleUpdate();
        }
    }

    @Override
    public void requestAudioFocus() {
        // If paused, resumes and restores the stored state, title updates and the notification,
        // whose text is the song name plus ", artist" when the artist is non-empty. Either way it
        // then cancels any pending stop alarm.
        super.requestAudioFocus();
        if (!player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
            PrefsManager.getInstance(getApplicationContext()).setIsPlaying(1);
            broadcastSongUpdate();
            scheduleTitleUpdate();
            postNotification(PrefsManager.getInstance(this).getStation()[1]
                    , songName + (songArtist.length() == 0 ? "" : ", " + songArtist), false);
        }

        Intent stopBroadcastIntent = new Intent();
        stopBroadcastIntent.setAction("com.android.pps.stop.broadcast");
        // Same action and request code as in onPause, so this PendingIntent matches the alarm set
        // there and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                151416,
                stopBroadcastIntent,
                0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);

    }

    @Override
    public void onPause() {
        try {
            // Acts only while playing, so a second pause changes nothing here.
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                PrefsManager.getInstance(service).setIsPlaying(2);
                broadcastSongUpdate();
                cancelTitleUpdate();
                postNotification(PrefsManager.getInstance(this).getStation()[1]
                        , songName + (songArtist.length() == 0 ? "" : ", " + songArtist), false);
            }
        } catch (IllegalStateException e) {
            Log.i(TAG, "IllegalStateException while pauseMedia() " + e.getMessage());
        }

        // With the stop-streaming preference on, each pause schedules the stop broadcast one
        // minute ahead with RTC_WAKEUP. This happens even if the player was already paused, and it
        // replaces any earlier alarm for the same PendingIntent.
        if (PrefsManager.getInstance(this).getStopStreaming()) {
            Intent stopBroadcastIntent = new Intent();
            stopBroadcastIntent.setAction("com.android.pps.stop.broadcast");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    151416,
                    stopBroadcastIntent,
                    0);
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AppConstants.oneMinuteMillis,
                    pendingIntent);
        }

    }

    @Override
    public void onCreate() {

        // Any running PlayStreamService is stopped before this service sets itself up.
        Intent intent = new Intent(ExoPlayerStreamService.this, PlayStreamService.class);
        stopService(intent);



        super.onCreate();
        Log.v(TAG, "Creating Service");
        service = this;

        // media source factory
        httpDataSourceFactory = buildDataSourceFactory(true);
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
        // trackSelector is shared by the builder and the player, so it must exist before
        // either is created.
        mediaSourceBuilder = new MediaSourceBuilder(trackSelector);
        // player
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, trackSelector, new com.google.android.exoplayer2.DefaultLoadControl());
        player.addListener(this);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Bound to the thread running onCreate, so media source events posted through it arrive on
        // that thread.
        handler = new Handler();
        // Clears the first-time slider flag; later creations find it false and skip the write.
        if (PrefsManager.getInstance(getApplicationContext()).getIsSliderShowFirstTime())
            PrefsManager.getInstance(getApplicationContext()).setIsSliderShowFirstTime(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A teardown exception is only logged, so the player release below still runs.
            tearDownNotification();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Teardown stops the player only while it plays; a paused one still holds its stream.
        player.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags,startId);
        // Shows a buffering notification straight away, before any stream is known.
        postNotification(getString(R.string.buffering)
                , getString(R.string.pleaseWait), false);

        currentIntent = intent;
        // Missing extras give false for the buffer flag and 1 for the restart count.
        bufferVisible = currentIntent.getBooleanExtra("bufferShowHide", false);
        restartCount = currentIntent.getIntExtra("playStreamServiceRestartCount", 1);


        // Built now but sent at the very end to clear the song name and artist held by receivers.
        Intent intentClear = new Intent("radio.pps.broadcast.update.song.title.playPause");
        intentClear.putExtra("songName", "");
        intentClear.putExtra("songArtist", "");

        RadioApplication app=((RadioApplication)getApplicationContext());
        app.refreshStationList();

        // stationURLBool true means the tune URL is played as given: the station is saved and
        // started at once. Otherwise the same fields are handed to StreamFetcher to resolve.
        if (intent.getExtras().getBoolean("stationURLBool", false)) {
            // The seven slots follow the order saveStation takes them; slot 2, the tune URL, is
            // what startPlayback plays.
            stationInfo = new String[7];
            stationInfo[0] = intent.getExtras().getString("stationId");
            stationInfo[1] = intent.getExtras().getString("stationName");
            stationInfo[2] = intent.getExtras().getString("stationTuneUrl");
            stationInfo[3] = intent.getExtras().getString("stationBr");
            stationInfo[4] = intent.getExtras().getString("stationGenre");
            stationInfo[5] = intent.getExtras().getString("stationMediaType");
            stationInfo[6] = intent.getExtras().getString("stationImageUrl");
            PrefsManager.getInstance(this).saveStation(stationInfo[0], stationInfo[1], stationInfo[2], stationInfo[3]
                    , stationInfo[4], stationInfo[5], stationInfo[6]);
            startPlayback(stationInfo);
            broadcastMetadataChanged();
        } else {
            final String stationId = intent.getExtras().getString("stationId");
            final String stationName = intent.getExtras().getString("stationName");
            final String stationUrl = intent.getExtras().getString("stationTuneUrl");
            final String stationBr = intent.getExtras().getString("stationBr");
            final String stationGenre = intent.getExtras().getString("stationGenre");
            final String stationMediaType = intent.getExtras().getString("stationMediaType");
            final String stationImageUrl = intent.getExtras().getString("stationImageUrl");


            Log.d("Tune urls ", stationUrl);
            // The resolve starts 100 ms later on a Handler for the calling thread, so
            // onStartCommand returns first and showBuffering and the clear broadcast go out before
            // it.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    streamResolver = new StreamFetcher(ExoPlayerStreamService.this, stationId, stationName, stationUrl, stationBr, stationGenre, stationMediaType, stationImageUrl);
                    streamResolver.fetch(new ResultListenerAdapter(){

                        @Override
                        public void onListResult(Void type, String searchKey, List<String> streams, String[] stationInfo) {
                            super.onListResult(type, searchKey, streams, stationInfo);
                            broadcastMetadataChanged();
                            // No streams found: buffering, notification and service are torn down,
                            // and any exception while doing so is ignored.
                            if (streams == null || streams.isEmpty()) {
                                try {
                                    hideBuffering();
                                    removeNotification();
                                    stopSelf();
                                    tearDownNotification();
                                } catch (Exception e) {

                                }
                                return;
                            }
                            RadioApplication app=((RadioApplication) getApplicationContext());
                            app.setMenuLabels(stationInfo);
                            startPlayback(stationInfo);
                        }
                    });
                }
            }, 100);
        }

        showBuffering();
        sendBroadcast(intentClear);
        // The system does not restart the service on its own after killing it.
        return START_NOT_STICKY;
    }

}
