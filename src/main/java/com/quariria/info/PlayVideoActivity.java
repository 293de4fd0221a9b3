/*
 * Shows a cover image over a VideoView and starts playing a video as soon as the screen opens,
 * with both addresses taken from intent extras and passed through fullPath. The prepared listener
 * removes the cover once the player is ready, and the error listener reports failures. onPause and
 * onDestroy then pause and stop the same videoView that onCreate set up.
 */
package com.quariria.info;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

/**
 * Plays the video of the extra "url"; the image of "imgPath" covers it until playback starts.
 */
public class PlayVideoActivity extends BaseActivity {
    /**
     * Prefix that fullPath adds to relative server paths, e.g. "/v/a.mp4" becomes HOST +
     * "/v/a.mp4".
     */
    private static final String HOST = "http://www.app-host.example";
    private VideoView videoView;
    private ImageView imgCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initBase();
        videoView = findViewById(R.id.video_view);
        imgCover = findViewById(R.id.img_cover);

        String imgPath = getIntent().getStringExtra("imgPath");
        String url = getIntent().getStringExtra("url");
        // The cover is loaded before the address check, so it still shows when the screen stops
        // early for a missing url.
        if (imgPath != null && imgPath.length() > 0) {
            Glide.with(this).load(fullPath(imgPath)).into(imgCover);
        }
        if (url == null || url.length() == 0) {
            Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 开始播放，去掉封面
                imgCover.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PlayVideoActivity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and only this toast appears.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(fullPath(url)));
        videoView.start();
    }

    /**
     * Server paths get the host; web addresses and local files (file:) are used as they are.
     */
    private String fullPath(String path) {
        // A "http" prefix also matches "https" addresses, so both are passed through unchanged.
        if (path.startsWith("http") || path.startsWith("www") || path.startsWith("file:")) {
            return path;
        }
        return HOST + path;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
