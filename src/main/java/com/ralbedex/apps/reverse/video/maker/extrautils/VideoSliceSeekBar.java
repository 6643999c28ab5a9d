/*
 * Draws the range bar and turns touches into thumb moves. A press picks the nearer thumb, each
 * move maps x back to a value and clamps it between the other thumb and the ends, and a release
 * clears the pick. Every thumb change, from touch or from a setter, calls the listener and
 * redraws. valueToX and xToValue convert between values and pixels using maxValue, thumbWidth and
 * the laid-out width.
 */
package com.ralbedex.apps.reverse.video.maker.extrautils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from 0 to the max value (ms) with a left and a right thumb that mark the selected range,
 * and a line for the play position while the video plays.
 */
public class VideoSliceSeekBar extends View {

    public interface ValueChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private ValueChangeListener listener;
    private Paint paint = new Paint();
    private int maxValue = 100;
    private int leftProgress = 0;
    /**
     * setMaxValue leaves this field as it is, so after a max of 8000 the right thumb stays at 100
     * until it is set.
     */
    private int rightProgress = 100;
    /** 1 while the left thumb is dragged, 2 the right, 0 none. */
    private int selectedThumb = 0;
    /**
     * Measured in pixels. Half of it is kept free at each end, so a thumb at 0 or at the max stays
     * inside the view.
     */
    private int thumbWidth = 20;
    /** The play position in ms, or -1 when none is shown. */
    private int videoProgress = -1;
    /**
     * While true, touches are refused and not consumed, but the setters still move the thumbs.
     */
    private boolean sliceBlocked = false;

    public VideoSliceSeekBar(Context context) {
        super(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /** Thumbs are a 25th of the screen width wide. */
    public void setScreenSize(int width) {
        // Uses integer division: a 1080 px screen gives 43 px thumbs.
        thumbWidth = width / 25;
        invalidate();
    }

    /**
     * No clamping happens here: a value past rightProgress or the max is stored and drawn as
     * given.
     */
    public void setLeftProgress(int progress) {
        leftProgress = progress;
        notifyChange();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        notifyChange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    /** Values map onto the width less half a thumb at each end. */
    private float valueToX(int value) {
        // Worked example: with a 1000 px view, 40 px thumbs and a max of 8000, value 2000 lands at
        // 20 + 2000 × 960 / 8000 = 260 px.
        return thumbWidth / 2f + (float) value * (getWidth() - thumbWidth) / maxValue;
    }

    private int xToValue(float x) {
        // The inverse of valueToX, truncated: 260 px gives 2000 again. A touch left of half a
        // thumb gives a negative value, which the move branch clamps.
        return (int) ((x - thumbWidth / 2f) * maxValue / (getWidth() - thumbWidth));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(leftProgress));
                float toRight = Math.abs(x - valueToX(rightProgress));
                // On thumbs at the same place the side of the touch decides.
                selectedThumb = toLeft < toRight || toLeft == toRight && x < valueToX(leftProgress) ? 1 : 2;
                break;
            case MotionEvent.ACTION_MOVE:
                int value = xToValue(x);
                if (selectedThumb == 1) {
                    // The thumbs may meet but never cross: dragging the left to 9000 while the
                    // right sits at 5000 stops the left at 5000.
                    leftProgress = Math.max(0, Math.min(value, rightProgress));
                    notifyChange();
                } else if (selectedThumb == 2) {
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress));
                    notifyChange();
                }
                break;
            case MotionEvent.ACTION_UP:
                // While this is 0, later moves without a new press change nothing.
                selectedThumb = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        float half = thumbWidth / 2f;
        int height = getHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(half, height / 3f, getWidth() - half, height * 2 / 3f, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawRect(left, height / 3f, right, height * 2 / 3f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(left - half, 0, left + half, height, paint);
        canvas.drawRect(right - half, 0, right + half, height, paint);
        if (videoProgress >= 0) {
            float played = valueToX(videoProgress);
            paint.setColor(Color.RED);
            canvas.drawRect(played - 2, 0, played + 2, height, paint);
        }
    }
}
