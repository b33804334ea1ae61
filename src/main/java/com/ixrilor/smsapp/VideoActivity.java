/*
 * Plays the bundled raw video app_content full screen with standard media controls and closes the
 * activity when playback completes.
 */
package com.ixrilor.smsapp;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixrilor.xy.BaseActivity2;

public class VideoActivity extends BaseActivity2 {

    VideoView videoView;

    @Override
    public int getLayoutId() {
        return R.layout.video;
    }

    @Override
    public void initComponents() {

        videoView = findViewById(R.id.videoView);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {

        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }

    @Override
    public void viewCreated() {
        super.viewCreated();

        // The android.resource scheme addresses the raw resource by package name and resource ID.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.app_content;
        Uri uri = Uri.parse(uriPath);
        videoView.setVideoURI(uri);

        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        // finish runs when playback ends; the back button calls finishBack instead.
        videoView.setOnCompletionListener(mp -> finish());

        videoView.start();
    }
}
