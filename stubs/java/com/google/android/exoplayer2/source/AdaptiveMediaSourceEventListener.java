// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener (kept to its
// load-error event).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {

    void onLoadError(DataSpec dataSpec, IOException error, boolean wasCanceled);
}
