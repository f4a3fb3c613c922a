// Stand-in for ExoPlayer 1.x (not served by any registry here): what decides how much the sources buffer. Nothing is buffered here.
package com.google.android.exoplayer;

public interface LoadControl {
}
