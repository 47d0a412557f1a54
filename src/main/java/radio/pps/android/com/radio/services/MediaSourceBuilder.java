package radio.pps.android.com.radio.services;

import android.util.Log;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * The event listener the stream service hands to its media sources. It only logs their load
 * errors; the player reports the same failure to the service through onPlayerError.
 */
public class MediaSourceBuilder implements AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener {
    private static final String TAG = "MediaSourceBuilder";

    private final DefaultTrackSelector trackSelector;

    public MediaSourceBuilder(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onLoadError(DataSpec dataSpec, IOException error, boolean wasCanceled) {
        Log.e(TAG, "loadError " + dataSpec.uri, error);
    }

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }
}
