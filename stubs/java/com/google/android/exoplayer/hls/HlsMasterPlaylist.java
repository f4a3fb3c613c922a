// Stand-in for ExoPlayer 1.x (not served by any registry here): an HLS master playlist, with the URIs of its separate
// audio and subtitle renditions (#EXT-X-MEDIA lines that carry a URI; the library keeps Variant objects).
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<String> audios;
    public final List<String> subtitles;

    HlsMasterPlaylist(List<String> audios, List<String> subtitles) {
        this.audios = audios;
        this.subtitles = subtitles;
    }
}
