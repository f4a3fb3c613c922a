// Stand-in for ExoPlayer 1.x (not served by any registry here): the memory the loaders buffer into. Nothing is buffered here.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
