// Stand-in for ExoPlayer 1.x (not served by any registry here): what the audio output can play besides PCM. Nothing here
// passes encoded audio to an output, so it carries nothing.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    /**
     * A new instance on each call, with no equals, so no two results compare equal; the library's
     * compare their supported encodings.
     */
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
