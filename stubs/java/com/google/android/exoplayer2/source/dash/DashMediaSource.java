// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.dash.DashMediaSource (DASH): it opens the manifest address.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.AdaptiveUriMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends AdaptiveUriMediaSource {

    /**
     * The chunk source factory is ignored; ExoPlayer loads media segments through it.
     */
    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
              DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
              AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}
