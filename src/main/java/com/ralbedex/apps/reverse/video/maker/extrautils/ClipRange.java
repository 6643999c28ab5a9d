package com.ralbedex.apps.reverse.video.maker.extrautils;

/**
 * The selected part of a video: start and stop in milliseconds.
 */
public class ClipRange {
    private String filename;
    private int start;
    private int stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return stop - start;
    }
}
