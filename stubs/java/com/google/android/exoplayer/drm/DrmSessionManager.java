// Stand-in for ExoPlayer 1.x (not served by any registry here): what hands the renderers their decryption sessions.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager<T> {
}
