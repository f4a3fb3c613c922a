// Stand-in for ExoPlayer 1.x (not served by any registry here): a source of media samples for the renderers.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {

    /** Readies the source; called by the player on its playback thread. Throws when the media cannot be reached. */
    void prepare() throws IOException;

    /** The media's duration in milliseconds, once prepared, or ExoPlayer.UNKNOWN_TIME. */
    default long getDurationMs() {
        return ExoPlayer.UNKNOWN_TIME;
    }
}
