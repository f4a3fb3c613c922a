// Stand-in for ExoPlayer 1.x (not served by any registry here): the seekable range a DASH source reports.
package com.google.android.exoplayer;

public interface TimeRange {

    long[] getCurrentBoundsUs(long[] out);

    boolean isStatic();
}
