// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Timeline (a type only; the stand-in reports no timelines).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
