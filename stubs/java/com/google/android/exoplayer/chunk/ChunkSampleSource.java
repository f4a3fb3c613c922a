// Stand-in for ExoPlayer 1.x (not served by any registry here): the sample source of a DASH stream. Its manifest is
// already loaded when it is made and no chunk is loaded here, so preparing it has nothing to wait for.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

public final class ChunkSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution, Handler eventHandler,
            EventListener eventListener, int eventSourceId) {
    }

    @Override
    public void prepare() {
    }
}
