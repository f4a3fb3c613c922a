// Stand-in for ExoPlayer 1.x (not served by any registry here): the default and audio HlsTrackSelectors.
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector implements HlsTrackSelector {

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }

    public static DefaultHlsTrackSelector newAudioInstance() {
        return new DefaultHlsTrackSelector();
    }
}
