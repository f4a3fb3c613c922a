// Stand-in for ExoPlayer 1.x (not served by any registry here): reads an HLS playlist. One with #EXT-X-STREAM-INF or
// #EXT-X-MEDIA lines is a master playlist, whose TYPE=AUDIO and TYPE=SUBTITLES renditions with a URI are kept;
// any other is a media playlist.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null || !line.trim().equals("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + connectionUrl);
        }
        boolean master = false;
        List<String> audios = new ArrayList<>();
        List<String> subtitles = new ArrayList<>();
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                master = true;
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                master = true;
                String type = attribute(line, "TYPE");
                String uri = attribute(line, "URI");
                if (uri != null && "AUDIO".equals(type)) {
                    audios.add(uri);
                } else if (uri != null && "SUBTITLES".equals(type)) {
                    subtitles.add(uri);
                }
            }
        }
        // A playlist that has only the #EXTM3U line, or no tags the loop looks for, comes back as
        // a media playlist here; the library throws a ParserException for it.
        return master ? new HlsMasterPlaylist(audios, subtitles) : new HlsMediaPlaylist();
    }

    /** The value of a NAME=value or NAME="value" attribute of a tag line, or null. */
    private static String attribute(String line, String name) {
        Matcher matcher = Pattern.compile("[:,]" + name + "=(?:\"([^\"]*)\"|([^,]*))").matcher(line);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }
}
