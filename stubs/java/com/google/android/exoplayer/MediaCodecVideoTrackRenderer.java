// Stand-in for ExoPlayer 1.x (not served by any registry here): the video renderer (see TrackRenderer).
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.drm.FrameworkMediaCrypto;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }

    /**
     * Only the source is kept here; the other arguments are ignored and no frame is drawn, unlike
     * ExoPlayer, which renders to the MSG_SET_SURFACE surface.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector, int videoScalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector, int videoScalingMode,
            long allowedJoiningTimeMs, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
    }
}
