// Stand-in for ExoPlayer 1.x (not served by any registry here): the sample source of a progressive stream or file.
// Preparing it opens its Uri through its DataSource (so a missing or refused stream fails as it would in the
// library, with onLoadError on the source's handler) and closes it again; nothing is read or decoded.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize, Handler eventHandler,
            EventListener eventListener, int eventSourceId) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    public void prepare() throws IOException {
        try {
            dataSource.open(uri).close();
        } catch (IOException e) {
            eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
            throw e;
        }
    }
}
