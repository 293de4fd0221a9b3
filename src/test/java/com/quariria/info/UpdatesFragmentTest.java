/*
 * Tests the updates feed in MainActivity against posts created through the backend's send_contact
 * endpoint. openFeed starts MainActivity on tab 3 and waits until the adapter holds the expected
 * row count and the visible children are laid out. row returns a laid-out child by position, popup
 * returns the content of the latest shown popup, and feed reads the first page of contact_list as
 * the server gives it to one viewer. The tests cover paging, photo and video taps, liking, and
 * blocking and then unblocking an author, comparing what the screen shows with what the server
 * stores.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;

import com.ixvinor.ImageDisplayActivity;
import com.quariria.info.model.UpdateItem;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The updates feed of 发现 → 动态, liking, blocking an author. */
public class UpdatesFragmentTest extends ServerTest {

    /** MainActivity on tab 3 (发现, 动态 first), once the feed shows this many rows. */
    static MainActivity openFeed(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_03);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitRows(main, rows);
        return main;
    }

    static void waitRows(MainActivity main, final int rows) {
        final ListView list = main.findViewById(R.id.list);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the adapter count, the condition requires exactly min(rows, 2) laid-out
                // children, so the views row() returns for positions 0 and 1 exist before a test
                // reads them.
                return list.getAdapter().getCount() == rows && list.getChildCount() == Math.min(rows, 2);
            }
        });
    }

    static View row(MainActivity main, int position) {
        return ((ListView) main.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void feedShowsPostsAndOpensPhotosAndVideo() {
        signIn("13800000001");
        for (int i = 0; i < 9; i++) {
            // Nine plain posts by user 4, then a photo post and a video post: 11 in all. Newest
            // first, the video post is row 0 and the photo post row 1, and a first page of 10
            // leaves one post for load-more.
            api("contact/send_contact", "userId", "4", "content", "旧动态" + i);
        }
        api("contact/send_contact", "userId", "2", "content", "新盘开售", "type", "1",
                "url", "[\"/public/uploads/a.jpg\",\"/public/uploads/b.jpg\"]");
        api("contact/send_contact", "userId", "3", "content", "样板间视频", "type", "2",
                "videoUrl", "[\"/public/uploads/v.mp4\"]", "videoImg", "[\"/public/uploads/v.jpg\"]");

        MainActivity main = openFeed(10);
        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitRows(main, 11);

        View video = row(main, 0);
        assertEquals("王芳", text(video, R.id.name));
        assertEquals("样板间视频", text(video, R.id.content));
        assertEquals("0", text(video, R.id.zan_num));
        // Only the shape of the time is checked (two-digit month and day, then hour and minute),
        // since the post is stamped with whenever the test ran.
        assertTrue(text(video, R.id.create_time).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        View photos = row(main, 1);
        assertEquals("李明", text(photos, R.id.name));
        assertEquals("新盘开售", text(photos, R.id.content));
        ViewGroup grid = photos.findViewById(R.id.ngl_images);
        assertEquals(2, grid.getChildCount());

        // Tapping the second of the two photos starts the image viewer at index 1, with both
        // paths.
        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", 0));
        assertEquals(2, viewer.getStringArrayListExtra("images").size());

        GridView covers = video.findViewById(R.id.grid);
        shadowOf(covers).performItemClick(0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The stored paths are relative and come back with something in front of them, so only
        // their endings are checked.
        assertTrue(play.getStringExtra("url").endsWith("/public/uploads/v.mp4"));
        assertTrue(play.getStringExtra("imgPath").endsWith("/public/uploads/v.jpg"));
    }

    @Test
    public void likeChangesTheCount() {
        signIn("13800000001");
        api("contact/send_contact", "userId", "2", "content", "新盘开售");
        MainActivity main = openFeed(1);

        // contact_praise toggles: a user's first call adds the like and a second would remove it.
        // One tap therefore leaves a count of 1, and isLike 1 for viewer 1.
        row(main, 0).findViewById(R.id.btn_zan).performClick();
        runUntil(textIs(main, R.id.zan_num, "1"));
        assertTrue(row(main, 0).findViewById(R.id.iv_zan).isSelected());
        assertEquals(1, feed("1").get(0).getAsJsonObject().get("isLike").getAsInt());

        // a post sent without url, videoUrl and videoImg shows neither photos nor video
        ListView list = main.findViewById(R.id.list);
        UpdateItem bare = (UpdateItem) list.getAdapter().getItem(0);
        // The backend stores absent paths as empty strings, so the null case is produced by
        // editing the adapter's own item and building a fresh view with getView.
        bare.setUrl(null);
        bare.setVideoUrl(null);
        bare.setVideoImg(null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.ngl_images).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void blockAndUnblockAnAuthor() {
        signIn("13800000001");
        api("contact/send_contact", "userId", "2", "content", "李明的动态");
        api("contact/send_contact", "userId", "3", "content", "王芳的动态");
        final MainActivity main = openFeed(2);
        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore(); // no second page
        settle();
        // Row 0 is the newer post, by user 3, and she is the author blocked here.
        row(main, 0).findViewById(R.id.btn_more).performClick();
        View sheet = popup();
        assertEquals("屏蔽该用户", text(sheet, R.id.title));
        sheet.findViewById(R.id.btn_pingbi).performClick();
        // shield adds a block only if one is not already there, then returns this message.
        // contact_list drops every post whose author the viewer has blocked, so one row remains.
        runUntilToast("屏蔽成功");
        waitRows(main, 1);
        assertEquals("李明的动态", text(row(main, 0), R.id.content));
        // The server's feed for viewer 1 drops the blocked author's post too.
        assertEquals(1, feed("1").size());

        // Unblocked elsewhere (设置 → 屏蔽列表); the feed still knows her as blocked.
        api("contact/contact_unshield", "userId", "1", "Pid", "3");
        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // After the refresh both posts show again, because contact_list no longer filters her; row
        // 0 is her post, the newest.
        waitRows(main, 2);
        row(main, 0).findViewById(R.id.btn_more).performClick();
        sheet = popup();
        assertEquals("取消屏蔽该用户", text(sheet, R.id.title));
        // Unshielding a pair with no Shield row still succeeds on the server: the loop removes
        // nothing and the same success message comes back.
        sheet.findViewById(R.id.btn_pingbi).performClick();
        runUntilToast("取消屏蔽成功");
        // The list of blocked users is read again: she may be blocked anew.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sheet is reopened on every check, so each check reads the title of a freshly
                // shown popup until the app offers blocking again.
                row(main, 0).findViewById(R.id.btn_more).performClick();
                return "屏蔽该用户".equals(text(popup(), R.id.title));
            }
        });
        // Both posts are back in viewer 1's server feed.
        assertEquals(2, feed("1").size());
    }

    /** The content of the popup sheet shown last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The assertion throws if the latest popup is no longer showing, so a dismissed sheet is
        // never returned.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The feed as the server gives it to this viewer. */
    JsonArray feed(String userId) {
        // Page 0 gives at most the first 10 posts, newest first, leaving out those by authors the
        // viewer has blocked.
        return api("contact/contact_list", "userId", userId, "page", "0").getAsJsonObject("data").getAsJsonArray("data");
    }

    static Callable<Boolean> textIs(final MainActivity main, final int id, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the view with this id in row 0 only, whatever row the caller has in mind.
                return value.equals(text(row(main, 0), id));
            }
        };
    }
}
