/*
 * Follows the company screens from the My tab: the shop list, a shop's staff and one agent's page,
 * each built from the intent the previous screen started. The helpers read the ListView with id
 * list: waitForRows polls until its adapter holds an exact count, and row builds a fresh row view
 * from the adapter. The second test adds staff so that the staff list needs a second page.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** My tab 公司 → shops (MyCompanyActivity) → staff (MyCompany02Activity) → AgentInfoActivity. */
public class MyCompanyActivityTest extends ServerTest {

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static View row(Activity activity, int position) {
        // A null convertView makes the adapter inflate a new row, so rows can be read without
        // laying out or scrolling the list.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static void waitForRows(final Activity activity, final int count) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so it keeps waiting if more rows than expected arrive.
                return list(activity).getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void managerSeesShopsStaffAndAnAgent() {
        signIn("13800000002");
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_04)).setup().get();
        click(main, R.id.item_company);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCompanyActivity.class.getName(), next.getComponent().getClassName());
        Activity shops = Robolectric.buildActivity(MyCompanyActivity.class, next).setup().get();
        waitForRows(shops, 2);
        assertEquals("链家浦东世纪大道店", text(row(shops, 0), R.id.name));
        assertEquals("公司地址：上海市徐汇区宜山路700号", text(row(shops, 1), R.id.address));

        // The first shop's button starts the staff screen with that shop's id as Cid.
        row(shops, 0).findViewById(R.id.btn01).performClick();
        next = shadowOf(shops).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("Cid"));
        Activity staff = Robolectric.buildActivity(MyCompany02Activity.class, next).setup().get();
        waitForRows(staff, 2);
        View wang = row(staff, 1);
        assertEquals("王芳", text(wang, R.id.name));
        assertEquals("13800000003", text(wang, R.id.phone));

        // The agent page gets the id, name, company and relative avatar path as separate extras.
        wang.findViewById(R.id.btn01).performClick();
        next = shadowOf(staff).getNextStartedActivity();
        assertEquals(AgentInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("王芳", next.getStringExtra("nickname"));
        assertEquals("链家", next.getStringExtra("company"));
        assertEquals("/public/seed/avatar3.png", next.getStringExtra("img"));
    }

    @Test
    public void staffListLoadsTheNextPage() {
        // Registers nine agents, each with the code the server last sent to its phone (i = 1 gives
        // "1390000001" + 1), then places each in the same shop, so with the two staff the first
        // test saw, the list holds 11.
        for (int i = 1; i <= 9; i++) {
            String phone = "1390000001" + i;
            api("note/send", "phone", phone);
            String id = api("user/register", "phone", phone, "num", server.lastCode(phone), "passWord", "123456",
                    "district", "1").getAsJsonObject("data").get("id").getAsString();
            api("user/audit_info", "userId", id, "identity", "1", "userName", "经纪人" + i, "gender", "1",
                    "headImg", "/public/seed/avatar1.png", "company", "链家", "shop", "链家浦东世纪大道店", "position", "1");
        }
        signIn("13800000002");
        Activity staff = Robolectric.buildActivity(MyCompany02Activity.class,
                new Intent().putExtra("Cid", "3")).setup().get();
        // The first page stops at 10 rows, so the 11th can only come from a load-more request.
        waitForRows(staff, 10);
        settle();
        ((SmartRefreshLayout) staff.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitForRows(staff, 11);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 11; i++) {
            names.add(text(row(staff, i), R.id.name));
        }
        // Eleven distinct names show that the second page added a new agent rather than repeating
        // a row of the first.
        assertEquals(11, names.size());
    }
}
