/*
 * Runs one video-editing screen: the tool comes from the EXTRA_TOOL_REQUEST extra and the source
 * file from EXTRA_VIDEO_PATH. onCreate reads both, FindByID wires the views and spinners for that
 * tool, and initVideoView loads the video so the prepared listener can size a two-thumb slice bar
 * that writes the chosen range into videoPlayerState. When the menu item is tapped, GetCommand2
 * turns the tool, range, quality, rotation and watermark choices into an ffmpeg argument array,
 * and RunTask runs it behind a progress dialog and then opens the result. ExtractPicture runs no
 * ffmpeg command; it writes the current frame as a PNG and adds it to a grid.
 */
package com.ralbedex.apps.reverse.video.maker.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.d;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.e;
import com.github.hiteshsondhi88.libffmpeg.k;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ralbedex.apps.reverse.video.maker.R;
import com.ralbedex.apps.reverse.video.maker.adapter.ImageAdapter;
import com.ralbedex.apps.reverse.video.maker.constants.ToolRequests;
import com.ralbedex.apps.reverse.video.maker.model.MediaItem;
import com.ralbedex.apps.reverse.video.maker.utils.AppLogger;
import com.ralbedex.apps.reverse.video.maker.utils.FilePathUtils;
import com.ralbedex.apps.reverse.video.maker.extrautils.ClipRange;
import com.ralbedex.apps.reverse.video.maker.extrautils.VideoSliceSeekBar;
import com.ralbedex.apps.reverse.video.maker.twoWayGridView.TwoWayGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * The spinners and pickers write shared fields (quality, videoRotation, waterMarkPosition,
 * waterMarkPath, SecoundVideoPath), and the command builders read them when the run item is
 * tapped, so every choice must be made before that tap to take effect.
 */
public class EditVideoActivity extends d {

