package com.ralbedex.apps.reverse.video.maker.model;

/**
 * A picture captured from the video, shown in the grid of ImageAdapter.
 */
public class MediaItem {
    private int id;
    private String path;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
