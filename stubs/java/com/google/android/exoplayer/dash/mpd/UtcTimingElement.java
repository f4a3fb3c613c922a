// Stand-in for ExoPlayer 1.x (not served by any registry here): a UTCTiming element of a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

public final class UtcTimingElement {

    public final String schemeIdUri;
    public final String value;

    UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }

    @Override
    public String toString() {
        return schemeIdUri + ", " + value;
    }
}
