// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.C (the constants the app and the stand-in use).
package com.google.android.exoplayer2;

public final class C {

    /** Content types returned by Util.inferContentType. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** Length of a data source whose length is not known. */
    public static final long LENGTH_UNSET = -1;
    /** Returned by DataSource.read at the end of the data. */
    public static final int RESULT_END_OF_INPUT = -1;

    /** android.media.AudioManager.STREAM_MUSIC. */
    public static final int STREAM_TYPE_MUSIC = 3;
    public static final int STREAM_TYPE_DEFAULT = STREAM_TYPE_MUSIC;

    private C() {
    }
}
