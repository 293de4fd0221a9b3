/*
 * Checks the My tab's customer list: it shows only the signed-in user's customers, ten to a page,
 * and a row opens CustomerInfoActivity. fromMyTab is shared with other tests; it builds
 * MainActivity on the My tab, clicks an item and returns the intent that click started.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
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

/** MyFragment 客户 → MyCustomerActivity (paged) → CustomerInfoActivity. */
public class MyCustomerActivityTest extends ServerTest {

    /** Starts MainActivity on the 我的 tab and clicks one of its items; returns the intent it starts. */
    static Intent fromMyTab(int item) {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_04)).setup().get();
        click(main, item);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myCustomersArePagedAndOpenTheirDetails() {
        // Eleven customers for user 2 need two pages; the one issued for user 4 belongs to someone
        // else and is not expected in the list.
        for (int i = 0; i < 11; i++) {
            api("client/issue_client", "userId", "2", "name", "客户" + i, "area", "310000|310100|310115", "type", "1",
                    "min", "100", "max", "300", "remark", "看房");
        }
        api("client/issue_client", "userId", "4", "name", "别人的客户", "area", "310000", "type", "1",
                "min", "1", "max", "2", "remark", "看房");
        signIn("13800000002");

        Intent intent = fromMyTab(R.id.item_customer);
        assertEquals(MyCustomerActivity.class.getName(), intent.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(MyCustomerActivity.class, intent).setup().get();
        ListView list = mine.findViewById(R.id.list);
        // The newest customer, 客户10, is expected first, so after the second page the first one
        // issued, 客户0, lands in row 10.
        CustomerFragmentTest.waitRows(list, 10, "客户10");
        settle();
        ((RefreshLayout) mine.findViewById(R.id.refreshLayout)).autoLoadMore();
        CustomerFragmentTest.waitRows(list, 11, "客户10");
        assertEquals("客户0", CustomerFragmentTest.name(list, 10));

        CustomerFragmentTest.tapRow(list, 10, R.id.btn_item);
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The row's button passes the id of that same adapter item as customerId.
        assertEquals(((CustomerItem) list.getAdapter().getItem(10)).getId(), next.getStringExtra("customerId"));
        Activity info = CustomerInfoActivityTest.open(next, "客户0").get();
        // one's own customer offers no 预约
        assertEquals(View.GONE, info.findViewById(R.id.btn_apply).getVisibility());
    }
}
