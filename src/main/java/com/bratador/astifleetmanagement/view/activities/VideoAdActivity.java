/*
 * Plays a training video, using the local file VideoPresenter reports as present or otherwise
 * streaming from a fixed remote URI. Listeners on the VideoView hide the loading status once
 * prepared and show it again while buffering. On any other info event they mark the ad as opened
 * in PreferenceHelper. Finishing playback or pressing skip moves on to EmployeeVideoQAAcctivity
 * and closes this screen. Skip and back first report played and total seconds through
 * EmpVideoQaPresentor.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.presenters.EmpVideoQaPresentor;
import com.bratador.astifleetmanagement.presenters.VideoPresenter;

import java.io.File;

public class VideoAdActivity extends BaseActivity {
    VideoView videoView;
    Button skipBtn;
    EmpVideoQaPresentor empVideoQaPresentor;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_video_ad;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because logPlayedDuration, reached from skip or back,
        // calls it.
        empVideoQaPresentor = new EmpVideoQaPresentor(this);
        videoView = (VideoView) findViewById(R.id.videoView);
        skipBtn = (Button) findViewById(R.id.skipBtn);

        // This local lookup returns the same view as the field; the listeners below use the local,
        // while logPlayedDuration reads the field.
        VideoView videoView = findViewById(R.id.videoView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView tvStatus = findViewById(R.id.tvStatus);


        File videoFileUsed = VideoPresenter.getVideoFile(this);
        // With no local file the video streams from the remote URI, so playback then depends on
        // the network.
        Uri videoUri = VideoPresenter.videoFileExists(videoFileUsed)
                ? Uri.fromFile(videoFileUsed)
                : Uri.parse("https://drive.google.com/uc?export=download&id=1g65P8zBjbFLeVDfSOUSByxZG3IJJbvnx");


        // The status text shows until the prepared listener hides it; the progress bar stays
        // hidden until buffering starts.
        tvStatus.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvStatus.setText("Training video is loading \u2014 thanks for your patience!");
        videoView.setVideoURI(videoUri);

        // Add media controller
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // When video is prepared and ready
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            videoView.start();
        });
        // Only buffering start shows the indicators. Every other info code, buffering end
        // included, hides them and records the ad as opened. Returning false leaves the event for
        // default handling.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                progressBar.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("Buffering...");
            } else {
                progressBar.setVisibility(View.GONE);
                tvStatus.setVisibility(View.GONE);
                PreferenceHelper.getInstance().setVideoAdopened(true);
                return false;
            }
            return false;
        });

        // When playback completes
        videoView.setOnCompletionListener(mp -> {
            // Completion moves on without logging progress or setting the opened flag here.
            gotoEmployeeVideoQA();
        });

        skipBtn.setOnClickListener(view -> {
            // Progress is read before navigating, because finish() then ends this screen and its
            // VideoView.
            logPlayedDuration();
            PreferenceHelper.getInstance().setVideoAdopened(true);
            gotoEmployeeVideoQA();
        });
    }

    void gotoEmployeeVideoQA() {
        Intent intent = new Intent(this, EmployeeVideoQAAcctivity.class);
        startActivity(intent);
        // finish() drops this screen from the back stack, so leaving the QA screen does not return
        // to the video.
        finish();
    }

    private void logPlayedDuration() {
        if (videoView != null) {
            int playedMillis = videoView.getCurrentPosition();
            int totalMillis = videoView.getDuration();

            // Integer division truncates, so 95,400 ms played becomes 95 s.
            int playedSeconds = playedMillis / 1000;
            int totalSeconds = totalMillis / 1000;
            Log.d("TAG", "logPlayedDuration: " + playedSeconds + "..." + totalSeconds);

            empVideoQaPresentor.updateVideoProgress(totalSeconds, playedSeconds);
        }
    }

    @Override
    public void backPressed() {
        // Back reports progress and closes without opening the QA screen or setting the opened
        // flag.
        logPlayedDuration();
        finish();
    }
}
