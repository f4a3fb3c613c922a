// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): the callbacks VideoCastManager makes, on the main thread.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * The library's interface has more callbacks, such as onVolumeChanged.
 */
public interface VideoCastConsumer {

    /** A cast device has been found. */
    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    /** Connected to a device. */
    void onConnected();

    /** The receiver application is running on the connected device. */
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onDisconnected();

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onFailed(int resourceId, int statusCode);

    /** The answer to a load; 0 is success. */
    void onMediaLoadResult(int statusCode);

    /** The remote player's status has changed (see VideoCastManager.getRemoteMediaPlayer()). */
    void onRemoteMediaPlayerStatusUpdated();
}
