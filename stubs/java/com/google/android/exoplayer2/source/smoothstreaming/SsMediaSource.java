// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource (SmoothStreaming): it opens the manifest address.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.AdaptiveUriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends AdaptiveUriMediaSource {

    /**
     * The chunk source factory is ignored; ExoPlayer loads media fragments through it.
     */
    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
              DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
              AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}
