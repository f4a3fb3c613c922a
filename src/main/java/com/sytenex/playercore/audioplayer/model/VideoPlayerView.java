/*
 * Holds the widgets a video player draws into and reports progress through: the surface container
 * and holder, the position, duration and time-left texts, a seek bar and an optional CList of
 * controls. Every constructor sets the container, holder and current position. Any other field a
 * constructor does not take is null, so readers must check before use. The four constructors
 * without a CList leave mController null, and the four with one mirror them, taking the controller
 * as the last argument.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class VideoPlayerView {
    public final FrameLayout videoSurfaceContainer;
    public final SurfaceHolder videoSurface;
    public final TextView currentPosition;
    public final TextView duration;
    public final SeekBar mSeekBar;
    public final TextView timeLeft;
    public final CList mController;

    /**
     * The type of the fourth argument decides between this overload and the next. A TextView there
     * fills duration; a SeekBar there moves the last TextView into timeLeft. A bare null in that
     * place matches both and needs a cast to compile.
     */
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final SeekBar seekBar){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = null;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final SeekBar seekBar, final TextView timeLeft){
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    /**
     * Here timeLeft comes before the SeekBar. The next overload takes the same three TextViews
     * without a SeekBar and leaves mSeekBar null.
     */
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final TextView timeLeft, final SeekBar seekBar){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final TextView timeLeft){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.timeLeft = timeLeft;
        this.mSeekBar = null;
        this.mController = null;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }

    /**
     * Fills the same fields as the first overload plus the controller, and timeLeft stays null.
     * The same null-argument ambiguity applies against the next overload.
     */
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final SeekBar seekBar, final CList cntroller){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = null;
        this.mController = cntroller;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final SeekBar seekBar, final TextView timeLeft, final CList cntroller){
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
        this.mController = cntroller;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    /**
     * The only constructor that fills every field.
     */
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final TextView timeLeft, final SeekBar seekBar, final CList cntroller){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
        this.mController = cntroller;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
    public VideoPlayerView(final FrameLayout videoSurfaceContainer, final SurfaceHolder videoSurface, final TextView currentPosition, final TextView duration, final TextView timeLeft, final CList cntroller){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.timeLeft = timeLeft;
        this.mSeekBar = null;
        this.mController = cntroller;
        this.videoSurfaceContainer = videoSurfaceContainer;
        this.videoSurface = videoSurface;
    }
}
