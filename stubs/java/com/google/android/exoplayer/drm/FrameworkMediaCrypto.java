// Stand-in for ExoPlayer 1.x (not served by any registry here): the crypto type of the framework's MediaDrm sessions.
package com.google.android.exoplayer.drm;

public final class FrameworkMediaCrypto {
}
