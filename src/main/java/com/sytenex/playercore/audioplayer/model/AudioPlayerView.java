/*
 * Holds the optional widgets that show audio progress: the current position, duration and
 * time-left texts and a seek bar. Each constructor fills only the fields it takes and leaves the
 * rest null, so any reader must check for null.
 */
package com.sytenex.playercore.audioplayer.model;

import android.widget.SeekBar;
import android.widget.TextView;

public class AudioPlayerView {

    public final TextView currentPosition;
    public final TextView duration;
    public final SeekBar mSeekBar;
    public final TextView timeLeft;

    //Both textViews to write de currently second and the duration of the media
    //To keep the user advised about the progress of media playing
    public AudioPlayerView(){
        this.currentPosition = null;
        this.duration = null;
        this.mSeekBar = null;
        this.timeLeft = null;
    }
    /**
     * Argument order picks the overload. With the SeekBar last, the second TextView is the
     * duration; the next constructor, with the SeekBar second, fills timeLeft instead. A bare null
     * as the second argument matches both and needs a cast to compile.
     */
    public AudioPlayerView(final TextView currentPosition, final TextView duration, final SeekBar seekBar){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = null;
    }
    public AudioPlayerView(final TextView currentPosition, final SeekBar seekBar, final TextView timeLeft){
        this.currentPosition = currentPosition;
        this.duration = null;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
    }

    public AudioPlayerView(final TextView currentPosition, final TextView duration, final TextView timeLeft, final SeekBar seekBar){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = seekBar;
        this.timeLeft = timeLeft;
    }

    public AudioPlayerView(final TextView currentPosition, final TextView duration, final TextView timeLeft){
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.mSeekBar = null;
        this.timeLeft = timeLeft;
    }
}
