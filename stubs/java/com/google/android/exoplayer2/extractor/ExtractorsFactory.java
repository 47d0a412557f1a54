// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.extractor.ExtractorsFactory (a type only).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
