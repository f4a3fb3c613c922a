// Stand-in for ExoPlayer 1.x (not served by any registry here): a renderer the player is prepared with. It keeps its sample
// sources, which the player prepares; it draws and plays nothing, so a message sent to it (such as a surface)
// changes nothing.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    final SampleSource[] sources;

    TrackRenderer(SampleSource... sources) {
        this.sources = sources;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
    }
}
