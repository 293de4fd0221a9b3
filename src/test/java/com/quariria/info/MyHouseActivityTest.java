/*
 * Drives the 我的房源 screen, MyHouseActivity, against the backend replacement from ServerTest. Each
 * test signs in first, then opens the screen, either from the 我的 tab of MainActivity or directly.
 * Each page's ListView is found through the fragment manager, and untilRows waits for its rows.
 * The tests cover the 代理中 and 已失效 tabs and the edit-mode intent of an expired row. They also cover
 * a load-more that works after a failed one, and a reused row that must drop the labels and photo
 * of the house it showed before.
 */
package com.quariria.info;

import static com.quariria.info.HouseInfoActionsTest.untilRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quariria.info.myhouse.HouseExpiredFragment;
import com.quariria.info.myhouse.HouseSellingFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My 我的房源 → 代理中 / 已失效 (client/client_project) → the house in edit mode. */
public class MyHouseActivityTest extends ServerTest {

    /**
     * Returns the listview of the first attached support fragment that is an instance of page. It
     * throws AssertionError if no such fragment is attached yet, for example before its tab has
     * been created.
     */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @Test
    public void activeAndExpiredListings() {
        // The user is stored before the activity is built, so the screen's first load already runs
        // for user 1.
        signIn("13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.btn_04)).setup().get();
        // The tap makes MainActivity start the next screen, and that started intent is replayed so
        // MyHouseActivity gets the same extras the app gives it.
        click(main, R.id.item_house);
        FragmentActivity mine = Robolectric.buildActivity(MyHouseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView active = list(mine, HouseSellingFragment.class);
        untilRows(active, 4);
        assertEquals("碧桂园·临港星辰", text(active.getChildAt(0), R.id.name));

        ((ViewGroup) mine.findViewById(R.id.tl)).getChildAt(1).performClick();
        // The pager must be on page 1 before the lookup below, because the 已失效 fragment has to be
        // attached for list to find it.
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.myviewPager)).getCurrentItem());
        ListView expired = list(mine, HouseExpiredFragment.class);
        untilRows(expired, 1);
        assertEquals("碧桂园·浦东海景湾", text(expired.getChildAt(0), R.id.name));
        // The button on the expired row should start the house screen for house 6 in edit mode.
        expired.getChildAt(0).findViewById(R.id.btn_item).performClick();
        Intent house = shadowOf(mine).getNextStartedActivity();
        assertEquals("6", house.getStringExtra("id"));
        assertEquals("edit", house.getStringExtra("mode"));
    }

    @Test
    public void answersAfterLeavingTheListings() throws Exception {
        signIn("13800000001");
        // Points the app at a socket that never answers, builds the screen and destroys it, and
        // only then lets its requests fail; the test passes if nothing throws.
        leaveBeforeAnswers(Robolectric.buildActivity(MyHouseActivity.class));
    }

    @Test
    public void loadMoreAfterAFailureAndRowsReusedForHousesWithoutLabelsOrPhoto() {
        signIn("13800000001");
        // Adds eleven new houses for user 1 and keeps their ids. Only the first page, 10 rows, may
        // show before a load-more.
        String[] ids = new String[11];
        for (int i = 0; i < 11; i++) {
            ids[i] = api("project/add_project", "userId", "1", "title", "新盘" + i, "area", "310000|310100|310115",
                    "address", "世纪大道1号", "type", "[{\"type\":\"1\"}]").getAsJsonObject("data").get("id").getAsString();
        }
        // Status 1 with a cause takes ids[0] off the active list. 已失效 then holds two rows: the
        // seed house and 新盘0.
        api("project/shelf_project", "userId", "1", "Pid", ids[0], "status", "1", "cause", "售罄");
        FragmentActivity mine = Robolectric.buildActivity(MyHouseActivity.class).setup().get();
        ListView active = list(mine, HouseSellingFragment.class);
        untilRows(active, 10);
        // a load-more that fails, then one that works, brings the next page
        System.setProperty("api.server", "http://127.0.0.1:1");
        ((RefreshLayout) active.getParent()).autoLoadMore();
        // Lets the failing load-more finish before the real server is put back, so that the next
        // load-more is not mixed up with it.
        settle();
        System.setProperty("api.server", server.url());
        ((RefreshLayout) active.getParent()).autoLoadMore();
        // 14 rows are the 4 seed houses plus the 10 new houses still active, counting 11 posted
        // minus 1 shelved.
        untilRows(active, 14);

        ((ViewGroup) mine.findViewById(R.id.tl)).getChildAt(1).performClick();
        ListView expired = list(mine, HouseExpiredFragment.class);
        untilRows(expired, 2);
        // For each list, a view is made for the last row, a seed house that has labels and a
        // photo. That view is then rebound to row 0, the newest posted house: 新盘10 on the active
        // list, 新盘0 on the expired one. The label strip adapter and the photo tag must both end up
        // null.
        for (ListView rows : new ListView[]{active, expired}) {
            View row = rows.getAdapter().getView(rows.getCount() - 1, null, rows); // a seed house
            rows.getAdapter().getView(0, row, rows);
            assertEquals("新盘" + (rows == active ? 10 : 0), text(row, R.id.name));
            assertNull(((AdapterView<?>) row.findViewById(R.id.itemlistview)).getAdapter());
            assertNull(row.findViewById(R.id.iv_photo).getTag());
        }
    }
}
