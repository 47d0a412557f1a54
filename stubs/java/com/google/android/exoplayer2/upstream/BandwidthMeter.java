// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.BandwidthMeter (a type only).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
