// Stand-in for ExoPlayer 1.x (not served by any registry here): measures the bandwidth of transfers. The only transfers
// here are openings of a stream (no media data is read), so no sample is reported.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
