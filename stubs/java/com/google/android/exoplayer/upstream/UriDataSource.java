// Stand-in for ExoPlayer 1.x (not served by any registry here): a DataSource that reads from a URI.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}
