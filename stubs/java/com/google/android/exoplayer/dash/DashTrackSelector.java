// Stand-in for ExoPlayer 1.x (not served by any registry here): what picks the DASH adaptation sets a source plays.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
}
