/*
 * Drives the house tab of MainActivity under Robolectric against the ServerTest server, and reads
 * what it shows from the view tree rather than from the fragment's fields. startMain opens the tab
 * and waits for the hot list. The static helpers texts and row walk any view tree to find rows by
 * the text in their R.id.name view. waitFor polls until a list shows exactly the wanted names in
 * order. pick taps an entry in the latest popup window, so each filter button must be clicked just
 * before its pick. The main field holds the activity the current test opened, and it is replaced
 * when a test restarts it.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quariria.info.model.Dict;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Home city, banner, hot houses and the house list of HouseFragment (tab 1). */
@Config(qualifiers = "h2000dp")
public class HouseFragmentTest extends ServerTest {

    /**
     * Activity of the current test. waitFor and tapHouse read from whatever it holds, so
     * reassigning it on a restart points every later wait at the new screen.
     */
    private Activity main;

    /** Opens tab 1 as the app does and waits for the first district (上海市) to be taken. */
    private void startMain() {
        // The "id" extra selects the tab by its button id, and setup drives the activity through
        // create, start and resume so the fragment issues its first requests.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.btn_01)).setup().get();
        // These five hot houses in this order are what the seeded data gives for the default
        // district, so every test starts after that first load has landed.
        waitFor(R.id.hot_listview, "碧桂园·浦东天玺", "碧桂园·徐汇滨江府", "碧桂园·闵行云墅", "中海·浦东国际商业中心", "碧桂园·临港星辰");
    }

