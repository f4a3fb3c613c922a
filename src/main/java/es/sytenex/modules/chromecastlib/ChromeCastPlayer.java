/*
 * Exposes cast playback commands (play, pause, stop, seek, subtitles) and status queries for the
 * current Video as one shared instance. Each call forwards to the VideoCastManager fetched fresh
 * from ChromeCastManager with the stored context. It implements the companion library's controller
 * listener (seek bar and play/pause callbacks) together with ChromeCastPlayVideoListener. State
 * shared between calls is the static context, mVideo from setVideo, and the position that
 * playVideo records and togglePlayback reuses when the receiver is IDLE. Cast failures are caught
 * and logged, so queries fall back to false, null or 0.
 */
package es.sytenex.modules.chromecastlib;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.player.OnVideoCastControllerListener;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;

import java.util.List;

public class ChromeCastPlayer implements OnVideoCastControllerListener, ChromeCastPlayVideoListener {

    private static final String TAG = LogUtils.makeLogTag(ChromeCastPlayer.class);

    private VideoCastManager mCastManager;
    private int mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
    private static Context context;
    public Video mVideo;

    int position = 0;

    private static ChromeCastPlayer sInstance;
    /**
     * The shared context is replaced on every call, even when the instance already exists, so
     * later commands use whichever context was passed most recently.
     */
    public static ChromeCastPlayer getInstance(Context ctx) throws CastException {
        context = ctx;
        if(sInstance == null) {
            sInstance = new ChromeCastPlayer();
        }
        return sInstance;
    }

    private ChromeCastPlayer() {
    }

    /**
     * Wraps onPlayPauseClicked so callers need not handle its checked cast exceptions; any failure
     * is only logged.
     */
    public void onClickPlay() {
        try {
            onPlayPauseClicked(null);
        } catch (TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Failed to toggle playback due to temporary network issue", e);
        } catch (NoConnectionException e) {
            Log.e(TAG, "Failed to toggle playback due to network issues", e);
        } catch (Exception e) {
            Log.e(TAG, "Failed to toggle playback due to other issues", e);
        }
    }

    @Override
    public void play() {
        try {
            // mCastManager is reassigned on every call, so no method depends on an earlier one
            // having set it.
            mCastManager = ChromeCastManager.getCastManager(context);
            mCastManager.play();
        } catch (NoConnectionException | TransientNetworkDisconnectionException | IllegalStateException | CastException e) {
            Log.e(TAG, "Error play");
        }
    }

