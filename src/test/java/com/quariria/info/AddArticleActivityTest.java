/*
 * Robolectric tests for posting a text-and-photo update. One test starts at MainActivity's add
 * sheet, picks photos in two batches in AddArticleActivity's grid, previews one and deletes one,
 * then submits. It checks the stored post and looks for the text in both the feed and
 * MyUpdateActivity. The other test checks that empty or blank text is refused even when a photo is
 * attached. publish and start are static so other tests can open the compose screens the same way.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixvinor.ImageDisplayActivity;
import com.ixvinor.image_picker.ImagePickerAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Posting an update with text and photos. */
public class AddArticleActivityTest extends ServerTest {

    /** Opens the "+" sheet of MainActivity, taps the item and returns the activity it starts. */
    static Intent publish(MainActivity main, int item) {
        click(main, R.id.btn_add);
        UpdatesFragmentTest.popup().findViewById(item).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // recorded start.
        return shadowOf(main).getNextStartedActivity();
    }

    static AddArticleActivity start(Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(AddArticleActivity.class, intent).setup().get();
    }

    @Test
    public void textAndPhotosPickedInTwoGoesArePosted() throws IOException {
        signIn("13800000001");
        MainActivity main = UpdatesFragmentTest.openFeed(0);
        AddArticleActivity add = start(publish(main, R.id.btn_pop01));
        type(add, R.id.edit_content, "周末开放样板间");
        GridView grid = add.findViewById(R.id.grid);

        // Position 0 is the add cell while the grid is empty. After two photos it sits at position
        // 2, which is why the second pick taps 2.
        shadowOf(grid).performItemClick(0);
        pickFiles(add, 2);
        shadowOf(grid).performItemClick(2);
        pickFiles(add, 9);
        assertEquals(10, grid.getAdapter().getCount());
        // Position 9 opens ImageDisplayActivity with index 9 and ten image paths, as the next
        // asserts check.
        shadowOf(grid).performItemClick(9);
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals(ImageDisplayActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(9, preview.getIntExtra("index", 0));
        assertEquals(10, preview.getStringArrayListExtra("images").size());
        // Runs pending main-looper work so the grid's child views exist before the first cell's
        // delete view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(9, ((ImagePickerAdapter<?>) grid.getAdapter()).getPaths().size());

        click(add, R.id.btn_submit);
        runUntilToast("发布成功");
        assertTrue(add.isFinishing());
        // Reads user 1's posts back. The stored url field is itself a JSON array string, so it is
        // parsed again to count the nine uploaded images.
        JsonArray mine = api("contact/my_contact", "userId", "1", "page", "0").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals("周末开放样板间", mine.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(9, JsonParser.parseString(mine.get(0).getAsJsonObject().get("url").getAsString()).getAsJsonArray().size());

        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        UpdatesFragmentTest.waitRows(main, 1);
        assertEquals("周末开放样板间", text(UpdatesFragmentTest.row(main, 0), R.id.content));
        final MyUpdateActivity my = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
        // MyUpdateActivity's list is not filled at setup time, so the test polls until exactly one
        // row appears.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) my.findViewById(R.id.list)).getChildCount() == 1;
            }
        });
        assertEquals("周末开放样板间", text(((ListView) my.findViewById(R.id.list)).getChildAt(0), R.id.content));
    }

    @Test
    public void emptyTextIsRefused() throws IOException {
        signIn("13800000001");
        // Opens the compose screen directly with an explicit intent, skipping the main screen.
        AddArticleActivity add = start(new Intent(RuntimeEnvironment.getApplication(), AddArticleActivity.class));
        click(add, R.id.btn_submit);
        runUntilToast("发布内容不能为空");

        // Second case: a photo is attached but the text is only spaces, which must still be
        // refused.
        shadowOf((GridView) add.findViewById(R.id.grid)).performItemClick(0);
        pickFiles(add, 1);
        type(add, R.id.edit_content, "  ");
        // Clears the earlier toast so the next wait needs a new toast rather than matching the
        // first one.
        ShadowToast.reset();
        click(add, R.id.btn_submit);
        runUntilToast("发布内容不能为空");
        assertFalse(add.isFinishing());
        // A count of 0 shows that neither attempt stored a post.
        assertEquals(0, api("contact/my_contact", "userId", "1", "page", "0").getAsJsonObject("data").get("count").getAsInt());
    }
}
