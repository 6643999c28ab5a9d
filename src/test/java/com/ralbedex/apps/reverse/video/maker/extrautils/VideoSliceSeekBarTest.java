/*
 * Drives a VideoSliceSeekBar, measured and laid out under Robolectric, with synthetic touch
 * gestures. It checks which thumb a drag moves, the values passed to the change listener, that the
 * left thumb stops at the right one, and that a blocked bar ignores drags. setUp fixes the width,
 * maximum and starting thumbs so each test can choose touch x values directly. The listener copies
 * each callback into the test's fields for the assertions to read.
 */
package com.ralbedex.apps.reverse.video.maker.extrautils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {
    private VideoSliceSeekBar bar;
    /**
     * Incremented on every listener callback; the blocked-bar test expects it to stay 0.
     */
    private int calls;
    /**
     * Thumb id read from getSelectedThumb during the callback: the tests expect 2 after moving the
     * right thumb and 1 after moving the left.
     */
    private int reportedThumb;
    private int reportedLeft;
    private int reportedRight;

    @Before
    public void setUp() {
        // Thumbs 20 px wide over 1020 px: values 0..1000 lie at x = value + 10.
        bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication());
        bar.setScreenSize(500);
        // The view is never attached to a window here, so it is measured and laid out by hand to
        // give it its 1020 x 48 px size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1020, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1020, 48);
        // Start with the whole range selected: left thumb at 0 and right thumb at the maximum of
        // 1000.
        bar.setMaxValue(1000);
        bar.setLeftProgress(0);
        bar.setRightProgress(1000);
        bar.setSeekBarChangeListener(new VideoSliceSeekBar.ValueChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                calls++;
                reportedThumb = bar.getSelectedThumb();
                reportedLeft = leftThumb;
                reportedRight = rightThumb;
            }
        });
    }

    /**
     * One gesture pressed at x = from and released at x = to, all at y = 20 inside the 48 px
     * height, with event times of 0, 10 and 20 ms.
     */
    private void drag(float from, float to) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 20, 0));
    }

    @Test
    public void dragMovesTheNearerThumbAndReportsIt() {
        // x = 900 is 110 px from the right thumb at 1010 and 890 px from the left thumb at 10, so
        // the right thumb moves; x = 610 gives value 600.
        drag(900, 610);
        assertEquals(2, reportedThumb);
        assertEquals(0, reportedLeft);
        assertEquals(600, reportedRight);
        // x = 100 is now nearer the left thumb at 10 than the right thumb at 610; x = 310 gives
        // value 300, and the right thumb stays at 600.
        drag(100, 310);
        assertEquals(1, reportedThumb);
        assertEquals(300, reportedLeft);
        assertEquals(600, reportedRight);
    }

    @Test
    public void leftThumbStopsAtTheRightThumb() {
        bar.setRightProgress(500);
        // The drag starts on the left thumb at x = 10 and aims for value 890, past the right thumb
        // at 500, so the left thumb ends at 500.
        drag(10, 900);
        assertEquals(500, bar.getLeftProgress());
        assertEquals(500, bar.getRightProgress());
    }

    @Test
    public void blockedBarIgnoresDrags() {
        // The same drag that moved the right thumb to 600 above must now leave it at 1000 and fire
        // no callback.
        bar.setSliceBlocked(true);
        drag(900, 610);
        assertEquals(0, calls);
        assertEquals(1000, bar.getRightProgress());
    }
}
