/*
 * The VideoView is made in code and set as the whole content view, so it is the content frame's
 * only child. Playback starts in onCreate without a media controller.
 */
package com.ralbedex.apps.reverse.video.maker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the finished video given in EXTRA_VIDEO_PATH.
 */
public class VideoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
        videoView.start();
    }
}
