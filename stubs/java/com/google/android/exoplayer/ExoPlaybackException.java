// Stand-in for ExoPlayer 1.x (not served by any registry here): the error the player reports to ExoPlayer.Listener.onPlayerError.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    /**
     * Package-private here, while the library's constructors are public.
     */
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
