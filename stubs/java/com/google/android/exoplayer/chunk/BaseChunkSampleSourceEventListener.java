// Stand-in for ExoPlayer 1.x (not served by any registry here): the load callbacks of the chunked (HLS and DASH) sample
// sources. No chunk is loaded here, so none is called.
package com.google.android.exoplayer.chunk;

import java.io.IOException;

public interface BaseChunkSampleSourceEventListener {

    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs,
            long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(int sourceId, long bytesLoaded);

    void onLoadError(int sourceId, IOException e);

    void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

    void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
}
