// Stand-in for ExoPlayer 1.x (not served by any registry here): loads a manifest (HLS playlist or DASH MPD) from its URL
// through the given data source on a background thread, hands the stream to the parser, and calls back on the
// given looper.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.io.InputStream;

public final class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final UriLoadable.Parser<T> parser;
    private volatile long manifestLoadCompleteTimestamp;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, ManifestCallback<T> callback) {
        Handler handler = new Handler(callbackLooper);
        new Thread(() -> {
            try (InputStream in = uriDataSource.open(Uri.parse(manifestUri))) {
                T manifest = parser.parse(manifestUri, in);
                manifestLoadCompleteTimestamp = SystemClock.elapsedRealtime();
                handler.post(() -> callback.onSingleManifest(manifest));
            } catch (IOException e) {
                handler.post(() -> callback.onSingleManifestError(e));
            }
        }, "ManifestFetcher").start();
    }

    /** SystemClock.elapsedRealtime() when the last manifest finished loading. */
    public long getManifestLoadCompleteTimestamp() {
        return manifestLoadCompleteTimestamp;
    }
}
