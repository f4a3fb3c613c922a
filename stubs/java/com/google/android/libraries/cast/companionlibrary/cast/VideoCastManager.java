// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): the one cast manager. It keeps what the app sets (configuration,
// consumers, route buttons, UI counter, mini controller visibility) and drives a cast device's
// RemoteMediaPlayer (media loaded, play/pause state, position, active tracks), calling the
// consumers back on the main thread as a device would. No device connects by itself:
// connectStandInDevice(name) connects one (for tests and tries), disconnectStandInDevice() ends it.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoCastManager {

    private static final String TAG = LogUtils.makeLogTag(VideoCastManager.class);

    /** How long the stand-in device takes to start the receiver application once connected. */
    public static final long APPLICATION_LAUNCH_MILLIS = 1000;

    private static final int REQUEST_GMS_ERROR = 0;

    private static VideoCastManager sInstance;

    private final CastConfiguration mCastConfiguration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<VideoCastConsumer> mVideoConsumers = new CopyOnWriteArraySet<VideoCastConsumer>();
    private final List<MediaRouteButton> mMediaRouteButtons = new ArrayList<MediaRouteButton>();
    private int mUiCounter;
    private boolean mMiniControllersVisible;

    // The connected device: its route, and once the receiver application runs, its session and player.
    private MediaRouter.RouteInfo mDevice;
    private String mSessionId;
    private RemoteMediaPlayer mRemoteMediaPlayer;

    private VideoCastManager(Context context, CastConfiguration castConfiguration) {
        mCastConfiguration = castConfiguration;
    }

    public static synchronized VideoCastManager initialize(Context context, CastConfiguration castConfiguration) {
        if (sInstance == null) {
            Log.d(TAG, "New instance of VideoCastManager is created");
            sInstance = new VideoCastManager(context, castConfiguration);
        }
        return sInstance;
    }

    /** @throws IllegalStateException before initialize */
    public static synchronized VideoCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return sInstance;
    }

    public static boolean checkGooglePlayServices(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, activity, REQUEST_GMS_ERROR).show();
            return false;
        }
        return true;
    }

    // ---- the stand-in device ----

    /**
     * Connects a stand-in cast device of this name, as if the user had picked it: the consumers get
     * onCastDeviceDetected and onConnected, then, APPLICATION_LAUNCH_MILLIS later, once the
     * receiver application has started, onApplicationConnected. Needs initialize to have run.
     */
    public static void connectStandInDevice(String name) {
        final VideoCastManager manager = getInstance();
        final MediaRouter.RouteInfo route = new MediaRouter.RouteInfo(name);
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCastConsumer consumer : manager.mVideoConsumers) {
                    consumer.onCastDeviceDetected(route);
                }
                synchronized (manager) {
                    manager.mDevice = route;
                }
                Log.d(TAG, "Connected to " + route.getName());
                for (VideoCastConsumer consumer : manager.mVideoConsumers) {
                    consumer.onConnected();
                }
            }
        });
        // This runs only if the same route is still connected after the delay, so a disconnect or
        // a newer connect in between keeps this route's application from starting.
        manager.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String sessionId;
                synchronized (manager) {
                    if (manager.mDevice != route) {
                        return;
                    }
                    // Each start gets a new random session id and a fresh player with no status,
                    // so no media from an earlier session carries over.
                    manager.mSessionId = sessionId = UUID.randomUUID().toString();
                    manager.mRemoteMediaPlayer = new RemoteMediaPlayer();
                }
                ApplicationMetadata metadata = new ApplicationMetadata(manager.mCastConfiguration.getApplicationId());
                for (VideoCastConsumer consumer : manager.mVideoConsumers) {
                    consumer.onApplicationConnected(metadata, sessionId, true);
                }
            }
        }, APPLICATION_LAUNCH_MILLIS);
    }

    /** Disconnects the stand-in device, as if the user had: the consumers get onDisconnected. */
    public static void disconnectStandInDevice() {
        final VideoCastManager manager = getInstance();
        manager.mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (manager) {
                    manager.mDevice = null;
                    manager.mSessionId = null;
                    manager.mRemoteMediaPlayer = null;
                }
                for (VideoCastConsumer consumer : manager.mVideoConsumers) {
                    consumer.onDisconnected();
                }
            }
        });
    }

    // ---- what the app sets ----

    public void addVideoCastConsumer(VideoCastConsumer listener) {
        mVideoConsumers.add(listener);
    }

    public void removeVideoCastConsumer(VideoCastConsumer listener) {
        mVideoConsumers.remove(listener);
    }

    /**
     * The button is only kept here, whereas the library also gives it the route selector.
     */
    public synchronized void addMediaRouterButton(MediaRouteButton button) {
        mMediaRouteButtons.add(button);
    }

    /**
     * The counter is only counted here, whereas the library uses it to start and stop device
     * discovery as the app's UI shows and hides.
     */
    public synchronized void incrementUiCounter() {
        mUiCounter++;
    }

    public synchronized void decrementUiCounter() {
        mUiCounter--;
    }

    /**
     * The flag is only stored here, whereas the library shows or hides each registered mini
     * controller.
     */
    public synchronized void updateMiniControllersVisibility(boolean visible) {
        mMiniControllersVisible = visible;
    }

    /** A session lives only while the stand-in device stays connected, so there is none to restore. */
    public void reconnectSessionIfPossible() {
    }

    // ---- the connection and the remote player ----

    public synchronized boolean isConnected() {
        return mDevice != null;
    }

    /** Null until the receiver application runs on a connected device. */
    public synchronized RemoteMediaPlayer getRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    /** The remote player's state, MediaStatus.PLAYER_STATE_IDLE when nothing is loaded. */
    public synchronized int getPlaybackStatus() {
        if (mRemoteMediaPlayer == null || mRemoteMediaPlayer.getMediaStatus() == null) {
            return MediaStatus.PLAYER_STATE_IDLE;
        }
        return mRemoteMediaPlayer.getMediaStatus().getPlayerState();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, null, autoPlay, position, null);
    }

    public void loadMedia(MediaInfo media, long[] activeTracks, boolean autoPlay, int position,
                          JSONObject customData) throws TransientNetworkDisconnectionException, NoConnectionException {
        Log.d(TAG, "loadMedia: " + media.getContentId());
        // The load takes effect at once here and the result code is always 0, whereas the library
        // reports the receiver's status code when it answers. onMediaLoadResult is posted before
        // the status update, so consumers see it first.
        remotePlayer().load(media, autoPlay, position, activeTracks);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCastConsumer consumer : mVideoConsumers) {
                    consumer.onMediaLoadResult(0);
                }
            }
        });
        statusUpdated();
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException {
        remotePlayer().play();
        statusUpdated();
    }

    /** Plays from this position (milliseconds). */
    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        RemoteMediaPlayer player = remotePlayer();
        player.seek(position);
        player.play();
        statusUpdated();
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException {
        remotePlayer().pause();
        statusUpdated();
    }

    public void stop() throws TransientNetworkDisconnectionException, NoConnectionException {
        remotePlayer().stop();
        statusUpdated();
    }

    /** Seeks to this position (milliseconds). */
    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        remotePlayer().seek(position);
        statusUpdated();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int state = getPlaybackStatus();
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return isRemoteMediaPlaying() || getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remotePlayer().getMediaInfo();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remotePlayer().getApproximateStreamPosition();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        return remotePlayer().getStreamDuration();
    }

    public void setActiveTracks(List<MediaTrack> tracks) {
        long[] trackIds = new long[tracks.size()];
        for (int i = 0; i < trackIds.length; i++) {
            trackIds[i] = tracks.get(i).getId();
        }
        setActiveTrackIds(trackIds);
    }

    /** Applies to the media loaded; without one, nothing happens. */
    public void setActiveTrackIds(long[] trackIds) {
        RemoteMediaPlayer player = getRemoteMediaPlayer();
        if (player == null || player.getMediaInfo() == null) {
            Log.e(TAG, "setActiveTrackIds: no remote media is loaded");
            return;
        }
        player.setActiveMediaTracks(trackIds);
        statusUpdated();
    }

    private void checkConnectivity() throws NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    private RemoteMediaPlayer remotePlayer() throws NoConnectionException {
        checkConnectivity();
        RemoteMediaPlayer player = getRemoteMediaPlayer();
        if (player == null) {
            throw new NoConnectionException();
        }
        return player;
    }

    private void statusUpdated() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoCastConsumer consumer : mVideoConsumers) {
                    consumer.onRemoteMediaPlayerStatusUpdated();
                }
            }
        });
    }
}
