/*
 * Bundles the screen orientation with flags for hiding the status bar, hiding the navigation bar
 * and going fullscreen. The fields are boxed but set from primitives, so they are never null.
 */
package com.sytenex.playercore.audioplayer.model;

public class VideoPlayerOptions {
    public final Integer mScreenOrientation;
    public final Boolean mHideStatusBar;
    public final Boolean mHideNavigationBar;
    public final Boolean mFullscreen;

    public VideoPlayerOptions(final int screenOrientation, final boolean hideStatusBar, final boolean hideNavigationBar, final boolean fullscreen) {
        this.mScreenOrientation = screenOrientation;
        this.mHideStatusBar = hideStatusBar;
        this.mHideNavigationBar = hideNavigationBar;
        this.mFullscreen = fullscreen;
    }
}
