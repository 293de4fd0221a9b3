package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quariria.info.model.CustomerItem;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The customer board (MainActivity tab 2) with its filters, paging and the row tap. */
public class CustomerFragmentTest extends ServerTest {

    /** Starts MainActivity on the customer tab and waits for the first page. */
    static ListView board(int rows, String first) {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_02)).setup().get();
        ListView list = main.findViewById(R.id.list);
        waitRows(list, rows, first);
        return list;
    }

    /** Waits until the list shows that many rows, the first of them the named customer. */
    static void waitRows(final ListView list, final int rows, final String first) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows && first.equals(name(list, 0));
            }
        });
    }

    /** Taps row i of a list through the view the adapter makes for it. */
    static void tapRow(ListView list, int i, int buttonId) {
        list.getAdapter().getView(i, null, list).findViewById(buttonId).performClick();
    }

    /** Picks row i of the list in the drop-down the filter button opened. */
    static void pick(Activity activity, int filterButton, int listId, int i) {
        click(activity, filterButton);
        pickInOpenPopup(listId, i);
    }

    static void pickInOpenPopup(int listId, int i) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle(); // the next pick must not race this one's answer
    }

    static String name(ListView list, int i) {
        return ((CustomerItem) list.getAdapter().getItem(i)).getName();
    }

    private void post(String userId, String name, String area, String type, String min, String max) {
        api("client/issue_client", "userId", userId, "name", name, "area", area, "type", type,
                "min", min, "max", max, "remark", "看房");
    }

    @Test
    public void boardPagesFiltersAndOpensCustomersByIdentity() {
        for (int i = 0; i < 11; i++) {
            post("4", "王先生" + i, "310000|310100|310115", "1", "100", "300");
        }
        post("1", "李女士", "310000|310100|310104", "2", "600", "800");
        signIn("13800000001");

        ListView list = board(10, "李女士");
        settle();
        ((RefreshLayout) list.getRootView().findViewById(R.id.refreshLayout)).autoLoadMore();
        waitRows(list, 12, "李女士");

        Activity main = (Activity) list.getContext();
        pick(main, R.id.btn_labels, R.id.list, 2); // 全部, 住宅, 别墅 ...
        waitRows(list, 1, "李女士");
        pick(main, R.id.btn_labels, R.id.list, 0);
        pick(main, R.id.btn_price, R.id.list, 3); // 100~500万
        waitRows(list, 10, "王先生10");
        pick(main, R.id.btn_price, R.id.list, 0);
        pick(main, R.id.btn_create_time, R.id.list, 1); // 今天
        waitRows(list, 10, "李女士");
        assertEquals("今天", text(main.getWindow().getDecorView(), R.id.txt_create_time));
        click(main, R.id.btn_area);
        pickInOpenPopup(R.id.list0, 1); // 上海市
        runUntil(rowsIn(R.id.list1, 2));
        pickInOpenPopup(R.id.list1, 1); // 上海市
        runUntil(rowsIn(R.id.list2, 5));
        pickInOpenPopup(R.id.list2, 2); // 徐汇区
        waitRows(list, 1, "李女士");
        assertEquals("徐汇区", text(main.getWindow().getDecorView(), R.id.txt_area));

        // identity 2 opens another poster's customer
        tapRow(list, 0, R.id.btn_item);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());

        // identity 1: another poster's customer is refused, an own one opens
        post("2", "赵先生", "310000|310100|310115", "1", "100", "200");
        signIn("13800000002");
        list = board(10, "赵先生");
        tapRow(list, 1, R.id.btn_item);
        assertEquals("暂无查看权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        tapRow(list, 0, R.id.btn_item);
        info = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(((CustomerItem) list.getAdapter().getItem(0)).getId(), info.getStringExtra("customerId"));

        // a row reused for a customer sent without company, remark, min and max shows none of them
        View row = list.getAdapter().getView(1, null, list);
        CustomerItem bare = (CustomerItem) list.getAdapter().getItem(0);
        bare.setCompany(null);
        bare.setRemark(null);
        bare.setMin(null);
        bare.setMax(null);
        list.getAdapter().getView(0, row, list);
        assertEquals("", text(row, R.id.txt_company_name) + text(row, R.id.remark) + text(row, R.id.min) + text(row, R.id.max));
    }

    private static Callable<Boolean> rowsIn(final int listId, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                return ((ListView) content.findViewById(listId)).getAdapter().getCount() == rows;
            }
        };
    }

    @Test
    public void answersAfterLeavingTheBoard() throws Exception {
        signIn("13800000001");
        leaveBeforeAnswers(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_02)));
    }
}
