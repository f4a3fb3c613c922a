// Stand-in for ExoPlayer 1.x (not served by any registry here): the video and audio DashTrackSelectors.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector implements DashTrackSelector {

    /**
     * Both flags are ignored here; the library filters the video representations by them.
     */
    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector();
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector();
    }
}
