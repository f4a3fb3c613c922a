// Stand-in for ExoPlayer 1.x (not served by any registry here): a period of a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public final class Period {

    public final List<AdaptationSet> adaptationSets;

    Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}
