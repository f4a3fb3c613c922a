// Stand-in for ExoPlayer 1.x (not served by any registry here): the default LoadControl. Nothing is buffered here.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {

    /**
     * The allocator is ignored here, while the library buffers media into it.
     */
    public DefaultLoadControl(Allocator allocator) {
    }
}