    @Override
    public void stop() {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            mCastManager.stop();
        } catch (NoConnectionException | TransientNetworkDisconnectionException | IllegalStateException | CastException e) {
            Log.e(TAG, "Error stop");
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            // False is returned both when nothing is playing and when the query fails, so callers
            // cannot tell the two apart.
            return mCastManager.isRemoteMediaPlaying();
        } catch (NoConnectionException | CastException | IllegalStateException | TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Error isPlaying");
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            // Loaded but not playing is paused.
            return mCastManager.isRemoteMediaLoaded() && !mCastManager.isRemoteMediaPlaying();
        } catch (NoConnectionException | CastException | IllegalStateException | TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Error isPaused");
        }
        return false;
    }

    @Override
    public String getRemoteMediaLoaded() {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            // Returns the content id of the loaded media, or null when nothing is loaded or the
            // query fails.
            if (mCastManager.isRemoteMediaLoaded()) {
                return mCastManager.getRemoteMediaInformation().getContentId();
            }
        } catch (NoConnectionException | CastException | IllegalStateException | TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Error isRemoteMediaLoaded");
        }
        return null;
    }

    @Override
    public boolean isConnected() {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            return mCastManager.isConnected();
        } catch (IllegalStateException | CastException e) {
            Log.e(TAG, "Error isConnected");
        }
        return false;
    }

    @Override
    public void enableSubtitle(boolean enable) {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            if (enable && mVideo != null && mVideo.subtitles != null && !mVideo.subtitles.isEmpty()) {
                // Enabling activates the first subtitle track; a video without subtitles has no
                // track to activate.
                mCastManager.setActiveTrackIds(new long[]{mVideo.subtitles.get(0).getIdTrack()});
            } else {
                // An empty id array deactivates every track; this branch also runs when enable is
                // true but no subtitle is available.
                mCastManager.setActiveTrackIds(new long[0]);
            }
        } catch (CastException e) {
            Log.e(TAG, "Error enableSubtitle");
        }
    }

    @Override
    public void seekTo(int position) {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            mCastManager.seek(position);
        } catch (NoConnectionException | CastException | TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Error seekTo");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // The live receiver state is read, as in togglePlayback. While it is BUFFERING or
            // IDLE, a released seek bar does nothing.
            mCastManager = ChromeCastManager.getCastManager(context);
            mPlaybackState = mCastManager.getPlaybackStatus();
            // For example, with the receiver PLAYING and the bar released at 30000, play(30000)
            // resumes from there; when PAUSED, seek(30000) moves without resuming.
            if (mPlaybackState == MediaStatus.PLAYER_STATE_PLAYING) {
                mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;

                mCastManager.play(seekBar.getProgress());
            } else if (mPlaybackState == MediaStatus.PLAYER_STATE_PAUSED) {
                mCastManager.seek(seekBar.getProgress());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete seek", e);
        }
    }

    /**
     * Progress changes during dragging are ignored; only the release in onStopTrackingTouch sends
     * a command.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onPlayPauseClicked(View v) throws CastException, TransientNetworkDisconnectionException,
            NoConnectionException {
        togglePlayback();
    }

    /**
     * Flips playback from the live receiver state: PLAYING pauses, PAUSED plays, IDLE reloads
     * ChromeCastManager.mSelectedMedia with autoplay. BUFFERING or any other state matches no case
     * and sends nothing. NoConnectionException is caught here and only printed.
     */
    private void togglePlayback() throws CastException, TransientNetworkDisconnectionException {
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            mPlaybackState = mCastManager.getPlaybackStatus();
            Log.i(TAG, "PlayBackState " + mPlaybackState);
            switch (mPlaybackState) {
                case MediaStatus.PLAYER_STATE_PLAYING:
                    mCastManager.pause();
                    // After any command the state is set to BUFFERING until the next read.
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    mCastManager.play();
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    // The media reloaded is ChromeCastManager.mSelectedMedia, but only when mVideo
                    // is set; it starts at the position last given to playVideo, or 0 if none was
                    // given.
                    if (mVideo != null) {
                        mCastManager.loadMedia(ChromeCastManager.mSelectedMedia, true, position);
                    }
                    mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
                    break;
            }
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * These listener callbacks have no behaviour in this player.
     */
    @Override
    public void onTracksSelected(List<MediaTrack> mTracks) {

    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public void onSkipNextClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException {

    }

    @Override
    public void onSkipPreviousClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException {

    }

    @Override
    public void playVideo(int position, boolean startPlaying){
        // startPlaying only resets the cached state to BUFFERING; it is not passed on, so whether
        // playback starts is up to ChromeCastManager.playVideo.
        if(startPlaying){
            mPlaybackState = MediaStatus.PLAYER_STATE_BUFFERING;
        }
        // Position is stored before the mVideo check, so a later IDLE toggle reloads from it even
        // if this call sent nothing.
        this.position = position;
        if(mVideo != null){
            try {
                ChromeCastManager.getInstance().playVideo(mVideo, context, this.position);
            } catch (CastException e) {
                Log.d(TAG, e.toString());
            }
        } else {
            // Without a video, only a short toast is shown and nothing is sent to the receiver.
            Toast.makeText(context, "No se pudo obtener el video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openTrackChooser(){
        try {
            ChromeCastManager.getInstance().openTracksChooserDialog();
        } catch (CastException e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void pauseVideo(){
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            mCastManager.pause();
        } catch (NoConnectionException | CastException | TransientNetworkDisconnectionException e) {
            Log.e(TAG, "Error pauseVideo");
        }
    }

    @Override
    public int getCurrentPosition() {
        int ret = 0;
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            // The long position is narrowed to int, which holds values up to 2,147,483,647 (about
            // 24.8 days in milliseconds); 0 is returned when the query fails.
            ret = (int) mCastManager.getCurrentMediaPosition();
        } catch (TransientNetworkDisconnectionException | NoConnectionException | CastException e) {
            Log.e(TAG, "Error getCurrentPosition");
        }
        return ret;
    }

    @Override
    public int getMediaDuration() {
        int ret = 0;
        try {
            mCastManager = ChromeCastManager.getCastManager(context);
            ret = (int) mCastManager.getMediaDuration();
        } catch (TransientNetworkDisconnectionException | CastException | NoConnectionException e) {
            Log.e(TAG, "Error getMediaDuration");
        }
        return ret;
    }

    @Override
    public void setVideo(Video video) {
        // Must be set before playVideo, enableSubtitle(true) or an IDLE toggle can act on a video.
        mVideo = video;
    }

    @Override
    public Video getVideo() {
        return mVideo;
    }
}
