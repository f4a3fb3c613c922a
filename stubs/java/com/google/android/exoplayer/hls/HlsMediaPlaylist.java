// Stand-in for ExoPlayer 1.x (not served by any registry here): an HLS media playlist. Its segments are not kept: nothing
// here loads them.
package com.google.android.exoplayer.hls;

public final class HlsMediaPlaylist extends HlsPlaylist {
}
