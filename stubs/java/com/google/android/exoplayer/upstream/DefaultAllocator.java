// Stand-in for ExoPlayer 1.x (not served by any registry here): the default Allocator. Nothing is buffered here.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
