// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): a VideoCastConsumer that ignores every callback, for subclasses
// to override the ones they want.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl implements VideoCastConsumer {

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectivityRecovered() {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
    }
}
