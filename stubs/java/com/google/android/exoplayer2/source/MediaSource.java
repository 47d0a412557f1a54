// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource. The stand-in player opens a source
// through open() on its loading thread and reports a failure back through onLoadError().
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public interface MediaSource {

    /** Opens this source's address and returns the open data source (called off the main thread). */
    DataSource open() throws IOException;

    /** Tells this source's event listener, on its handler, that the address could not be opened or read. */
    void onLoadError(IOException error);
}
