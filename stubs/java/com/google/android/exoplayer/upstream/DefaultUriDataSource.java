// Stand-in for ExoPlayer 1.x (not served by any registry here): opens a URI through java.net.URLConnection (http, https,
// file), sending the given User-Agent.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultUriDataSource implements UriDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * The listener is ignored, so no transfer is ever reported to it, unlike the library's source.
     */
    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this(context, userAgent);
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", userAgent);
        return connection.getInputStream();
    }
}
