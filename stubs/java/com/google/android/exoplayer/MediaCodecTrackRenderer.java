// Stand-in for ExoPlayer 1.x (not served by any registry here): the base of the MediaCodec renderers, with the listener
// callbacks and the exception both of them share. No decoder is opened here, so none of them is called.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static final class DecoderInitializationException extends Exception {
    }

    MediaCodecTrackRenderer(SampleSource... sources) {
        super(sources);
    }
}
