/*
 * Pairs a content-type mode with a map from file extension to a content type id. A default map is
 * built only when no map is given in EXTENSION_MODE; in HEADER_MODE a null map stays null.
 */
package com.sytenex.playercore.audioplayer.model;

import java.util.HashMap;
import java.util.Map;

public class PlayerConfiguration {

    //MODE
    public final ContentTypeMode mContentTypeMode;
    public final Map<String, Integer> mExtensionMap;

    //Uses the default extension map when in EXTENSION_MODE
    public PlayerConfiguration(final ContentTypeMode contentTypeMode) {
        this(contentTypeMode, null);
    }

    public PlayerConfiguration(final ContentTypeMode contentTypeMode, final Map<String, Integer> extensioMap) {
        this.mContentTypeMode = contentTypeMode;
        // Modes are compared by number, so a null mode throws NullPointerException. Lookups are
        // case-sensitive: "mp3" finds 3, but "MP3" finds nothing.
        if (extensioMap == null && contentTypeMode.getMode() == ContentTypeMode.EXTENSION_MODE.getMode()) {
            //File extension to the player's content type id
            final Map<String, Integer> aux = new HashMap();
            aux.put("mp4", 3);
            aux.put("mp3", 3);
            aux.put("m3u8", 2);
            aux.put("mpd", 0);
            aux.put("m4s", 0);
            aux.put("fmp4", 0);
            this.mExtensionMap = aux;
        } else {
            this.mExtensionMap = extensioMap;
        }
    }
}
