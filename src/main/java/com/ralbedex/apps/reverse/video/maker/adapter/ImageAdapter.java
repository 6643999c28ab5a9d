/*
 * Feeds a grid from a list of MediaItem. getView makes or reuses a square cell and asks the shared
 * ImageLoader to fill it from the item's path, given as a file URI.
 */
package com.ralbedex.apps.reverse.video.maker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbedex.apps.reverse.video.maker.model.MediaItem;

import java.util.ArrayList;

/**
 * Shows the captured pictures, each in a square ImageView loaded by the image loader.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Static, so a single flag is shared across all adapters instead of being held per grid.
     */
    public static boolean isDeleteSelected = false;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * This is the caller's list itself, not a copy, so its size and order are what the grid shows.
     */
    private ArrayList<MediaItem> items;

    public ImageAdapter(Context context, ImageLoader imageLoader, ArrayList<MediaItem> items) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already has its size and scale type, so only the image is loaded again
        // for the new position.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageLoader.displayImage("file://" + items.get(position).getPath(), imageView);
        return imageView;
    }
}
