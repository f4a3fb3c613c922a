// Stand-in for ExoPlayer 1.x (not served by any registry here): a DASH manifest (MPD): live or not, its UTCTiming
// element and its periods.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public final class MediaPresentationDescription {

    public final boolean dynamic;
    public final UtcTimingElement utcTiming;
    private final List<Period> periods;

    MediaPresentationDescription(boolean dynamic, UtcTimingElement utcTiming, List<Period> periods) {
        this.dynamic = dynamic;
        this.utcTiming = utcTiming;
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
