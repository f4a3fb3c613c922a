// Stand-in for ExoPlayer 1.x (not served by any registry here): what lines up the timestamps of HLS segments. No
// segment is read here.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
