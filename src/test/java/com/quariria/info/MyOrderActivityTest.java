/*
 * Checks the 订单 list in MyOrderActivity. postAndApply has user 1 apply with house 1 for a customer
 * that another user posted, so the order shows up both for the applicant and for the poster.
 * tapFirstOrder signs in, opens the screen as the 我的 tab does, checks the first row and returns
 * the intent its tap starts. For the applicant that intent is CustomerInfoActivity in order mode;
 * for the poster it is HouseInfoActivity in apply mode. Setup through the API must come before
 * tapFirstOrder so the screen's first load already sees the orders.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MyFragment 订单 → MyOrderActivity → HouseInfoActivity (apply) or CustomerInfoActivity (order). */
public class MyOrderActivityTest extends ServerTest {

    /** Signs in, opens 订单 from the 我的 tab, waits for the rows and taps the first; returns what it starts. */
    private Intent tapFirstOrder(String phone, int rows, String customer) {
        signIn(phone);
        Intent intent = MyCustomerActivityTest.fromMyTab(R.id.item_order);
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        ListView list = orders.findViewById(R.id.listview);
        // Waits for exactly this many rows, and only then reads row 0 through fresh adapter views.
        CustomerInfoActivityTest.waitCount(list, rows);
        assertEquals(customer, text(list.getAdapter().getView(0, null, list), R.id.nickname));
        assertEquals("碧桂园·浦东天玺", text(list.getAdapter().getView(0, null, list), R.id.loupan));
        // Position 0 and id 0 are passed as if the row itself had been tapped.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(orders).getNextStartedActivity();
    }

    /**
     * Posts a customer as poster, then has user 1 apply for it with house 1. Returns the customer
     * id, which the intents must carry.
     */
    private String postAndApply(String poster, String name) {
        String cid = api("client/issue_client", "userId", poster, "name", name, "area", "310000", "type", "1",
                "min", "1", "max", "2", "remark", "看房").getAsJsonObject("data").get("id").getAsString();
        api("client/client_apply", "Cid", cid, "userId", "1", "Pid", "1");
        return cid;
    }

    @Test
    public void ordersOpenTheHouseForPostersAndTheCustomerForTheApplicant() {
        String byAgent = postAndApply("2", "中介的客户");
        String byOther = postAndApply("4", "总代的客户");

        // User 1 applied for both customers. The later one, 总代的客户, is in the first row, so its id
        // byOther must be the customerId.
        Intent applicant = tapFirstOrder("13800000001", 2, "总代的客户");
        assertEquals(CustomerInfoActivity.class.getName(), applicant.getComponent().getClassName());
        assertEquals("order", applicant.getStringExtra("mode"));
        assertEquals(byOther, applicant.getStringExtra("customerId"));
        assertEquals("2", applicant.getStringExtra("aid"));

        // Each poster sees only the order on their own customer, one row. The house intent carries
        // house 1 and that customer's id as cid.
        for (String[] poster : new String[][] {{"13800000002", "中介的客户", byAgent}, {"13800000004", "总代的客户", byOther}}) {
            Intent house = tapFirstOrder(poster[0], 1, poster[1]);
            assertEquals(HouseInfoActivity.class.getName(), house.getComponent().getClassName());
            assertEquals("apply", house.getStringExtra("mode"));
            assertEquals("1", house.getStringExtra("id"));
            assertEquals(poster[2], house.getStringExtra("cid"));
        }
    }

    @Test
    public void aReusedRowDropsTheOtherOrdersPhoto() {
        postAndApply("4", "总代的客户");
        api("note/send", "phone", "13900000001");
        // A newly registered user, with a code read back from the server, posts a third customer
        // that user 1 applies for.
        postAndApply(api("user/register", "phone", "13900000001", "num", server.lastCode("13900000001"),
                "passWord", "123456", "district", "1").getAsJsonObject("data").get("id").getAsString(), "新用户的客户");
        signIn("13800000001");
        ListView list = Robolectric.buildActivity(MyOrderActivity.class).setup().get().findViewById(R.id.listview);
        CustomerInfoActivityTest.waitCount(list, 2);
        // reuse waits for row 1's avatar to load, then rebinds that row's view to item 0 and
        // asserts the drawable changed. The rebound row must then show the new user's customer.
        assertEquals("新用户的客户", text(reuse(list, 1, 0, R.id.attar_image), R.id.nickname));
    }
}
