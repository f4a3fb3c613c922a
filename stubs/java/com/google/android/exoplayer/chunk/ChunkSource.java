// Stand-in for ExoPlayer 1.x (not served by any registry here): what gives a ChunkSampleSource its chunks.
package com.google.android.exoplayer.chunk;

public interface ChunkSource {
}