    /**
     * Request code for the second-video picker, matched in onActivityResult. It is kept apart from
     * RESULT_FROM_GALLERY (99), which marks the watermark photo pick.
     */
    private static final int REQUEST_VIDEO_FROM_GALLERY = 1;
    /**
     * Request code handed to requestPermission when pickFromGallery finds the storage read
     * permission missing.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private VideoView videoView;

    private TextView tvLeftSeek;
    private TextView tvRightSeek;
    VideoSliceSeekBar videoSliceSeekBar;
    Button btnPlay;
    Button btnPasue;
    /**
     * True while the pause button is showing. The button handlers, the completion listener and the
     * observer's stop branch each reset it together with the two button visibilities.
     */
    Boolean plypush = false;
    Toolbar toolbar;
    /**
     * Drives the 50 ms polling loop that moves the seek bar's playback thumb and pauses playback
     * at the right thumb.
     */
    private ProgressObserver videoStateObserver = new ProgressObserver();
    Button btnSelectVideo;
    /**
     * Source video from the intent; it is also handed to ClipRange.setFilename, to the VideoView
     * and to MediaMetadataRetriever for frame capture.
     */
    String videoPath = "";
    /**
     * Second input for Join2Files and OverLay2Video. It stays empty until the picker started in
     * pickFromGallery returns a non-null URI.
     */
    String SecoundVideoPath = "";
    /**
     * Tool name from the intent, compared with the ToolRequests constants throughout and also used
     * as the toolbar title.
     */
    String toolRequest = "";
    /**
     * ffmpeg overlay expression for the watermark; this default matches spinner position 0, the
     * top-left corner with a 10 px margin.
     */
    String waterMarkPosition = "overlay=10:10";
    /**
     * Output frame size passed to -s and to scale=; the default equals quality spinner position 0.
     */
    String quality = "160x120";
    String workFolder = "";
    String vkLogPath = null;
    private static final int RESULT_FROM_STICKERWATERMARK = 97;
    private static final int RESULT_FROM_TEXTWATERMARK = 98;
    private static final int RESULT_FROM_GALLERY = 99;
    ProgressDialog pd = null;
    String waterMarkPath = "";
    Boolean isResult = false;
    /**
     * The run menu item, captured in onCreateOptionsMenu. It is null until the menu is built, so
     * onActivityResult checks it before showing it.
     */
    MenuItem item;
    boolean commandValidationFailedFlag = false;
    Button WaterMarkBtn;
    /**
     * Set by the command builders so RunTask's success handler knows which kind of result to open;
     * each flag is cleared once it is used.
     */
    boolean IsVideo = false;
    boolean IsAudio = false;
    ImageView ivWaterMark;
    FrameLayout flWaterMark;
    /**
     * ffmpeg transpose value chosen by RotateSpinner: "1" rotates 90 degrees clockwise and "2"
     * rotates 90 degrees counterclockwise.
     */
    String videoRotation = "1";
    /**
     * MP3 target of ExtractSound, rebuilt with a new timestamp every time a command is built.
     */
    String Mp3Outputpath = "";
    /**
     * MP4 target of the video tools. Each build gives a new VIDEO_<millis> name, and RunTask opens
     * whichever was built last.
     */
    String outPutVideoPath = "";
    /**
     * Selected start and stop in milliseconds. onCreate may replace it with the instance retained
     * across a configuration change.
     */
    private ClipRange videoPlayerState = new ClipRange();
    private ProgressDialog progressDialog;
    /**
     * Left thumb position in ms, refreshed on every slice change.
     */
    int currentVideoTime = 0;
    NativeExpressAdView adView;
    /**
     * Whole seconds of the loaded video, 0 until onPrepared runs. RunTask's progress percentage
     * divides by it and skips the update while it is 0.
     */
    int duration = 0;
    ImageAdapter adapter;
    Handler handler = new Handler();
    InterstitialAd mInterstitialAd;
    /**
     * Captured frames shown in the grid; the list is created only for ExtractPicture.
     */
    ArrayList<MediaItem> imgList;
    /**
     * Must run after onCreate assigns toolbar and toolRequest, because it sets the title from
     * toolRequest and branches on it. A null toolRequest makes the first equals call throw, and
     * the catch in onCreate then finishes the screen.
     */
    private void FindByID() {
        tvLeftSeek = (TextView) findViewById(R.id.tvLeftSeek);
        tvRightSeek = (TextView) findViewById(R.id.tvRightSeek);
        videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekbarVideo);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The slice bar receives the display width in pixels before any range is set on it.
        videoSliceSeekBar.setScreenSize(metrics.widthPixels);

        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPasue = (Button) findViewById(R.id.btnPasue);
        WaterMarkBtn = (Button) findViewById(R.id.WaterMarkBtn);
        videoView = (VideoView) findViewById(R.id.videoview);
        btnSelectVideo = (Button) findViewById(R.id.btnSelectVideo);
        adView = (NativeExpressAdView) findViewById(R.id.adView);
        toolbar.setTitle(toolRequest);
        btnSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery();
            }
        });

        flWaterMark = (FrameLayout) findViewById(R.id.flWaterMark);
        ivWaterMark = (ImageView) findViewById(R.id.ivWaterMark);

        // Only WaterMark shows the photo button and the position spinner. A photo picked here
        // returns to onActivityResult with RESULT_FROM_GALLERY.
        if (toolRequest.equals(ToolRequests.WaterMark)) {
            WaterMarkBtn.setVisibility(View.VISIBLE);
            WaterMarkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(galleryIntent, "Pick Photo"), RESULT_FROM_GALLERY);
                }
            });
            WaterMarkSpinner();
        }

        // At most one of these branches applies, chosen by exact string match. Tools without a
        // branch keep the default layout.
        if (toolRequest.equals(ToolRequests.RotateVideo)) {
            RotateSpinner();
        } else if (toolRequest.equals(ToolRequests.ExtractPicture)) {
            // Frame capture has no output size to choose, so the quality row is hidden.
            findViewById(R.id.VideoQualityLayout).setVisibility(View.GONE);
            TwoWayGridView gridVIew = (TwoWayGridView) findViewById(R.id.gridview);
            gridVIew.setVisibility(View.VISIBLE);
            imgList = new ArrayList<>();
            // The shared ImageLoader instance is set up with a weak memory cache, memory and disk
            // caching, RGB_565 bitmaps and a 400 ms fade-in. It is then handed to the grid adapter
            // with imgList, the list GetCommand2 appends captures to.
            ImageLoaderConfiguration imglcfg = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(imglcfg);
            adapter = new ImageAdapter(this, imageLoader, imgList);
            gridVIew.setAdapter(adapter);
        } else if (toolRequest.equals(ToolRequests.ExtractSound)) {
            // Sound extraction has no frame size either, so the quality row is hidden here too.
            findViewById(R.id.VideoQualityLayout).setVisibility(View.GONE);
        } else if (toolRequest.equals(ToolRequests.Join2Files)) {
            // Both two-input tools show the second-video button that calls pickFromGallery.
            btnSelectVideo.setVisibility(View.VISIBLE);
        } else if (toolRequest.equals(ToolRequests.OverLay2Video)) {
            btnSelectVideo.setVisibility(View.VISIBLE);
        }

        // Every tool gets the quality spinner listener, even when its row is hidden.
        VideoQualitySpinner();

        AdRequest adRequestBuilder = new AdRequest.Builder().a();
        adView.a(adRequestBuilder);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner container becomes visible only after an ad loads, and only for the
                // tools listed here. The others leave adlayout as the layout declares it.
                if (toolRequest.equals(ToolRequests.WaterMark) ||
                        toolRequest.equals(ToolRequests.ExtractSound) ||
                        toolRequest.equals(ToolRequests.VideoCut)
                        || toolRequest.equals(ToolRequests.ReverseVideo) ||
                        toolRequest.equals(ToolRequests.BlackAndWhiteFilter) ||
                        toolRequest.equals(ToolRequests.IncreaseVideoSpeed) ||
                        toolRequest.equals(ToolRequests.ChangeVideoQuality) ||
                        toolRequest.equals(ToolRequests.FeedInFeedOutTransection)) {
                    findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
                }
            }
        });
        TextView adText = (TextView) findViewById(R.id.adText);
        // createFromAsset throws if the font asset cannot be read, and that exception reaches the
        // catch in onCreate, which finishes the activity.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "homoarak.ttf");
        adText.setTypeface(typeFace);
        InterstitialAd();
    }

    /**
     * Builds the full-screen ad with the id string from resources, requests the first ad, and
     * registers a listener whose onAdClosed finishes the activity, so closing the ad also closes
     * this screen.
     */
    private void InterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.a(getString(R.string.admob_interstitial_id));
        requestNewInterstitial();

        mInterstitialAd.a(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        // Resets the static ImageAdapter.isDeleteSelected flag on every create, since a static
        // value outlives earlier instances of this screen.
        ImageAdapter.isDeleteSelected = false;
        // toolbar must be assigned before FindByID, which sets its title to the tool name.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Video");
        setSupportActionBar(toolbar);
        getSupportActionBar().a(true);
        final Object configuration = getLastNonConfigurationInstance();
        Intent intent = getIntent();
        // A retained ClipRange replaces the selection; the screen is then set up from the intent
        // as on a first start.
        if (configuration instanceof ClipRange) {
            videoPlayerState = (ClipRange) configuration;
        }
        if (intent != null) {
            // Any exception thrown while reading extras, wiring views or loading the video ends
            // the screen instead of leaving it half set up.
            try {
                videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
                toolRequest = intent.getStringExtra("EXTRA_TOOL_REQUEST");
                videoPlayerState.setFilename(videoPath);
                AppLogger.logCatMsg("Video Path " + videoPath);
                FindByID();
                initVideoView();
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats milliseconds as hours:minutes:seconds. Seconds always get two digits, and display60
     * pads minutes and hours below 10. For 3,725,000 ms the parts are 5 s, 2 min and 1 h, giving
     * "01:02:05" with display60 and "1:2:05" without. Hours are not wrapped, so 100 hours prints
     * as "100".
     */
    public static String getTimeForTrackFormat(int timeInMilliSec, boolean display60) {
        int seconds = (timeInMilliSec / 1000) % 60;
        int minutes = (timeInMilliSec / (60 * 1000)) % 60;
        int hours = timeInMilliSec / (60 * 60 * 1000);
        String strMinutes;
        String strHours;
        String strSecond;
        StringBuilder duration = new StringBuilder();
        strMinutes = ((display60 && minutes < 10) ? "0" : "");
        strSecond = (seconds < 10) ? "0" + seconds : "" + seconds;

        strHours = ((display60 && hours < 10) ? "0" : "");
        duration.append(strHours).append(hours).append(":");
        // minutes is already in 0..59 from the modulo above, so the second % 60 leaves it
        // unchanged.
        duration.append(strMinutes).append(minutes % 60).append(":");
        duration.append(strSecond);
        return duration.toString();
    }

    /**
     * VideoView initLayout.
     * 1. Load the video data
     * 2. Add a prepared listener
     * 3. Add a playback completion listener
     */
    private void initVideoView() {
        // VideoView prepares the file asynchronously; the slice bar gets its range only in
        // VideoPreparedListener, once the player reports a duration.
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new VideoPreparedListener());

        // The seek bar listener later overwrites this stop value with the right thumb position on
        // each change.
        videoPlayerState.setStop(videoView.getDuration());

        // Playback that runs to the end resets the buttons to the play state without touching the
        // slice bar.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                btnPlay.setVisibility(View.VISIBLE);
                btnPasue.setVisibility(View.GONE);
                plypush = false;
            }
        });
    }

    /**
     * Called when the VideoView has prepared the video.
     * 1. Set up the slice seek bar range
     * 2. Set up the play and pause buttons
     */
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            videoSliceSeekBar.setSeekBarChangeListener(new SeekBarListener());
            // The range runs from 0 to the full duration in ms; for a 65,300 ms clip the thumbs
            // start at 0 and 65300, so the default slice is the whole video.
            videoSliceSeekBar.setMaxValue(mp.getDuration());   // Seekbar duration

            videoSliceSeekBar.setLeftProgress(0);
            videoSliceSeekBar.setRightProgress(mp.getDuration());
            // Moves the player to 100 ms without starting playback.
            videoView.seekTo(100);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button flips its own play/pause visibility pair from plypush, and then
                    // performVideoViewClick decides between play and pause by asking the player
                    // itself.
                    if (plypush == true) {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnPasue.setVisibility(View.GONE);
                        plypush = false;
                    } else {
                        btnPlay.setVisibility(View.GONE);
                        btnPasue.setVisibility(View.VISIBLE);
                        plypush = true;
                    }
                    performVideoViewClick();
                }
            });
            btnPasue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPasue.setVisibility(View.GONE);
                    plypush = false;
                    performVideoViewClick();
                }
            });

            // Integer division keeps whole seconds: 65,300 ms gives 65.
            duration = mp.getDuration() / 1000;
        }

        /**
         * The event listener processing video Seek bar
         * 1. Seek the videoView to the left thumb while it is being dragged
         * 2. Show the start and end time of both thumbs
         * 3. Set the video start Time and end Time
         */
        class SeekBarListener implements VideoSliceSeekBar.ValueChangeListener {

            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // The player follows the left progress only while thumb 1 is the selected thumb;
                // dragging any other thumb leaves the shown frame where it is.
                if (videoSliceSeekBar.getSelectedThumb() == 1) {
                    videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                }

                tvLeftSeek.setText(getTimeForTrackFormat(leftThumb, true));
                tvRightSeek.setText(getTimeForTrackFormat(rightThumb, true));
                // GetCommand2 later reads these back through getStart and getDuration and turns
                // them into whole seconds for -ss and -t.
                videoPlayerState.setStart(leftThumb);
                videoPlayerState.setStop(rightThumb);
                currentVideoTime = leftThumb;
            }
        }
    }

    /**
     * Using Handler delay
     * Every 50 ms the observer task calls sendEmptyMessage (0)
     * let the handler executeHandlerMsg
     * Access video progress
     */
    private class ProgressObserver extends Handler {
        /**
         * Guards against two message chains at once. startVideoProgressObserving sends only when
         * no message is pending, and handleMessage clears the flag so the delayed ObserverTask can
         * send the next message.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new ObserverTask();

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            // Each tick moves the playback thumb to the current position. The loop continues only
            // while the video is playing and still left of the right thumb.
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                // At 50 ms per tick, one second of playback gets about 20 thumb updates.
                postDelayed(observerWork, 50);
            } else {
                // The loop ends when playback reaches the right thumb or has already stopped. Only
                // the first case needs the pause and button reset; both cases unblock the bar and
                // remove the status thumb.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPasue.setVisibility(View.GONE);
                    plypush = false;
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }

        class ObserverTask implements Runnable {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        }
    }

    /**
     * 1. If the video is playing, pause it and remove the status thumb
     * 2. Otherwise play from the left thumb
     * 3. Start the progress observer
     */
    private void performVideoViewClick() {
        // Pausing unblocks the slice bar and removes the status thumb, the same cleanup the
        // observer does when it stops.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            // Playback always restarts at the left thumb rather than where it was paused, so each
            // play covers the selected slice from its start.
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }


    /*
    * Checks the read permission and opens the picker for the second video
    * */
    private void pickFromGallery() {
        // The permission check result is compared with PERMISSION_GRANTED. When permission is
        // missing, requestPermission runs instead and the picker is not opened on this tap.
        if (android.support.v4.app.a.a((Context) this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    "Storage read permission is needed to pick files.", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            Intent intent = new Intent();
            // setTypeAndNormalize lowercases the MIME type, and GET_CONTENT with CATEGORY_OPENABLE
            // limits results to content that can be opened as a stream. The result comes back with
            // REQUEST_VIDEO_FROM_GALLERY.
            intent.setTypeAndNormalize("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select Second Video"), REQUEST_VIDEO_FROM_GALLERY);
        }
    }

    /**
     * Each call builds a fresh AdRequest and hands it to the interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().a();
        mInterstitialAd.a(adRequest);
    }

    /*
        * Requests the permission, showing a rationale dialog first when needed.
        * */
    private void requestPermission(final String permission, String rationale, final int requestCode) {

        // When this check on the permission is true, a dialog with the rationale text is shown,
        // and the request call runs only from its Ok button. Cancel has no listener, so nothing is
        // requested. Otherwise the same request call, with a one-element array and requestCode,
        // runs at once.
        if (android.support.v4.app.a.a(this, permission)) {
            android.support.v7.app.c.a builder = new android.support.v7.app.c.a(this);
            builder.a("Permission required.!");
            builder.b(rationale);
            builder.a("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    android.support.v4.app.a.a(EditVideoActivity.this, new String[]{permission}, requestCode);
                }
            });
            builder.b("Cancel", null);
            builder.c();
        } else {
            android.support.v4.app.a.a(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Builds the same argument arrays as GetCommand2, except that each one begins with the program
     * name "ffmpeg". The notes on the cases below hold for both builders.
     */
    private String[] GetCommand() {

        // The local workFolder shadows the field of the same name, which stays empty. The app
        // folder on external storage is created when missing so the output files below can be
        // opened.
        String workFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
        File ffmpegPath = new File(workFolder);
        if (!ffmpegPath.exists()) {
            ffmpegPath.mkdirs();
        }

        // The millisecond timestamp gives each build a new name of the form VIDEO_<millis>.MP4, so
        // -y replaces an existing file only if two builds land in the same millisecond.
        outPutVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                + "/" + "VIDEO_" + System.currentTimeMillis() + "." + "MP4";

        String command[] = null;
        // Both values are truncated to whole seconds: a start of 2,500 ms gives "2" and a duration
        // of 7,800 ms gives "7", so sub-second parts of the selection are dropped. This local
        // duration shadows the field RunTask uses for progress.
        String seconds = String.valueOf(videoPlayerState.getStart() / 1000);
        String duration = String.valueOf(videoPlayerState.getDuration() / 1000);

        // -ss and -t placed before -i seek the input and limit how much is read, so each trimmed
        // tool encodes only the selected slice; -y lets ffmpeg overwrite an existing output file.
        if(toolRequest.equals(ToolRequests.RotateVideo)) {
            IsVideo = true;
            // transpose takes videoRotation, and -aspect 4:3 sets the display aspect ratio
            // whatever frame size quality selects.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration, "-i", videoPath,"-strict", "experimental",
                    "-vf", "transpose=" + videoRotation, "-s", quality, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", " 22050", "-b", "2097k",
                    outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.ExtractSound)) {
            // Marks an audio result so RunTask opens the MP3 in a viewer app instead of
            // VideoViewActivity.
            IsAudio = true;
            Mp3Outputpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                    + "/" + "AUDIO_" + System.currentTimeMillis() + "." + "MP3";

            // -vn drops the video stream, and -f mp3 forces MP3 output at 44.1 kHz, two channels
            // and 256 kbit/s.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,  "-i", videoPath,"-strict", "experimental","-vn", "-ar", "44100", "-ac", "2", "-ab", "256k","-f", "mp3", Mp3Outputpath};

        } else if (toolRequest.equals(ToolRequests.ExtractPicture)) {
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                    + "/IMG" + System.currentTimeMillis() + ".png";

            command = new String[]{"ffmpeg","-y", "-i", videoPath,"-strict", "experimental", "-an", "-r", "1/2",
                    "-ss", seconds, "-t", duration, "-vf", "fps=fps=1/60", imagePath};

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000);

            File imageFile = new File(imagePath);
            try {
                // The retriever is released before the null check, so it is freed on both the
                // early return and the write path.
                retriever.release();
                if (bitmap == null) {
                    AppLogger.logCatMsg("No frame at " + videoView.getCurrentPosition() + " ms");
                    return null;
                }
                // PNG is lossless, so the quality value 90 has no effect on the written file.
                FileOutputStream os = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                os.flush();
                os.close();
                AppLogger.Toast(EditVideoActivity.this, "Image Captured");
                // imgList and adapter exist only when FindByID took its ExtractPicture branch,
                // which the same tool string guarantees here.
                MediaItem mi = new MediaItem();
                mi.setIsSelected(false);
                mi.setPath(imageFile.getAbsolutePath());
                mi.setId(0);
                imgList.add(mi);
                adapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                AppLogger.logCatMsg("FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                AppLogger.logCatMsg("IOException");
                e.printStackTrace();
            }
            // The write ends here with null whether it succeeded or failed, so the caller never
            // starts ffmpeg for this tool.
            return null;
        } else if (toolRequest.equals(ToolRequests.VideoCut)) {
            IsVideo = true;
            // VideoCut and ChangeVideoQuality build identical arrays: mpeg4 video at 150 kbit/s
            // and 25 fps in the chosen size, with two-channel 22.05 kHz audio.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-s", quality, "-r", "25", "-vcodec", "mpeg4", "-b", "150k", "-ab", "48000", "-ac", "2", "-ar", "22050",
                    outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.ReverseVideo)) {
            IsVideo = true;
            // reverse and areverse play the selected slice backwards, audio included, at 30 fps in
            // the chosen size.
            command = new String[]{"ffmpeg", "-ss", seconds, "-t", duration, "-i", videoPath, "-vf", "reverse", "-af", "areverse", "-s", quality, "-r", "30",
                    outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.WaterMark)) {
            IsVideo = true;
            // The movie source loads waterMarkPath as a second input labelled [watermark], and
            // waterMarkPosition places it on the main stream. waterMarkPath is set by
            // ImageCropWork, and the run item is shown only after the photo pick in
            // onActivityResult.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-vf", "movie=" + waterMarkPath + " [watermark]; [in][watermark] " + waterMarkPosition + " [out]",
                    "-s", quality, "-r", "30", "-b", "15496k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.BlackAndWhiteFilter)) {
            IsVideo = true;
            // hue=s=0 sets saturation to zero, giving grayscale frames; -b 2097152 is in bits per
            // second, about 2 Mbit/s.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration, "-i", videoPath,"-strict", "experimental", "-vf", "hue=s=0","-vcodec", "mpeg4", "-b", "2097152", "-s", quality, "-r", "30",
                    outPutVideoPath
            };
        } else if (toolRequest.equals(ToolRequests.Join2Files)) {
            IsVideo = true;
            // Both inputs get the same -ss and -t, so the same positions are cut from each file.
            // Each video is scaled to quality with a 1:1 sample aspect so concat receives matching
            // frames, and [0:a] and [1:a] need an audio stream in both files. A 4 s slice of each
            // gives an 8 s result.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration, "-i", videoPath, "-ss", seconds, "-t", duration, "-i", SecoundVideoPath, "-strict", "experimental", "-filter_complex", "[0:v]scale=" + quality + ",setsar=1:1[v0];[1:v]scale=" + quality + ",setsar=1:1[v1];[v0][0:a][v1][1:a]"
                    + " concat=n=2:v=1:a=1", "-ab", "48000", "-ac", "2", "-ar", "22050", "-s", quality, "-r", "30", "-vcodec", "mpeg4","-b", "2097k", outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.IncreaseVideoSpeed)) {
            AppLogger.logCatMsg("Duration " + videoView.getDuration());
            // Videos shorter than 15,000 ms by the player's duration get a dialog and a null
            // result, so nothing runs.
            if (videoView.getDuration() < 15000) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Invalid video").setMessage("Video length must be greater then 20 Sec.!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return null;
            }
            IsVideo = true;
            // setpts=0.5*PTS halves every frame timestamp and atempo=2.0 doubles the audio speed,
            // so a 30 s slice becomes about 15 s; -r 60 matches the doubled rate of a 30 fps
            // source.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]",
                    "-b", "2097k", "-r", "60", "-vcodec", "mpeg4", outPutVideoPath
            };

        } else if (toolRequest.equals(ToolRequests.OverLay2Video)) {
            IsVideo = true;
            // No -ss or -t here, so both whole files are used. pad doubles the first video's
            // width, and overlay=w places the second at an x equal to the first's width: two
            // 640x480 inputs give a 1280x480 frame with the second at x 640, which -s then scales
            // to quality.
            command = new String[]{"ffmpeg","-y","-i", videoPath, "-i", SecoundVideoPath, "-strict", "experimental",
                    "-filter_complex", "[0:v:0]pad=iw*2:ih[bg];[bg][1:v:0]overlay=w", "-s", quality, "-r", "30", "-b", "15496k",
                    "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.ChangeVideoQuality)) {
            IsVideo = true;
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-s", quality, "-r", "25", "-vcodec", "mpeg4", "-b", "150k", "-ab", "48000", "-ac", "2", "-ar", "22050",
                    outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.FeedInFeedOutTransection)) {
            IsVideo = true;
            // The fade-out starts five seconds before the slice ends: a duration of "20" gives
            // st=15, and both fades last 5 s. -acodec copy passes the audio through unchanged.
            command = new String[]{"ffmpeg","-y", "-ss", seconds, "-t", duration,"-i", videoPath, "-s", quality, "-acodec", "copy", "-vf",
                    "fade=t=in:st=0:d=5, fade=t=out:st=" + (Integer.parseInt(duration) - 5) + ":d=5", outPutVideoPath};
        }

        return command;
    }

    /**
     * Same branches as GetCommand without the leading program name. onOptionsItemSelected calls it
     * as a null check and RunTask calls it again for the array it runs, so fields it writes, such
     * as outPutVideoPath and IsVideo, end up with the second call's values.
     */
    private String[] GetCommand2() {

        String workFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
        File ffmpegPath = new File(workFolder);
        if (!ffmpegPath.exists()) {
            ffmpegPath.mkdirs();
        }

        outPutVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                + "/" + "VIDEO_" + System.currentTimeMillis() + "." + "MP4";

        String command[] = null;
        String seconds = String.valueOf(videoPlayerState.getStart() / 1000);
        String duration = String.valueOf(videoPlayerState.getDuration() / 1000);


        if(toolRequest.equals(ToolRequests.RotateVideo)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration, "-i", videoPath,"-strict", "experimental",
                    "-vf", "transpose=" + videoRotation, "-s", quality, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", " 22050", "-b", "2097k",
                    outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.ExtractSound)) {
            // The second call replaces Mp3Outputpath with a newer timestamp, and that newer path
            // is both the one in the array RunTask runs and the one its success handler opens.
            IsAudio = true;
            Mp3Outputpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                    + "/" + "AUDIO_" + System.currentTimeMillis() + "." + "MP3";

            command = new String[]{"-y", "-ss", seconds, "-t", duration,  "-i", videoPath,"-strict", "experimental","-vn", "-ar", "44100", "-ac", "2", "-ab", "256k","-f", "mp3", Mp3Outputpath};

        } else if (toolRequest.equals(ToolRequests.ExtractPicture)) {
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name)
                    + "/IMG" + System.currentTimeMillis() + ".png";

            command = new String[]{"-y", "-i", videoPath,"-strict", "experimental", "-an", "-r", "1/2",
                    "-ss", seconds, "-t", duration, "-vf", "fps=fps=1/60", imagePath};

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so a position of 2500 ms becomes 2,500,000. The
            // ffmpeg array built above is not returned; the PNG written here is the only output,
            // and null tells the caller to run nothing. No frame there writes nothing.
            Bitmap bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000);

            File imageFile = new File(imagePath);
            try {
                retriever.release();
                if (bitmap == null) {
                    AppLogger.logCatMsg("No frame at " + videoView.getCurrentPosition() + " ms");
                    return null;
                }
                FileOutputStream os = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                os.flush();
                os.close();
                AppLogger.Toast(EditVideoActivity.this, "Image Captured");
                MediaItem mi = new MediaItem();
                mi.setIsSelected(false);
                mi.setPath(imageFile.getAbsolutePath());
                mi.setId(0);
                // Because this branch returns null, onOptionsItemSelected never reaches RunTask
                // for ExtractPicture, so each tap adds at most one grid item.
                imgList.add(mi);
                adapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                AppLogger.logCatMsg("FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                AppLogger.logCatMsg("IOException");
                e.printStackTrace();
            }
            return null;
        } else if (toolRequest.equals(ToolRequests.VideoCut)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-s", quality, "-r", "25", "-vcodec", "mpeg4", "-b", "150k", "-ab", "48000", "-ac", "2", "-ar", "22050",
                    outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.ReverseVideo)) {
            IsVideo = true;
            command = new String[]{ "-ss", seconds, "-t", duration, "-i", videoPath, "-vf", "reverse", "-af", "areverse", "-s", quality, "-r", "30",
                    outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.WaterMark)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-vf", "movie=" + waterMarkPath + " [watermark]; [in][watermark] " + waterMarkPosition + " [out]",
                    "-s", quality, "-r", "30", "-b", "15496k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.BlackAndWhiteFilter)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration, "-i", videoPath,"-strict", "experimental", "-vf", "hue=s=0","-vcodec", "mpeg4", "-b", "2097152", "-s", quality, "-r", "30",
                    outPutVideoPath
            };
        } else if (toolRequest.equals(ToolRequests.Join2Files)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration, "-i", videoPath, "-ss", seconds, "-t", duration, "-i", SecoundVideoPath, "-strict", "experimental", "-filter_complex", "[0:v]scale=" + quality + ",setsar=1:1[v0];[1:v]scale=" + quality + ",setsar=1:1[v1];[v0][0:a][v1][1:a]"
                    + " concat=n=2:v=1:a=1", "-ab", "48000", "-ac", "2", "-ar", "22050", "-s", quality, "-r", "30", "-vcodec", "mpeg4","-b", "2097k", outPutVideoPath};

        } else if (toolRequest.equals(ToolRequests.IncreaseVideoSpeed)) {
            AppLogger.logCatMsg("Duration " + videoView.getDuration());
            // The dialog appears only once per tap, because a null from the first call stops
            // onOptionsItemSelected before RunTask builds a second array.
            if (videoView.getDuration() < 15000) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Invalid video").setMessage("Video length must be greater then 20 Sec.!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                return null;
            }
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]",
                    "-b", "2097k", "-r", "60", "-vcodec", "mpeg4", outPutVideoPath
            };

        } else if (toolRequest.equals(ToolRequests.OverLay2Video)) {
            IsVideo = true;
            command = new String[]{"-y","-i", videoPath, "-i", SecoundVideoPath, "-strict", "experimental",
                    "-filter_complex", "[0:v:0]pad=iw*2:ih[bg];[bg][1:v:0]overlay=w", "-s", quality, "-r", "30", "-b", "15496k",
                    "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.ChangeVideoQuality)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration,"-i", videoPath,"-strict", "experimental", "-s", quality, "-r", "25", "-vcodec", "mpeg4", "-b", "150k", "-ab", "48000", "-ac", "2", "-ar", "22050",
                    outPutVideoPath};
        } else if (toolRequest.equals(ToolRequests.FeedInFeedOutTransection)) {
            IsVideo = true;
            command = new String[]{"-y", "-ss", seconds, "-t", duration,"-i", videoPath, "-s", quality, "-acodec", "copy", "-vf",
                    "fade=t=in:st=0:d=5, fade=t=out:st=" + (Integer.parseInt(duration) - 5) + ":d=5", outPutVideoPath};
        }

        return command;
    }

    /**
     * When the interstitial's a() check is true, b() is called and closing is left to the
     * onAdClosed listener set in InterstitialAd(); otherwise the screen finishes now.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.a()) {
            mInterstitialAd.b();
            return;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picks that do not return RESULT_OK fall through and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_FROM_GALLERY) {
                Uri selectedImage = data.getData();
                // FilePathUtils turns the content URI into a file path for BitmapFactory. The
                // decoded bitmap is shown in the preview and then resized into the watermark file.
                Bitmap bitmap = BitmapFactory.decodeFile(FilePathUtils.getPath(this, selectedImage));
                ivWaterMark.setImageBitmap(bitmap);
                ImageCropWork(bitmap);
                if (item != null) {
                    item.setVisible(true);
                }
            } else if (requestCode == REQUEST_VIDEO_FROM_GALLERY) {
                Uri segVideoUri = data.getData();
                // For the two-input tools only a picked second video reveals the menu item, so
                // Join2Files and OverLay2Video can run only once SecoundVideoPath is set. item is
                // null if the menu has not been created yet.
                if (segVideoUri != null) {
                    SecoundVideoPath = FilePathUtils.getPath(this, segVideoUri);
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Enables and builds the layout's drawing cache, then returns that cached bitmap of the layout
     * as last drawn.
     */
    protected Bitmap ConvertToBitmap(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }


    /**
     * Stretches the bitmap to exactly newWidth by newHeight, scaling each axis on its own about
     * the centre. For 200x50 into 100x100: ratios 0.5 and 2, centre (50, 50), drawn at (-50, 25);
     * the scale maps x -50..150 to 0..100 and y 25..75 to 0..100, so the image fills the target
     * with its proportions changed.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // bitmap.getWidth() / 2 is integer division, so an odd width places the image half a pixel
        // left of centre before scaling.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }


    /**
     * Writes a 100x100 copy of the picked photo to tmp.jpg in the app folder, deleting any earlier
     * file first, and sets waterMarkPath only after the write succeeds. The file holds PNG data
     * under the .jpg name. On failure the error is logged and waterMarkPath keeps its earlier
     * value.
     */
    private void ImageCropWork(Bitmap bitmap) {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_folder_name);
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        File path = new File(folder, "tmp.jpg");
        if (path.exists()) {
            path.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            ivWaterMark.setDrawingCacheEnabled(true);
            ivWaterMark.buildDrawingCache();
            Bitmap mBitmaprop = BITMAP_RESIZER(bitmap, 100, 100);
            mBitmaprop.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            waterMarkPath = folder + "/" + "tmp.jpg";
            AppLogger.logCatMsg("Image path " + waterMarkPath);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logCatMsg("Error " + e.getMessage());
        }

    }

    /**
     * Each position sets both the ffmpeg overlay expression and the preview gravity, so the
     * 120x120 preview sits in the corner where the mark will be drawn.
     */
    private void WaterMarkSpinner() {
        findViewById(R.id.WaterMarkLayout).setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) findViewById(R.id.spWaterMark);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.waterMarkPositionArray, R.layout.spinner_text);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position, long id) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                if (position == 0) {
                    waterMarkPosition = "overlay=10:10";
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 120);
                    lp.gravity = Gravity.LEFT;
                    ivWaterMark.setLayoutParams(lp);
                } else if (position == 1) {
                    waterMarkPosition = "overlay=main_w-overlay_w-10:10";
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 120);
                    lp.gravity = Gravity.RIGHT;
                    ivWaterMark.setLayoutParams(lp);
                } else if (position == 2) {
                    waterMarkPosition = "overlay=main_w/2-overlay_w/2:main_h/2-overlay_h/2";
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 120);
                    lp.gravity = Gravity.CENTER;
                    ivWaterMark.setLayoutParams(lp);
                } else if (position == 3) {
                    waterMarkPosition = "overlay=10:main_h-overlay_h-10";
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 120);
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    ivWaterMark.setLayoutParams(lp);
                } else if (position == 4) {
                    // On a 480x320 output frame with the 100x100 mark, this gives x = 480-100-10 =
                    // 370 and y = 320-100-10 = 210.
                    waterMarkPosition = "overlay=main_w-overlay_w-10:main_h-overlay_h-10";
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(120, 120);
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    ivWaterMark.setLayoutParams(lp);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Only positions 0 and 1 change videoRotation; any other entry of rotateDigreeArrey leaves the
     * previous value.
     */
    private void RotateSpinner() {
        findViewById(R.id.SpinnerLayout).setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) findViewById(R.id.spRotateDigree);
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.rotateDigreeArrey, R.layout.spinner_text);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    videoRotation = "1";
                } else if (position == 1) {
                    videoRotation = "2";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        item = menu.findItem(R.id.menu_item);
        // The run item starts hidden for the two-input tools until onActivityResult receives a
        // second video, and for WaterMark until it receives the photo.
        if (toolRequest.equals(ToolRequests.Join2Files)) {
            item.setVisible(false);
            item.setTitle("Join File");
        } else if (toolRequest.equals(ToolRequests.OverLay2Video)) {
            item.setVisible(false);
        } else if (toolRequest.equals(ToolRequests.ExtractPicture)) {
            item.setTitle("Capture");
        } else if (toolRequest.equals(ToolRequests.WaterMark)) {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The run item first calls GetCommand2 only to test for null. A null means the capture
        // already happened (ExtractPicture), the video was refused (short IncreaseVideoSpeed) or
        // no branch matched the tool.
        switch (item.getItemId()) {
            case R.id.menu_item:

                String[] command = GetCommand2();
                if (command != null) {
                    // RunBinaryTask is called before RunTask on every run.
                    RunBinaryTask();
                    RunTask();
                } else {
                    AppLogger.logCatMsg(" Invalid command");
                }
                break;
            // The Up button follows the same interstitial rule as onBackPressed.
            case android.R.id.home:
                if (mInterstitialAd.a()) {
                    mInterstitialAd.b();
                } else {
                    finish();
                }
                break;
        }
        // true is returned for every item, marking it handled.
        return true;
    }

    /**
     * Uses the instance returned by e.a for this activity. The four callbacks passed here are
     * empty, so only a thrown com.github.hiteshsondhi88.libffmpeg.a.b exception leaves a trace, as
     * a log line.
     */
    private void RunBinaryTask() {
        e ffmpeg = e.a(EditVideoActivity.this);
        try {
            ffmpeg.a(new k() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.a.b e) {
            // Handle if FFmpeg is not supported by device
            AppLogger.logCatMsg("FFmpegNotSupportedException " + e.getMessage());
        }
    }

    /**
     * Builds a fresh array with GetCommand2 and hands it, with callbacks, to the ffmpeg instance.
     * The dialog is shown in onStart and dismissed in onFinish, onSuccess and onFailure.
     */
    private void RunTask() {
        final ProgressDialog progressDialog = new ProgressDialog(EditVideoActivity.this);
        e ffmpeg = e.a(EditVideoActivity.this);
        try {
            ffmpeg.a(GetCommand2(), new com.github.hiteshsondhi88.libffmpeg.d() {
                @Override
                public void onStart() {
                    AppLogger.logCatMsg("onStart ");
                    // The dialog cannot be cancelled, so the user waits until one of the
                    // dismissing callbacks runs.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Video Editing is in progress...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    AppLogger.logCatMsg("onFinish ");
                }

                @Override
                public void onSuccess(String s) {
                    progressDialog.dismiss();
                    AppLogger.logCatMsg("onSuccess " + s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (IsVideo) {
                                IsVideo = false;
                                Intent intent = new Intent(EditVideoActivity.this, VideoViewActivity.class);
                                intent.putExtra("EXTRA_VIDEO_PATH", outPutVideoPath);
                                startActivity(intent);
                                finish();
                            } else if (IsAudio) {
                                IsAudio = false;
                                Intent mediaIntent = new Intent();
                                mediaIntent.setAction(
                                        android.content.Intent.ACTION_VIEW);
                                mediaIntent.setDataAndType(Uri.fromFile(new File(Mp3Outputpath)), "audio/*");
                                startActivity(mediaIntent);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String s) {
                    AppLogger.logCatMsg("onFailure " + s);
                    progressDialog.dismiss();
                    // Failure keeps the screen and its selections, so the user can change options
                    // and tap the run item again.
                    AppLogger.Toast(EditVideoActivity.this, "Processing failed please try again..");
                }

                @Override
                public void onProgress(String message) {
                    try {
                        // Pulls the text after "time=" from an ffmpeg log line. For
                        // time=00:00:30.50 and a 60 s video: 0*3600 + 0*60 + 30.5 = 30.5 s, and
                        // 30.5 / 60 * 100 = 50.8, shown as 50 %. The divisor is the whole video
                        // length held in duration.
                        Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                        String progressString = new Scanner(message).findWithinHorizon(timePattern, 0);
                        if (progressString != null) {
                            String[] timeString = progressString.split(":");
                            if (duration != 0) {
                                float progress = ((Integer.parseInt(timeString[0]) * 3600) + (Integer.parseInt(timeString[1]) * 60) + (Float.parseFloat(timeString[2]))) / duration * 100;
                                progressDialog.setMessage("Editing " + " progress " + (int) progress + " %");
                            }
                        }
                    } catch (Exception e) {
                        // A line that does not parse is logged and skipped, and the dialog keeps
                        // its previous message.
                        AppLogger.logCatMsg("Error " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.a.a e) {
            // Errors from the call that starts the command are only logged; no dialog has been
            // shown yet, since onStart did not run.
            AppLogger.logCatMsg("Error " + e.getMessage());
        } catch (Exception e) {
            AppLogger.logCatMsg("Error " + e.getMessage());
        }
    }

    /**
     * Maps positions 0 to 2 to 160x120, 320x240 and 480x320; any other position leaves quality as
     * it was.
     */
    private void VideoQualitySpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.spQuality);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.videoQualityArray, R.layout.spinner_text);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    quality = "160x120";
                } else if (position == 1) {
                    quality = "320x240";
                } else if (position == 2) {
                    quality = "480x320";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
}
