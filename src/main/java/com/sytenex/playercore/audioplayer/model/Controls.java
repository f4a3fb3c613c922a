/*
 * Groups the play, pause and stop view groups. A single View is wrapped in a one-element CList,
 * and a CList is kept as passed. Only the two-argument constructor leaves stop null, so code using
 * stop must check it.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.View;

public class Controls {
    public final CList play;
    public final CList pause;
    public final CList stop;

    /**
     * A null View becomes a CList holding one null element, and its bulk methods then throw
     * NullPointerException.
     */
    public Controls(final View play, final View pause, final View stop) {
        this.play = new CList(play);
        this.pause = new CList(pause);
        this.stop = new CList(stop);
    }
    public Controls(final CList play, final View pause, final View stop) {
        this.play = play;
        this.pause = new CList(pause);
        this.stop = new CList(stop);
    }
    public Controls(final View play, final CList pause, final View stop) {
        this.play = new CList(play);
        this.pause = pause;
        this.stop = new CList(stop);
    }
    public Controls(final CList play, final CList pause, final View stop) {
        this.play = play;
        this.pause = pause;
        this.stop = new CList(stop);
    }
    public Controls(final CList play, final CList pause, final CList stop) {
        this.play = play;
        this.pause = pause;
        this.stop = stop;
    }
    public Controls(final CList play, final CList pause) {
        this.play = play;
        this.pause = pause;
        this.stop = null;
    }
}
