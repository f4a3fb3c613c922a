/*
 * A mutable holder that parsing code fills through setters. Nothing checks that start comes before
 * end or that index is unique.
 */
package com.sytenex.playercore.audioplayer.utils;

/**
 * Un subtítulo: índice, inicio y fin en milisegundos, y texto.
 */
public class Subtitle {

    /**
     * Defaults to 0, like start and end, until a setter runs, so an unfilled cue spans zero time
     * at position zero.
     */
    private int index;
    private long start;
    private long end;
    private String text;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
