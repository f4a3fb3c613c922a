// Stand-in for ExoPlayer 1.x (not served by any registry here): the sample source of a progressive stream or file.
// Preparing it opens its Uri through its DataSource (so a missing or refused stream fails as it would in the
// library, with onLoadError on the source's handler) and closes it again; nothing is decoded. Of an MP4 file it reads
// the box headers up to the movie header ('moov'/'mvhd') to learn the duration; of any other media the duration
// stays unknown.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private volatile long durationMs = ExoPlayer.UNKNOWN_TIME;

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
        try (InputStream in = dataSource.open(uri)) {
            durationMs = readMp4DurationMs(new DataInputStream(in));
        } catch (IOException e) {
            // Reported once and thrown at once; the library reports each error but retries the
            // load before giving up.
            eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
            throw e;
        }
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    /** An MP4 starts with an 'ftyp' box; then the boxes are walked to 'moov' and into it to 'mvhd'. */
    private static long readMp4DurationMs(DataInputStream in) throws IOException {
        try {
            for (boolean first = true; ; first = false) {
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if ((first && type != 0x66747970) || size < header) { // not 'ftyp' first: not an MP4
                    return ExoPlayer.UNKNOWN_TIME;
                }
                if (type == 0x6d766864) { // mvhd: version and flags, two times, timescale, duration
                    int version = in.readInt() >>> 24;
                    in.skipNBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale > 0 ? duration * 1000 / timescale : ExoPlayer.UNKNOWN_TIME;
                }
                if (type != 0x6d6f6f76) { // any box but 'moov' (whose children come next) is skipped
                    in.skipNBytes(size - header);
                }
            }
        } catch (EOFException e) {
            return ExoPlayer.UNKNOWN_TIME;
        }
    }
}
