// Stand-in for ExoPlayer 1.x (not served by any registry here): the sample source of an HLS stream. Its playlist is
// already loaded when it is made and no segment is loaded here, so preparing it has nothing to wait for.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution, Handler eventHandler,
            EventListener eventListener, int eventSourceId) {
    }

    @Override
    public void prepare() {
    }
}
