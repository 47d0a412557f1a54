// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource (only its Factory, a type holder).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultSsChunkSource() {
    }
}