    /** Texts of the views with the id under root, in layout order. */
    static List<String> texts(View root, int id) {
        // Depth-first walk in which a view's own text is added before its children's, so the order
        // is the layout order. When nothing matches, the result is an empty list, never null, so
        // callers can compare it directly with an expected list.
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The child of the list whose R.id.name shows the text. */
    static View row(View list, String name) {
        // Only direct children are tried, and each is searched in full for R.id.name. The first
        // matching child is returned, so with duplicate names the earliest row wins. Rows that the
        // list has not laid out are not children and cannot be found.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i), R.id.name).contains(name)) {
                return group.getChildAt(i);
            }
        }
        // The failure message lists every name that is shown, which tells whether the row is
        // missing or the list has not loaded yet.
        throw new AssertionError(name + " not in " + texts(list, R.id.name));
    }

    /** Runs the looper until the list under id shows these names. */
    private void waitFor(final int id, String... names) {
        // The comparison is on the whole list, so extra, missing or reordered rows all keep the
        // wait going.
        final List<String> wanted = Arrays.asList(names);
        try {
            runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(main.findViewById(id), R.id.name).equals(wanted);
                }
            });
        } catch (AssertionError e) {
            // When runUntil gives up by throwing AssertionError, the check is repeated as an
            // equality assertion so the failure prints the expected and actual names side by side.
            assertEquals(wanted, texts(main.findViewById(id), R.id.name));
        }
    }

    /** Taps the row of the latest filter popup's list that shows the name. */
    private static void pick(int listId, String name) {
        // Reads the list from the popup shown last, so the matching filter button must have been
        // clicked right before. An older popup's list is never consulted.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Dict) list.getAdapter().getItem(i)).getName().equals(name)) {
                // The click goes through the adapter position with a fresh view from getView, so
                // an entry can be reached even if the ListView has not laid out that row.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle(); // the next pick must not race this one's answer
                return;
            }
        }
        // Reached when the popup has no entry with that name, for example because its choices have
        // not arrived yet.
        throw new AssertionError(name + " not offered");
    }

    /**
     * Clicks R.id.btn_item inside the named row and returns the intent that click started. It
     * returns null when nothing starts, as for an uncertified user.
     */
    private Intent tapHouse(String title) {
        row(main.findViewById(R.id.recyclerView), title).findViewById(R.id.btn_item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void chosenCityReloadsListBannerAndHotHouses() {
        signIn("13800000001");
        startMain();
        click(main, R.id.btn_location);
        // The city picker is started for a result. Because the two activities are built
        // separately, the picker's result code and intent are handed back to main by hand with
        // receiveResult below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        final Activity cities = Robolectric.buildActivity(SelectBelongCityActivity.class, pick).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows means the city list has loaded, and the pick below needs 苏州市 among
                // the laid-out children.
                return texts(cities.findViewById(R.id.list), R.id.name).size() == 3;
            }
        });
        row(cities.findViewById(R.id.list), "苏州市").findViewById(R.id.item).performClick();
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        showsSuzhou();
        // The choice is stored under location_id as "2". The restart below depends on that stored
        // value to reload the same city.
        assertEquals("2", SharedPreferencesUtils.getInstance().getString("location_id"));

        // a restart keeps the chosen city
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_01)).setup().get();
        // A fresh MainActivity has to read the stored city and show the same lists, banner and
        // area choices without picking again.
        showsSuzhou();
    }

    /** Title, hot list, list, banner and 区域 choices of 苏州市. */
    private void showsSuzhou() {
        // Each list is checked with its own order, because the hot list and the house list order
        // the same two houses differently.
        waitFor(R.id.hot_listview, "万科·苏州园区星湖", "万科·吴中湖畔别墅");
        waitFor(R.id.recyclerView, "万科·吴中湖畔别墅", "万科·苏州园区星湖");
        assertEquals("苏州市", text(main.getWindow().getDecorView(), R.id.tv_location));
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner is tapped on every poll, because its image may still belong to the
                // previous city. The wait ends once the tap opens house "7", which shows the
                // banner has reloaded.
                main.findViewById(R.id.normal_banner_image).performClick();
                return "7".equals(shadowOf(main).getNextStartedActivity().getStringExtra("id"));
            }
        });
        click(main, R.id.btn_area);
        // The first list of the area popup holds provinces. Two entries with 江苏省 second shows the
        // choices follow the new city.
        final ListView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list0);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return provinces.getAdapter().getCount() == 2 && "江苏省".equals(((Dict) provinces.getAdapter().getItem(1)).getName());
            }
        });
    }

    @Test
    public void bannerTapOpensHouse() {
        // Runs without signIn, yet the banner tap still opens HouseInfoActivity directly in normal
        // mode.
        startMain();
        // The banner image view exists only once the banner data has arrived, so the test waits
        // for it before tapping.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.normal_banner_image) != null;
            }
        });
        main.findViewById(R.id.normal_banner_image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("normal", next.getStringExtra("mode"));
    }

    @Test
    public void hotHouseTapOpensHouse() {
        signIn("13800000002");
        startMain();
        AdapterView<?> hot = main.findViewById(R.id.hot_listview);
        // Position and id 3 match the fourth hot house in startMain's order. The intent carries
        // that house's id "4".
        hot.performItemClick(row(hot, "中海·浦东国际商业中心"), 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("normal", next.getStringExtra("mode"));
    }

    @Test
    public void listFiltersPagesAndOpensHouses() {
        signIn("13800000001");
        startMain();
        final RefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        // the first start loads the list once the city is known, with no pull
        waitFor(R.id.recyclerView, "中海·闵行紫竹公寓", "中海·浦东金桥商务园", "中海·长宁天山府", "中海·徐汇云锦", "中海·闵行春申苑",
                "碧桂园·临港星辰", "中海·长宁公寓", "中海·浦东国际商业中心", "碧桂园·闵行云墅", "碧桂园·徐汇滨江府");
        // Settles first, as pick does, so the load-more does not race the answer to the first
        // page.
        settle();
        refresh.autoLoadMore();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows from the first page plus one more: the second page holds a single
                // house, which is appended at index 10.
                return texts(main.findViewById(R.id.recyclerView), R.id.name).size() == 11;
            }
        });
        assertEquals("碧桂园·浦东天玺", texts(main.findViewById(R.id.recyclerView), R.id.name).get(10));
        // Another user's house opens in normal mode.
        Intent other = tapHouse("中海·浦东国际商业中心");
        assertEquals("4", other.getStringExtra("id"));
        assertEquals("normal", other.getStringExtra("mode"));

        // Area is picked level by level: list0, then list1 once it has 2 entries, then list2 once
        // it has 5. Each list fills only after the previous pick's request has answered.
        click(main, R.id.btn_area);
        pick(R.id.list0, "上海市");
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                        .getContentView().findViewById(R.id.list1)).getAdapter().getCount() == 2;
            }
        });
        pick(R.id.list1, "上海市");
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                        .getContentView().findViewById(R.id.list2)).getAdapter().getCount() == 5;
            }
        });
        pick(R.id.list2, "浦东新区");
        // Only the four 浦东新区 houses remain, and the list reloads without a pull to refresh.
        waitFor(R.id.recyclerView, "中海·浦东金桥商务园", "碧桂园·临港星辰", "中海·浦东国际商业中心", "碧桂园·浦东天玺");
        assertEquals("浦东新区", text(main.getWindow().getDecorView(), R.id.txt_area));

        // Price, type and tag filters stack on top of the area, narrowing the list from 4 to 3 to
        // 2 to 1 house.
        click(main, R.id.btn_price);
        pick(R.id.list, "1000~2000万");
        waitFor(R.id.recyclerView, "中海·浦东金桥商务园", "中海·浦东国际商业中心", "碧桂园·浦东天玺");
        click(main, R.id.btn_type);
        pick(R.id.list, "写字楼");
        waitFor(R.id.recyclerView, "中海·浦东金桥商务园", "中海·浦东国际商业中心");
        click(main, R.id.btn_tags);
        pick(R.id.list, "地铁沿线");
        waitFor(R.id.recyclerView, "中海·浦东国际商业中心");
        assertEquals("1000~2000万", text(main.getWindow().getDecorView(), R.id.txt_price));

        // Type goes back to 全部 while area and price are kept. A different tag then leaves only
        // 碧桂园·浦东天玺.
        click(main, R.id.btn_type);
        pick(R.id.list, "全部");
        click(main, R.id.btn_tags);
        pick(R.id.list, "精装交付");
        waitFor(R.id.recyclerView, "碧桂园·浦东天玺");
        // Under this account, the same kind of tap that gave normal mode for house 4 gives edit
        // mode for house 1.
        Intent own = tapHouse("碧桂园·浦东天玺");
        assertEquals("1", own.getStringExtra("id"));
        assertEquals("edit", own.getStringExtra("mode"));
    }

    @Test
    public void signedOutOrUncertifiedUserCannotOpenHouses() {
        startMain();
        AdapterView<?> hot = main.findViewById(R.id.hot_listview);
        // With nobody signed in, a hot-house tap sends the user to LoginActivity and finishes
        // main.
        hot.performItemClick(row(hot, "碧桂园·浦东天玺"), 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Registers a new account through the API, using the code the test server recorded for
        // that phone number.
        api("note/send", "phone", "13900000009");
        api("user/register", "phone", "13900000009", "passWord", "123456",
                "num", server.lastCode("13900000009"), "district", "1");
        signIn("13900000009");
        startMain();
        hot = main.findViewById(R.id.hot_listview);
        hot.performItemClick(row(hot, "碧桂园·浦东天玺"), 0, 0);
        // Signed in but still under review, the user gets this toast instead of the house screen.
        assertEquals("该用户还在审核中。。。", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the final assertion can only pass on a toast raised by the
        // list-row tap.
        ShadowToast.reset();
        settle();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows means the refresh came back with a full first page.
                return texts(main.findViewById(R.id.recyclerView), R.id.name).size() == 10;
            }
        });
        // The list row also starts nothing for this user.
        assertNull(tapHouse("中海·浦东国际商业中心"));
        assertEquals("该用户还在审核中。。。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowReusedForAHouseWithoutLabelsOrPhoto() {
        // Adds a house with one type and no labels or photo. Binding adapter position 0 below
        // yields this house.
        api("project/add_project", "userId", "1", "title", "新盘", "area", "310000|310100|310115",
                "address", "世纪大道1号", "type", "[{\"type\":\"1\"}]");
        startMain();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list, R.id.name).size() == 10;
            }
        });
        // Takes a row already bound to a house with labels and a photo, then rebinds it to the new
        // house to check what the earlier bind leaves behind.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(6); // 碧桂园·临港星辰
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, 0);
        assertEquals("新盘", text(row.itemView, R.id.name));
        // A null label adapter and a null photo tag show that the rebound row keeps none of the
        // previous house's labels or image.
        assertNull(((AdapterView<?>) row.itemView.findViewById(R.id.itemlistview)).getAdapter());
        assertNull(row.itemView.findViewById(R.id.iv_photo).getTag());
    }
}
