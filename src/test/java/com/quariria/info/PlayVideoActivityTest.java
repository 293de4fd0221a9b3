/*
 * Checks that PlayVideoActivity turns its relative url extra into a full video address, starts
 * playback at once and hides the imgPath cover when the video is prepared, and that without a url
 * it shows a toast instead.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** PlayVideoActivity plays the "url" extra; the "imgPath" cover goes once playback starts. */
public class PlayVideoActivityTest extends ServerTest {

    @Test
    public void playsTheVideoOfTheUrl() {
        Activity play = Robolectric.buildActivity(PlayVideoActivity.class, new Intent()
                .putExtra("imgPath", "/public/uploads/v1.png").putExtra("url", "/public/uploads/v1.mp4")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.video_view));
        // The relative path of the url extra is prefixed with the app's host.
        assertEquals("http://www.app-host.example/public/uploads/v1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Calls the prepared listener by hand, as the player would do once the video is ready to
        // play.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, play.findViewById(R.id.img_cover).getVisibility());
    }

    @Test
    public void noUrlIsReported() {
        // Only imgPath is given, and the missing url must be reported with the 视频地址为空 toast.
        Robolectric.buildActivity(PlayVideoActivity.class, new Intent().putExtra("imgPath", "/public/uploads/v1.png")).setup();
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast());
    }
}
