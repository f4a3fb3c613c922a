// Stand-in for ExoPlayer 1.x (not served by any registry here): thrown when the device cannot play the protected stream.
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    /**
     * The reason goes only into the message; the library also keeps it in a public reason field.
     */
    public UnsupportedDrmException(int reason) {
        super("reason " + reason);
    }
}
