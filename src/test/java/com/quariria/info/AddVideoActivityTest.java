/*
 * Robolectric tests for posting a video update. pickVideo answers AddVideoActivity's video picker
 * with a tiny temp file. When asked, it also registers metadata and a frame with
 * ShadowMediaMetadataRetriever so a cover image can be extracted. One test posts a decodable
 * video, checks the stored cover, sees the post in the feed and opens PlayVideoActivity from its
 * cover. The other checks the text and video requirements, then shows that a video without a cover
 * still posts with an empty videoImg.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Posting a video. */
public class AddVideoActivityTest extends ServerTest {

    /**
     * Taps the add cell and hands back a small file as the picked video. When decodable, the
     * device's decoder is stood in for: a 64x64 frame in the middle of a one-second video.
     */
    static void pickVideo(AddVideoActivity add, boolean decodable) throws IOException {
        // Position 0 of the grid is the add cell while no video is picked.
        shadowOf((GridView) add.findViewById(R.id.grid)).performItemClick(0);
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("video/*", picker.intent.getType());
        File video = File.createTempFile("clip", ".mp4");
        // Only a few bytes are written, with no media data after them. Nothing can read the file
        // unless metadata is registered for its path below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = video.getAbsolutePath();
        if (decodable) {
            // The shadow looks up metadata by path, so it must be registered before the result is
            // delivered.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            // The frame sits at 500000 microseconds, 0.5 s, the middle of the 1000 ms duration.
            ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        }
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    static JsonObject lastPost(ServerTest t) {
        // Element 0 of the first page of user 1's posts; callers read it right after a successful
        // post.
        return t.api("contact/my_contact", "userId", "1", "page", "0").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void videoPostShowsWithItsCoverAndPlays() throws IOException {
        signIn("13800000001");
        MainActivity main = UpdatesFragmentTest.openFeed(0);
        AddVideoActivity add = Robolectric.buildActivity(AddVideoActivity.class,
                AddArticleActivityTest.publish(main, R.id.btn_pop02)).setup().get();
        type(add, R.id.edit_content, "样板间实拍");
        pickVideo(add, true);
        click(add, R.id.btn_submit);
        runUntilToast("发布成功");
        // videoImg is stored as a JSON array string, so a stored cover ends in .jpg followed by
        // the closing quote and bracket.
        assertTrue(lastPost(this).get("videoImg").getAsString().endsWith(".jpg\"]"));

        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        UpdatesFragmentTest.waitRows(main, 1);
        View row = UpdatesFragmentTest.row(main, 0);
        assertEquals("样板间实拍", text(row, R.id.content));
        GridView covers = row.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, covers.getVisibility());
        // Tapping the cover starts PlayVideoActivity with the video url and the cover path as
        // extras.
        shadowOf(covers).performItemClick(0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith(".mp4"));
        assertTrue(play.getStringExtra("imgPath").endsWith(".jpg"));
        // The player must stay open when built with those extras.
        assertFalse(Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get().isFinishing());
    }

    @Test
    public void textAndVideoAreRequiredAndAVideoWithoutCoverIsPosted() throws IOException {
        signIn("13800000001");
        AddVideoActivity add = Robolectric.buildActivity(AddVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVideoActivity.class)).setup().get();
        click(add, R.id.btn_submit);
        runUntilToast("发布内容不能为空");
        type(add, R.id.edit_content, "样板间实拍");
        click(add, R.id.btn_submit);
        runUntilToast("请选择视频");

        // No decoder can read this file: no cover is made, the video goes alone.
        pickVideo(add, false);
        click(add, R.id.btn_submit);
        runUntilToast("发布成功");
        // Without a decodable frame, no cover is stored and videoImg is an empty string.
        assertEquals("", lastPost(this).get("videoImg").getAsString());
        assertTrue(lastPost(this).get("videoUrl").getAsString().endsWith(".mp4\"]"));
    }
}
