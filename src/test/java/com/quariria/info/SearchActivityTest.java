/*
 * Tests SearchActivity, started from the search button of HouseFragment once the location reads
 * 上海市. A typed query submitted with the IME search action must list the matching houses of that
 * city in a fixed order. A reused row must drop its labels, and a result opens HouseInfoActivity
 * in normal mode. Emptying the text brings back the hot words, whose first button runs its own
 * search. The h2000dp qualifier gives a very tall screen for these tests.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Search from HouseFragment by typed text or a hot word, then open a result. */
@Config(qualifiers = "h2000dp")
public class SearchActivityTest extends ServerTest {

    /**
     * Waits until the names of the result list are exactly these titles, in this order.
     */
    private void waitForResults(final Activity search, String... titles) {
        final List<String> wanted = Arrays.asList(titles);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HouseFragmentTest.texts(search.findViewById(R.id.list), R.id.name).equals(wanted);
            }
        });
    }

    @Test
    public void typedTextOrHotWordFindsHousesOfTheCity() {
        // User 1 posts a house without labels or photo; it is expected as the first result.
        bareHouse("1", "碧桂园·新盘");
        final Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.btn_01)).setup().get();
        // The search is started only once the city is known, so it runs for 上海市.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "上海市".equals(text(main.getWindow().getDecorView(), R.id.tv_location));
            }
        });
        click(main, R.id.btn_search);
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the search screen's start-up requests finish before any text is typed.
        settle();

        type(search, R.id.edit_content, "碧桂园");
        ((EditText) search.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting a query swaps the hot-word layout for the result layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout02).getVisibility());
        waitForResults(search, "碧桂园·新盘", "碧桂园·临港星辰", "碧桂园·闵行云墅", "碧桂园·徐汇滨江府", "碧桂园·浦东天玺");
        // Row 1, a seed house with a photo, is rebound to row 0, the bare house, and must then
        // show no labels.
        assertEquals(0, labels(reuse(search.findViewById(R.id.list), 1, 0, R.id.iv_photo)));
        HouseFragmentTest.row(search.findViewById(R.id.list), "碧桂园·浦东天玺").findViewById(R.id.btn_item).performClick();
        Intent house = shadowOf(search).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("1", house.getStringExtra("id"));
        assertEquals("normal", house.getStringExtra("mode"));

        // Clearing the text must bring back the hot-word layout, layout01.
        type(search, R.id.edit_content, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout01).getVisibility());
        click(search, R.id.btn01);
        // The first hot word's search gives only these two houses.
        waitForResults(search, "碧桂园·闵行云墅", "碧桂园·浦东天玺");
    }
}
