// Stand-in for ExoPlayer 1.x (not served by any registry here): where loaders read media and manifests from. The
// library's open takes a DataSpec and the source is then read; here open hands back the stream.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    InputStream open(Uri uri) throws IOException;
}
