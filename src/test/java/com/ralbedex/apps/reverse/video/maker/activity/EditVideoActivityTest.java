/*
 * Exercises EditVideoActivity tool by tool through Device. Each test opens the screen on a
 * generated clip and may move the range, pick a second file or choose a spinner option. It then
 * taps run and inspects the written file with ffprobe and single-pixel reads. Most runs go through
 * played, which also expects the activity to start VideoViewActivity on the output and finish.
 * Colours are compared within a tolerance and lengths within 200 or 300 ms.
 */
package com.ralbedex.apps.reverse.video.maker.activity;

import static com.ralbedex.apps.reverse.video.maker.Device.clip;
import static com.ralbedex.apps.reverse.video.maker.Device.lengthMs;
import static com.ralbedex.apps.reverse.video.maker.Device.outputs;
import static com.ralbedex.apps.reverse.video.maker.Device.pixel;
import static com.ralbedex.apps.reverse.video.maker.Device.streams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;
import android.widget.VideoView;

import com.ralbedex.apps.reverse.video.maker.Device;
import com.ralbedex.apps.reverse.video.maker.R;
import com.ralbedex.apps.reverse.video.maker.constants.ToolRequests;
import com.ralbedex.apps.reverse.video.maker.extrautils.ClipRange;
import com.ralbedex.apps.reverse.video.maker.extrautils.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    /** Runs the tool on the clip and returns the one file it wrote. */
    private static File run(Device device) throws Exception {
        // This fails if earlier output is left behind, because it counts every file in the folder.
        device.tapRun();
        List<File> written = outputs();
        assertEquals(1, written.size());
        return written.get(0);
    }

    /** Runs the tool, checks its result opens in VideoViewActivity and returns the video. */
    private static File played(Device device) throws Exception {
        device.tapRun();
        // Peeking leaves the intent queued, so a test can still take it afterwards, as
        // reverseVideoPlaysTheResult does.
        Intent started = shadowOf(device.activity).peekNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(device.activity.isFinishing());
        // The output path comes from EXTRA_VIDEO_PATH, the same extra that VideoViewActivity
        // reads.
        File out = new File(started.getStringExtra("EXTRA_VIDEO_PATH"));
        assertTrue(outputs().contains(out));
        return out;
    }

    private static String text(Device device, int id) {
        return ((TextView) device.activity.findViewById(id)).getText().toString();
    }

    private static void select(Device device, int spinnerId, int position) {
        ((Spinner) device.activity.findViewById(spinnerId)).setSelection(position);
        Device.idle();
    }

    private static boolean near(int[] rgb, int color) {
        // Each channel must be within 39 of the target. For example, a decoded 230,20,18 still
        // counts as Color.RED.
        return Math.abs(rgb[0] - Color.red(color)) < 40 && Math.abs(rgb[1] - Color.green(color)) < 40
                && Math.abs(rgb[2] - Color.blue(color)) < 40;
    }

    @Test
    public void openingShowsToolAndWholeVideo() throws Exception {
        Device device = new Device(ToolRequests.ReverseVideo, clip(8).getPath());
        assertEquals("Reverse Video", ((Toolbar) device.activity.findViewById(R.id.toolbar)).getTitle());
        // Times show hours, minutes and seconds; an 8 s clip opens with the whole length selected,
        // from 00:00:00 to 00:00:08.
        assertEquals("00:00:00", text(device, R.id.tvLeftSeek));
        assertEquals("00:00:08", text(device, R.id.tvRightSeek));
    }

    @Test
    public void rotatedScreenIsSetUpFromItsIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", clip(3).getPath()).putExtra("EXTRA_TOOL_REQUEST", ToolRequests.ReverseVideo);
        // What a rotation may hand back: another library's retained state, or a clip range.
        for (Object retained : new Object[]{new Object(), new ClipRange()}) {
            ActivityController<EditVideoActivity> controller = Robolectric.buildActivity(EditVideoActivity.class, intent);
            // Set before setup, so onCreate sees the retained object; both kinds must still give a
            // titled screen that can be closed.
            shadowOf(controller.get()).setLastNonConfigurationInstance(retained);
            EditVideoActivity activity = controller.setup().get();
            assertEquals("Reverse Video", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void movedThumbsSetTimesAndCutRange() throws Exception {
        Device device = new Device(ToolRequests.VideoCut, clip(8).getPath());
        VideoSliceSeekBar bar = device.activity.findViewById(R.id.seekbarVideo);
        // Setting thumbs in code calls the listener just as dragging does, and that is how the
        // labels update.
        bar.setLeftProgress(2000);
        bar.setRightProgress(5000);
        assertEquals("00:00:02", text(device, R.id.tvLeftSeek));
        assertEquals("00:00:05", text(device, R.id.tvRightSeek));
        File out = played(device);
        // The cut keeps its audio and comes out at 160x120, half the clip's 320x240.
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        // 5000 − 2000 gives 3000 ms, allowed to differ by up to 200 ms.
        assertEquals(3000, lengthMs(out), 200);
    }

    @Test
    public void playRunsTheRangeAndPauseStops() throws Exception {
        Device device = new Device(ToolRequests.VideoCut, clip(8).getPath());
        VideoSliceSeekBar bar = device.activity.findViewById(R.id.seekbarVideo);
        bar.setLeftProgress(1000);
        bar.setRightProgress(3000);
        // Play starts from the left thumb, so the position reads 1000 at once.
        device.activity.btnPlay.performClick();
        assertTrue(device.videoView.isPlaying());
        assertEquals(1000, device.videoView.getCurrentPosition());
        assertEquals(View.VISIBLE, device.activity.btnPasue.getVisibility());
        // Reaching the right thumb's 3000 ms and letting 100 ms of main-looper time pass must stop
        // playback and bring back the play button.
        device.videoView.seekTo(3000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(device.videoView.isPlaying());
        assertEquals(View.VISIBLE, device.activity.btnPlay.getVisibility());

        device.activity.btnPlay.performClick();
        device.activity.btnPasue.performClick();
        assertFalse(device.videoView.isPlaying());
        assertEquals(View.GONE, device.activity.btnPasue.getVisibility());
    }

    @Test
    public void rotateTurnsEachWay() throws Exception {
        for (int position = 0; position < 2; position++) {
            Device device = new Device(ToolRequests.RotateVideo, clip(3).getPath());
            select(device, R.id.spRotateDigree, position);
            File out = played(device);
            assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
            // The red left half turns to the top clockwise, to the bottom counterclockwise.
            assertTrue(near(pixel(out, 0.5, 80, 10), position == 0 ? Color.RED : Color.BLUE));
            // Removed before the next pass so results do not pile up in the shared output folder.
            out.delete();
        }
    }

    @Test
    public void extractSoundOpensTheMp3() throws Exception {
        Device device = new Device(ToolRequests.ExtractSound, clip(3).getPath());
        File out = run(device);
        assertEquals(Arrays.asList("audio"), streams(out));
        assertTrue(out.getName().endsWith(".MP3"));
        assertEquals(3000, lengthMs(out), 200);
        Intent started = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("audio/*", started.getType());
        assertEquals(out.getPath(), started.getData().getPath());
    }

    @Test
    public void captureWritesTheShownFrame() throws Exception {
        Device device = new Device(ToolRequests.ExtractPicture, clip(3).getPath());
        assertEquals("Capture", device.runItem().getTitle());
        File out = run(device);
        assertEquals(Arrays.asList("video,320,240"), streams(out));
        // The saved frame keeps the full 320x240 size, red at x 80 and blue at x 240, as taken at
        // the position Device registered.
        assertTrue(near(pixel(out, 0, 80, 10), Color.RED));
        assertTrue(near(pixel(out, 0, 240, 10), Color.BLUE));
        ImageView shown = (ImageView) ((AdapterView<?>) device.activity.findViewById(R.id.gridview)).getChildAt(0);
        // The image loader fills the cell in the background, so the test polls up to 100 times, 50
        // ms apart, idling the main looper each time.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            Device.idle();
        }
        assertEquals(320, shown.getDrawable().getIntrinsicWidth());
        // Capturing shows the picture in the grid and starts no activity.
        assertEquals(null, shadowOf(device.activity).getNextStartedActivity());
    }

    @Test
    public void reverseVideoPlaysTheResult() throws Exception {
        Device device = new Device(ToolRequests.ReverseVideo, clip(3).getPath());
        File out = played(device);
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        assertEquals(3000, lengthMs(out), 200);
        // Launches the player from the very intent the editor started.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                shadowOf(device.activity).getNextStartedActivity()).setup().get();
        // The player's only view is the VideoView it set as content, found as child 0.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.isPlaying());
        assertEquals(out.getPath(), shadowOf(view).getVideoPath());
    }

    @Test
    public void blackAndWhiteDropsColourAndReportsProgress() throws Exception {
        Device device = new Device(ToolRequests.BlackAndWhiteFilter, clip(3).getPath());
        File out = played(device);
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        int[] rgb = pixel(out, 1, 40, 60);
        // Grey means the three channels agree within 10 of each other.
        assertTrue(Math.abs(rgb[0] - rgb[1]) < 10 && Math.abs(rgb[1] - rgb[2]) < 10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The pattern expects the message's double space and accepts 90 to 100 percent at the end.
        assertTrue(shadowOf(progress).getMessage().toString().matches("Editing  progress (9\\d|100) %"));
    }

    @Test
    public void changeQualityWritesEachSize() throws Exception {
        // Spinner positions 0, 1 and 2 give these sizes in order.
        String[] sizes = {"160,120", "320,240", "480,320"};
        for (int position = 0; position < 3; position++) {
            Device device = new Device(ToolRequests.ChangeVideoQuality, clip(3).getPath());
            select(device, R.id.spQuality, position);
            File out = played(device);
            assertEquals(Arrays.asList("video," + sizes[position], "audio"), streams(out));
            out.delete();
        }
    }

    @Test
    public void fadeStartsFromBlack() throws Exception {
        Device device = new Device(ToolRequests.FeedInFeedOutTransection, clip(16).getPath());
        File out = played(device);
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        assertEquals(16000, lengthMs(out), 200);
        // At second 0 the fade is still black; by second 8 of 16 the picture is red again.
        assertTrue(near(pixel(out, 0, 40, 60), Color.BLACK));
        assertTrue(near(pixel(out, 8, 40, 60), Color.RED));
    }

    @Test
    public void increaseSpeedHalvesTheLength() throws Exception {
        Device device = new Device(ToolRequests.IncreaseVideoSpeed, clip(16).getPath());
        File out = played(device);
        assertEquals("audio", streams(out).get(1));
        // 16 s at double speed gives 8000 ms, allowed to differ by up to 300 ms.
        assertEquals(8000, lengthMs(out), 300);
    }

    @Test
    public void increaseSpeedRefusesShortClip() throws Exception {
        Device device = new Device(ToolRequests.IncreaseVideoSpeed, clip(8).getPath());
        device.tapRun();
        // The 8 s clip is refused with an alert and gives no file and no started activity, while
        // the 16 s clip in the previous test is accepted.
        assertEquals("Invalid video", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(outputs().isEmpty());
        assertEquals(null, shadowOf(device.activity).getNextStartedActivity());
    }

    @Test
    public void joinRunsOnceSecondVideoIsPicked() throws Exception {
        Device device = new Device(ToolRequests.Join2Files, clip(3).getPath());
        assertFalse(device.runItem().isVisible());
        device.pick(R.id.btnSelectVideo, clip(8));
        assertTrue(device.runItem().isVisible());
        File out = played(device);
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        assertEquals(6000, lengthMs(out), 300);
    }

    @Test
    public void overlayRunsOnceSecondVideoIsPicked() throws Exception {
        Device device = new Device(ToolRequests.OverLay2Video, clip(3).getPath());
        assertFalse(device.runItem().isVisible());
        device.pick(R.id.btnSelectVideo, clip(3));
        assertTrue(device.runItem().isVisible());
        File out = played(device);
        assertEquals(Arrays.asList("video,160,120", "audio"), streams(out));
        // The first video fills the left half, the second the right.
        assertTrue(near(pixel(out, 1, 20, 60), Color.RED));
        // Both sample points fall on red. With the inputs side by side at 160 wide, x 20 lies in
        // the first video's red left half and x 100 in the second's.
        assertTrue(near(pixel(out, 1, 100, 60), Color.RED));
    }

    @Test
    public void failingCommandShowsToast() throws Exception {
        File broken = new File(clip(3).getParent(), "broken.mp4");
        // Text bytes under an .mp4 name give ffmpeg an input it cannot decode, so the join fails.
        Files.write(broken.toPath(), "no video".getBytes());
        Device device = new Device(ToolRequests.Join2Files, clip(3).getPath());
        device.pick(R.id.btnSelectVideo, broken);
        device.tapRun();
        assertEquals("Processing failed please try again..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(device.activity).getNextStartedActivity());
    }

    @Test
    public void watermarkLandsAtChosenCorner() throws Exception {
        File mark = new File(clip(3).getParent(), "mark.png");
        // Solid green, so any pixel inside the mark stands apart from the red and blue clip.
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream os = new FileOutputStream(mark)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Device device = new Device(ToolRequests.WaterMark, clip(3).getPath());
        assertFalse(device.runItem().isVisible());
        device.pick(R.id.WaterMarkBtn, mark);
        assertTrue(device.runItem().isVisible());
        // Spinner position 4 is the bottom-right corner.
        select(device, R.id.spWaterMark, 4);
        File out = played(device);
        // The 100x100 mark sits 10 px from the bottom right of the 320x240 video, scaled to 160x120.
        assertTrue(near(pixel(out, 1, 130, 90), Color.GREEN));
        assertTrue(near(pixel(out, 1, 20, 20), Color.RED));
    }

    @Test
    public void backAndUpCloseTheScreen() throws Exception {
        Device device = new Device(ToolRequests.ReverseVideo, clip(3).getPath());
        // The action bar's up arrow is enabled, and pressing home or back each finishes a fresh
        // screen.
        assertTrue((device.activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(device.activity).clickMenuItem(android.R.id.home);
        assertTrue(device.activity.isFinishing());
        device = new Device(ToolRequests.ReverseVideo, clip(3).getPath());
        device.activity.onBackPressed();
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void trackTimePadsMinutesWithinTheHour() {
        // 3665000 ms is 1 h 1 min 5 s. With true every field gets two digits; with false only the
        // seconds are padded.
        assertEquals("01:01:05", EditVideoActivity.getTimeForTrackFormat(3665000, true));
        assertEquals("1:1:05", EditVideoActivity.getTimeForTrackFormat(3665000, false));
    }
}
