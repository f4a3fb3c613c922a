// Stand-in for ExoPlayer 1.x (not served by any registry here): the errors of the audio output, which the app's audio
// renderer listener receives. Nothing is played here, so none is thrown.
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
