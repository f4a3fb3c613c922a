// Stand-in for ExoPlayer 1.x (not served by any registry here): only the parser type that a loaded URI is handed to.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class UriLoadable {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
