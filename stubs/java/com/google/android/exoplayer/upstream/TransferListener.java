// Stand-in for ExoPlayer 1.x (not served by any registry here): what a data source tells of its transfers.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
