// Stand-in for ExoPlayer 1.x (not served by any registry here): the choice of decoder. No decoder is opened here.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
