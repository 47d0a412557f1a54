// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.DefaultLoadControl (a type only).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl() {
    }
}
