// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.dash.DefaultDashChunkSource (only its Factory, a type holder).
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
