// Stand-in for ExoPlayer 1.x (not served by any registry here): a caption cue, as the app's caption listener receives
// them. No text track is read here.
package com.google.android.exoplayer.text;

public final class Cue {
}
