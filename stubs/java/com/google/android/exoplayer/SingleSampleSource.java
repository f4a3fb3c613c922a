// Stand-in for ExoPlayer 1.x (not served by any registry here): only its listener, which the app implements.
package com.google.android.exoplayer;

import java.io.IOException;

public final class SingleSampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }
}
