/*
 * Drives EditVideoActivity with real media from the ffmpeg and ffprobe command-line tools. The
 * constructor starts the activity, measures the clip and fires the prepared callback with a player
 * of that length. pick answers a picker with a file URI, and tapRun registers the current frame
 * before pressing run. Static helpers make clips, read lengths, streams and pixels, and list the
 * output folder, all through run, which throws on a non-zero exit.
 */
package com.ralbedex.apps.reverse.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toolbar;
import android.widget.VideoView;

import com.ralbedex.apps.reverse.video.maker.activity.EditVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's part around EditVideoActivity under Robolectric: Debian's ffmpeg makes and measures
 * the videos, and this reports the video prepared, answers the pickers and hands the retriever the
 * frame that ffmpeg decodes at the shown position.
 */
public class Device {
    public final EditVideoActivity activity;
    public final VideoView videoView;

    public Device(String tool, String videoPath) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", videoPath).putExtra("EXTRA_TOOL_REQUEST", tool);
        activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        videoView = activity.findViewById(R.id.videoview);
        int length = lengthMs(new File(videoPath));
        // Robolectric's player prepares only sources it has media info for. This call gives the
        // clip its measured length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath), new ShadowMediaPlayer.MediaInfo(length, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(videoPath);
        player.prepare();
        shadowOf(videoView).setDuration(length);
        // The listener the activity registered receives the prepared player, and idling lets its
        // queued work finish before the constructor returns.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        idle();
    }

    /** Grants the storage permission, taps the button and answers its picker with the file. */
    public void pick(int buttonId, File file) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(buttonId).performClick();
        // Answers the intent the click started with RESULT_OK and the file's URI as data, as a
        // picker returning a choice would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    public MenuItem runItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item);
    }

    /** Registers the frame at the shown position, then taps the run item. */
    public void tapRun() throws Exception {
        String path = activity.getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        File frame = File.createTempFile("frame", ".png");
        // ffmpeg seeks in seconds, so a position of 1500 ms becomes -ss 1.5.
        ffmpeg("-ss", videoView.getCurrentPosition() / 1000.0 + "", "-i", path, "-frames:v", "1", frame.getPath());
        // The retriever shadow keys frames by path and by time in microseconds, hence the factor
        // of 1000.
        ShadowMediaMetadataRetriever.addFrame(path, videoView.getCurrentPosition() * 1000L, BitmapFactory.decodeFile(frame.getPath()));
        shadowOf(activity).clickMenuItem(R.id.menu_item);
        idle();
    }

    public static File outputFolder() {
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_folder_name));
    }

    public static void idle() {
        // Runs tasks already due on the paused main looper; delayed tasks that are not yet due
        // still wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A clip with sound, red on its left half and blue on its right. */
    public static File clip(int seconds) throws Exception {
        // Clips are kept by length in the temp directory, so each length is encoded once and then
        // reused.
        File file = new File(System.getProperty("java.io.tmpdir"), "clip" + seconds + ".mp4");
        if (!file.exists()) {
            // Produces a 320x240 red picture at 25 fps and a 440 Hz tone, both lasting the given
            // seconds. A filled box over x 160 to 320 turns the right half blue.
            ffmpeg("-f", "lavfi", "-i", "color=c=red:s=320x240:r=25:d=" + seconds, "-f", "lavfi", "-i", "sine=f=440:d=" + seconds,
                    "-vf", "drawbox=x=160:y=0:w=160:h=240:c=blue:t=fill", "-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", "-shortest", file.getPath());
        }
        return file;
    }

    public static int lengthMs(File file) throws Exception {
        // ffprobe prints seconds, so 3.0 becomes 3000, truncated to whole milliseconds.
        return (int) (Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim()) * 1000);
    }

    /** The streams as "video,W,H" and "audio" lines. */
    public static List<String> streams(File file) throws Exception {
        return Arrays.asList(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "csv=p=0", file.getPath()).trim().split("\\s+"));
    }

    /** The red, green and blue of one pixel of the frame at the given second. */
    public static int[] pixel(File file, double second, int x, int y) throws Exception {
        File out = File.createTempFile("pixel", ".rgb");
        // Takes one frame, converts it to packed 24-bit RGB and crops it to the pixel at x,y, so
        // the raw file holds exactly three bytes.
        ffmpeg("-ss", second + "", "-i", file.getPath(), "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", out.getPath());
        byte[] rgb = java.nio.file.Files.readAllBytes(out.toPath());
        // The mask undoes Java's signed bytes, so -1 reads as 255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    public static List<File> outputs() {
        File[] files = outputFolder().listFiles();
        // A missing folder lists as null, which is returned as an empty list instead.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    static void ffmpeg(String... args) throws Exception {
        // -nostdin keeps ffmpeg off the test's input, -v error quiets it, and -y lets it overwrite
        // files that createTempFile already made.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        run(command.toArray(new String[0]));
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Errors are merged into the output and read fully before waiting. This keeps the process
        // from stalling on a full pipe and puts its messages into the exception.
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + "\n" + out);
        }
        return out;
    }
}
