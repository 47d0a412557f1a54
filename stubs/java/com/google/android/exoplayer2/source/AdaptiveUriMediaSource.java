// Stand-in helper for ExoPlayer 2's adaptive media sources (DASH, SmoothStreaming, HLS): each opens its manifest or
// playlist address and reports a failure to its AdaptiveMediaSourceEventListener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Unlike ExoPlayer's DASH, SmoothStreaming and HLS sources, which load manifests and media through
 * periods, this stub only opens the manifest address.
 */
public abstract class AdaptiveUriMediaSource implements MediaSource {

    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    protected AdaptiveUriMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                                     Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public DataSource open() throws IOException {
        DataSource dataSource = manifestDataSourceFactory.createDataSource();
        dataSource.open(new DataSpec(manifestUri));
        return dataSource;
    }

    @Override
    public void onLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(new DataSpec(manifestUri), error, false);
                }
            });
        }
    }
}
