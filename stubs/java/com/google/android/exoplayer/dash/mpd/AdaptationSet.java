// Stand-in for ExoPlayer 1.x (not served by any registry here): an adaptation set of a DASH manifest: its type and
// whether it (or one of its representations) carries a ContentProtection element.
package com.google.android.exoplayer.dash.mpd;

public final class AdaptationSet {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    private final boolean contentProtection;

    AdaptationSet(int type, boolean contentProtection) {
        this.type = type;
        this.contentProtection = contentProtection;
    }

    public boolean hasContentProtection() {
        return contentProtection;
    }
}
