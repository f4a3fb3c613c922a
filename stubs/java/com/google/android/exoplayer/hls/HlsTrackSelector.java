// Stand-in for ExoPlayer 1.x (not served by any registry here): what picks the HLS variants a source plays.
package com.google.android.exoplayer.hls;

public interface HlsTrackSelector {
}
