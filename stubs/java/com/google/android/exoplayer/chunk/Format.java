// Stand-in for ExoPlayer 1.x (not served by any registry here): the format of a loaded chunk, as the load callbacks report it.
package com.google.android.exoplayer.chunk;

public final class Format {

    public final int width;
    public final int height;

    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
