/*
 * Tests CustomerInfoActivity against server data for a customer posted by user 4. Other users open
 * it to check the detail fields, the list of houses already offered for it, order mode with its
 * dial button, and offering a house of their own through HouseListActivity. The poster opens an
 * offered house in apply mode, and the poster's AgentInfoActivity page is checked with its
 * customer and house lists. Each next screen is built from the intent the previous one started,
 * and next asserts its target class first.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quariria.info.model.CustomerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** A customer's details, offering a house (预约), an offered house and the poster's page. */
public class CustomerInfoActivityTest extends ServerTest {

    /** User 4 (赵磊, 中海地产) posts a customer; returns its id. */
    private String postCustomer(String name) {
        // The customer is posted straight through the API; type "1" is the one shown as 住宅 and the
        // area codes as 上海市-浦东新区 in the first test.
        return api("client/issue_client", "userId", "4", "name", name, "area", "310000|310100|310115", "type", "1",
                "min", "100", "max", "300", "remark", "近地铁").getAsJsonObject("data").get("id").getAsString();
    }

    /** Starts CustomerInfoActivity with the intent and waits for the customer's name. */
    static ActivityController<CustomerInfoActivity> open(Intent intent, final String name) {
        // The details load asynchronously, so the wait ends only when the name field shows the
        // expected name; the controller is returned so callers can pause and resume the screen.
        ActivityController<CustomerInfoActivity> controller = Robolectric.buildActivity(CustomerInfoActivity.class, intent).setup();
        final Activity info = controller.get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(info.getWindow().getDecorView(), R.id.customer_name));
            }
        });
        return controller;
    }

    static Intent info(String customerId) {
        return new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class).putExtra("customerId", customerId);
    }

    /**
     * The adapter may still be null before the first load, so null counts as not ready rather than
     * failing.
     */
    static void waitCount(final ListView list, final int rows) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Each call consumes the next started intent, so calls must follow the order in which the
     * screen started activities.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheCustomerAndInOrderModeCallsThePoster() {
        String cid = postCustomer("王先生");
        // Records an offer of house Pid 1 by user 1 for this customer; the returned Aid is what
        // order mode needs.
        String aid = api("client/client_apply", "Cid", cid, "userId", "1", "Pid", "1")
                .getAsJsonObject("data").get("Aid").getAsString();
        signIn("13800000001");

        Activity info = open(info(cid), "王先生").get();
        View root = info.getWindow().getDecorView();
        assertEquals("赵磊", text(root, R.id.txt_nickname));
        assertEquals("中海地产", text(root, R.id.item_company));
        assertEquals("住宅", text(root, R.id.txt_type));
        assertEquals("上海市-浦东新区", text(root, R.id.txt_area));
        assertEquals("近地铁", text(root, R.id.txt_remark));
        assertEquals("100", text(root, R.id.txt_min));
        assertEquals("300", text(root, R.id.txt_max));
        ListView offers = info.findViewById(R.id.list);
        assertEquals("碧桂园·浦东天玺", text(offers.getAdapter().getView(0, null, offers), R.id.house));
        // With an offer from the signed-in user already recorded, offering again is expected to be
        // disabled, and the call button stays hidden outside order mode.
        assertFalse(info.findViewById(R.id.btn_apply).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.btn_callphone).getVisibility());

        // Order mode with the aid extra shows the offered house and reveals the call button, whose
        // dial intent carries the poster's number as a tel: URI.
        Activity order = open(info(cid).putExtra("mode", "order").putExtra("aid", aid), "王先生").get();
        assertEquals("碧桂园·浦东天玺", text(order.getWindow().getDecorView(), R.id.txt_house_name));
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_house_name).getVisibility());
        click(order, R.id.btn_callphone);
        Intent dial = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void offerMyHouseShowsInTheListAndAsMessageToThePoster() {
        String cid = postCustomer("王先生");
        bareHouse("1", "碧桂园·新盘");
        signIn("13800000001");
        ActivityController<CustomerInfoActivity> controller = open(info(cid), "王先生");
        CustomerInfoActivity info = controller.get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_apply).getVisibility());
        assertTrue(info.findViewById(R.id.btn_apply).isEnabled());
        click(info, R.id.btn_apply);

        // The apply button starts HouseListActivity as a picker titled 选择预约楼盘, listing six houses
        // of the signed-in user.
        Activity houses = Robolectric.buildActivity(HouseListActivity.class, next(info, HouseListActivity.class)).setup().get();
        assertEquals("选择预约楼盘", text(houses.getWindow().getDecorView(), R.id.txt_title));
        ListView list = houses.findViewById(R.id.listview);
        waitCount(list, 6);
        assertEquals(0, labels(reuse(list, 1, 0, R.id.iv_photo)));
        assertEquals("碧桂园·临港星辰", text(list.getAdapter().getView(1, null, list), R.id.name));
        // Tapping a row books that house for the customer; the picker shows the success toast and
        // finishes.
        CustomerFragmentTest.tapRow(list, 1, R.id.btn_item);
        runUntilToast("预约成功");
        assertTrue(houses.isFinishing());

        // The detail screen is cycled through pause and resume so it shows the new offer, after
        // which the apply button is disabled again.
        controller.pause().resume();
        ListView offers = info.findViewById(R.id.list);
        waitCount(offers, 1);
        assertEquals("碧桂园·临港星辰", text(offers.getAdapter().getView(0, null, offers), R.id.house));
        assertFalse(info.findViewById(R.id.btn_apply).isEnabled());
        // The poster's message list of type 2 must now start with a record naming this customer
        // and the booked house.
        JsonObject message = api("record/record_list", "userId", "4", "type", "2", "page", "0")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(cid, message.get("Cid").getAsString());
        assertEquals("11", message.get("Pid").getAsString());
    }

    @Test
    public void thePosterOpensAnOfferedHouseInApplyMode() {
        String cid = postCustomer("王先生");
        // This time the offer is of house Pid 2, and the poster signs in to view it.
        String aid = api("client/client_apply", "Cid", cid, "userId", "1", "Pid", "2")
                .getAsJsonObject("data").get("Aid").getAsString();
        signIn("13800000004");
        Activity info = open(info(cid), "王先生").get();
        ListView offers = info.findViewById(R.id.list);
        // Tapping the offer row opens HouseInfoActivity in apply mode, carrying the offer's aid
        // and the customer's cid.
        offers.getAdapter().getView(0, null, offers).findViewById(R.id.item).performClick();

        Intent house = next(info, HouseInfoActivity.class);
        assertEquals("apply", house.getStringExtra("mode"));
        assertEquals(aid, house.getStringExtra("aid"));
        assertEquals(cid, house.getStringExtra("cid"));
        final Activity houseInfo = Robolectric.buildActivity(HouseInfoActivity.class, house).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "碧桂园·徐汇滨江府".equals(text(houseInfo.getWindow().getDecorView(), R.id.house_name));
            }
        });
        assertEquals("张建国", text(houseInfo.getWindow().getDecorView(), R.id.connect_name));
    }

    @Test
    public void thePostersPageListsCustomersAndHouses() {
        postCustomer("王先生");
        String second = postCustomer("钱女士");
        signIn("13800000001");
        Activity info = open(info(second), "钱女士").get();
        click(info, R.id.btn_agent_info);

        final Activity agent = Robolectric.buildActivity(AgentInfoActivity.class, next(info, AgentInfoActivity.class)).setup().get();
        final View root = agent.getWindow().getDecorView();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counters are polled together so the test goes on only after customers and
                // houses have both loaded: two posted customers and seven houses.
                return "发布客户（2）".equals(text(root, R.id.txt_count01)) && "发布房源（7）".equals(text(root, R.id.txt_count02));
            }
        });
        assertEquals("赵磊", text(root, R.id.txt_nickname));
        assertEquals("中海地产", text(root, R.id.item_company));
        ListView houses = agent.findViewById(R.id.list02);
        assertEquals("中海·闵行紫竹公寓", text(houses.getAdapter().getView(0, null, houses), R.id.name));

        click(agent, R.id.btn_more01);
        Activity customers = Robolectric.buildActivity(CustomerListActivity.class, next(agent, CustomerListActivity.class)).setup().get();
        ListView list = customers.findViewById(R.id.list);
        waitCount(list, 2);
        // Row 1 holds the customer posted first, so the list puts the newest first; tapping it
        // opens the details for that row's id.
        CustomerFragmentTest.tapRow(list, 1, R.id.btn_item);
        assertEquals("王先生", CustomerFragmentTest.name(list, 1));
        assertEquals(((CustomerItem) list.getAdapter().getItem(1)).getId(),
                next(customers, CustomerInfoActivity.class).getStringExtra("customerId"));

        click(agent, R.id.btn_more02);
        // The second more button opens the same seven houses in HouseListActivity under the title
        // 楼盘列表.
        Activity more = Robolectric.buildActivity(HouseListActivity.class, next(agent, HouseListActivity.class)).setup().get();
        assertEquals("楼盘列表", text(more.getWindow().getDecorView(), R.id.txt_title));
        ListView agentHouses = more.findViewById(R.id.listview);
        waitCount(agentHouses, 7);
        assertEquals("中海·闵行紫竹公寓", text(agentHouses.getAdapter().getView(0, null, agentHouses), R.id.name));
    }
}
