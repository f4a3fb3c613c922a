// Stand-in for ExoPlayer 1.x (not served by any registry here): an HLS playlist, master or media.
package com.google.android.exoplayer.hls;

public abstract class HlsPlaylist {
}
