/*
 * Tests MyUpdateActivity, the list of the signed-in user's own posts. Two posts are sent through
 * the API and then liked, one is deleted through the more-button popup and its confirm dialog, and
 * a third is added through AddArticleActivity, whose result makes the list reload. waitFor polls
 * through runUntil until the row count, row 0's text and row 0's like count all match, so each
 * step waits for the server's answer to be shown. list must be set in the test before row or
 * waitFor is called.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.quariria.info.model.UpdateItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** My tab 动态 → MyUpdateActivity (contact/my_contact): like, delete, 发布 → the list reloads. */
public class MyUpdateActivityTest extends ServerTest {

    /**
     * Set once the screen is built, and shared by row and waitFor.
     */
    private ListView list;

    /**
     * Passes no convertView, so each call builds a fresh view from the adapter's current item.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private void waitFor(final int rows, final String firstContent, final String firstLikes) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must hold at once. A count alone would already match before a like or
                // a delete shows.
                return list.getAdapter().getCount() == rows && firstContent.equals(text(row(0), R.id.content))
                        && firstLikes.equals(text(row(0), R.id.zan_num));
            }
        });
    }

    @Test
    public void myUpdatesAreLikedDeletedAndAdded() {
        signIn("13800000003");
        api("contact/send_contact", "userId", "3", "content", "第一条", "type", "0");
        api("contact/send_contact", "userId", "3", "content", "第二条", "type", "0");
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_04)).setup().get();
        click(main, R.id.item_update);
        Activity updates = Robolectric.buildActivity(MyUpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = updates.findViewById(R.id.list);
        waitFor(2, "第二条", "0");

        // a post sent without url, videoUrl and videoImg shows neither photos nor video
        UpdateItem bare = (UpdateItem) list.getAdapter().getItem(1);
        // The adapter's item is changed in place. row(1) then builds a new view from it, and both
        // the photo grid and the video grid must be gone.
        bare.setUrl(null);
        bare.setVideoUrl(null);
        bare.setVideoImg(null);
        assertEquals(View.GONE, row(1).findViewById(R.id.ngl_images).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.grid).getVisibility());

        row(0).findViewById(R.id.btn_zan).performClick();
        // The like count of the first post goes from 0 to 1 once the server has answered.
        waitFor(2, "第二条", "1");

        row(0).findViewById(R.id.btn_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_delete).performClick();
        // The delete button in the popup opens a confirm dialog rather than deleting at once.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除这条动态吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's work on the main looper before waiting for the reload.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(1, "第一条", "0");
        // The server itself must also count one post left for user 3.
        assertEquals(1, api("contact/my_contact", "userId", "3").getAsJsonObject("data").get("count").getAsInt());

        click(updates, R.id.btn_add);
        // The add button starts AddArticleActivity for a result; its intent is replayed to build
        // that screen.
        Intent add = shadowOf(updates).getNextStartedActivityForResult().intent;
        Activity article = Robolectric.buildActivity(AddArticleActivity.class, add).setup().get();
        type(article, R.id.edit_content, "第三条");
        click(article, R.id.btn_submit);
        runUntilToast("发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        // The result is handed to the list by hand, since Robolectric does not pass results
        // between activities it built; the list then reloads with 第三条 first.
        shadowOf(updates).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(2, "第三条", "0");
    }
}
