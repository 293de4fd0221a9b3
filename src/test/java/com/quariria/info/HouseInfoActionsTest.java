/*
 * Follows HouseInfoActivity into the screens and server actions it leads to. Each follow-up screen
 * is built from the intent the previous one started, and results are checked both on screen and
 * through direct api calls. openHouse builds the detail screen with id and mode, plus the aid and
 * cid extras for applications, and waits until a house name shows. next builds whichever activity
 * was started next. popup reads the latest popup window, so its menu button must be clicked right
 * before.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quariria.info.model.Dynamic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The screens and actions HouseInfoActivity leads to. */
public class HouseInfoActionsTest extends ServerTest {

    static String shown(Activity activity, int id) {
        // Searches the whole decor view, so ids anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static void untilShown(final Activity activity, final int id, final String value) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null value waits for any non-empty text, for content whose exact value the
                // caller does not fix.
                return value == null ? !shown(activity, id).isEmpty() : shown(activity, id).equals(value);
            }
        });
    }

    static void untilRows(final ListView list, final int rows) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also requires laid-out children, because assertions then read rows with
                // getChildAt. An adapter count alone can be reached before layout.
                return list.getAdapter().getCount() == rows && list.getChildCount() > 0;
            }
        });
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Activity openHouse(String id, String mode, String... applyAndCustomer) {
        Intent intent = new Intent().putExtra("id", id).putExtra("mode", mode);
        // The extras are passed only when exactly two strings are given: first the application id,
        // then the customer id.
        if (applyAndCustomer.length == 2) {
            intent.putExtra("aid", applyAndCustomer[0]).putExtra("cid", applyAndCustomer[1]);
        }
        Activity info = Robolectric.buildActivity(HouseInfoActivity.class, intent).setup().get();
        untilShown(info, R.id.house_name, null);
        return info;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Each getNextStartedActivity call takes the next started intent, so this is called once
        // for each start.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void agencyCompanyHouses() {
        Activity info = openHouse("4", "normal");
        click(info, R.id.btn_agent_company);
        Activity company = next(info, AgentCompanyActivity.class);
        ListView list = company.findViewById(R.id.listview);
        // Seven rows are the agency's houses. The second row opens house 15 in normal mode.
        untilRows(list, 7);
        assertEquals("中海地产", shown(company, R.id.txt_name));
        assertEquals("中海·闵行紫竹公寓", text(list.getChildAt(0), R.id.name));
        list.getChildAt(1).findViewById(R.id.btn_item).performClick();
        Intent house = shadowOf(company).getNextStartedActivity();
        assertEquals("15", house.getStringExtra("id"));
        assertEquals("normal", house.getStringExtra("mode"));
    }

    @Test
    public void dynamicsPageByPage() {
        for (int i = 1; i <= 9; i++) {
            // Nine new dynamics plus the two the house already has make eleven: ten on the first
            // page, newest first, and one on the second.
            api("project/project_dynamic", "userId", "1", "Pid", "1", "content", "动态" + i);
        }
        Activity info = openHouse("1", "normal");
        click(info, R.id.btn_more);
        Activity dynamics = next(info, HouseDynamicActivity.class);
        ListView list = dynamics.findViewById(R.id.listview);
        untilRows(list, 10);
        assertEquals("动态9", text(list.getChildAt(0), R.id.content));
        // Settles before loading more, so the second page does not race the first.
        settle();
        ((RefreshLayout) dynamics.findViewById(R.id.refreshLayout)).autoLoadMore();
        untilRows(list, 11);
        assertEquals("一期样板间已开放，欢迎带客参观", ((Dynamic) list.getAdapter().getItem(10)).getContent());
    }

    @Test
    public void favouriteShowsInMyFavouritesAndUnfavourite() {
        signIn("13800000002");
        Activity info = openHouse("2", "normal");
        click(info, R.id.btn_menu_more);
        // The menu label reads 收藏楼盘 before favouriting and 取消收藏 after, so the popup reflects the
        // current state.
        assertEquals("收藏楼盘", text(popup(), R.id.btn_shoucang));
        popup().findViewById(R.id.btn_shoucang).performClick();
        runUntilToast("收藏成功");

        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.btn_04)).setup().get();
        // Tab 4 holds item_favor. The favourites list must show just the house favourited above.
        click(main, R.id.item_favor);
        ListView list = next(main, MyFavorActivity.class).findViewById(R.id.listview);
        untilRows(list, 1);
        assertEquals("碧桂园·徐汇滨江府", text(list.getChildAt(0), R.id.name));

        // The detail screen is still open and is reused to unfavourite. The my_collect count then
        // confirms the change on the server.
        click(info, R.id.btn_menu_more);
        assertEquals("取消收藏", text(popup(), R.id.btn_shoucang));
        popup().findViewById(R.id.btn_shoucang).performClick();
        runUntilToast("已取消收藏");
        assertEquals(0, api("project/my_collect", "userId", "2").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void reportAListingProblem() {
        signIn("13800000002");
        Activity info = openHouse("2", "normal");
        click(info, R.id.btn_menu_more);
        popup().findViewById(R.id.btn_report).performClick();
        Activity feedback = next(info, HouseFeedbackActivity.class);
        ListView list = feedback.findViewById(R.id.listview);
        untilRows(list, 5);
        assertEquals("价格有误", text(list.getChildAt(1), R.id.name));
        // The second reason is selected before submitting, and the feedback screen finishes after
        // the success toast.
        list.getChildAt(1).findViewById(R.id.btn_item).performClick();
        click(feedback, R.id.btn_submit);
        runUntilToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void callAnAgentAndJoinTheProject() {
        signIn("13800000004");
        Activity info = openHouse("1", "normal");
        click(info, R.id.btn_add_to);
        ListView agents = popup().findViewById(R.id.list);
        untilRows(agents, 1);
        // The popup lists the house's agents, and btn01 on a row dials that agent's number with
        // ACTION_DIAL.
        assertEquals("张建国", text(agents.getChildAt(0), R.id.name));
        agents.getChildAt(0).findViewById(R.id.btn01).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // Clicking btn_add_to again shows the popup anew. Joining finishes the detail screen and
        // puts this user second in the house's agency list.
        click(info, R.id.btn_add_to);
        popup().findViewById(R.id.btn_add_to_house).performClick();
        runUntilToast("添加成功");
        assertTrue(info.isFinishing());
        JsonObject house = api("project/project_info", "id", "1").getAsJsonObject("data");
        assertEquals("赵磊", house.getAsJsonArray("agency").get(1).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void agreeToAViewingApplication() {
        // Creates a customer for user 2 and an application by user 1 to show house 1 to that
        // customer. The returned ids become the aid and cid extras.
        String cid = api("client/issue_client", "userId", "2", "name", "王先生", "area", "310000|310100",
                "type", "1", "min", "500", "max", "800", "remark", "看浦东").getAsJsonObject("data").get("id").getAsString();
        String aid = api("client/client_apply", "Cid", cid, "userId", "1", "Pid", "1")
                .getAsJsonObject("data").get("Aid").getAsString();
        signIn("13800000002");
        Activity info = openHouse("1", "apply", aid, cid);
        // Apply mode with both ids shows item02. Agreeing sets the application's status to 1 on
        // the server.
        assertEquals(View.VISIBLE, info.findViewById(R.id.item02).getVisibility());
        click(info, R.id.btn_ok);
        runUntilToast("处理成功");
        assertTrue(info.isFinishing());
        JsonObject apply = api("client/client_info", "id", cid).getAsJsonObject("data")
                .getAsJsonArray("all_apply").get(0).getAsJsonObject();
        assertEquals(1, apply.get("status").getAsInt());
    }

    @Test
    public void takeDownWithAReasonThenRelist() {
        signIn("13800000001");
        Activity info = openHouse("3", "edit");
        // Edit mode shows item03. House 3 starts listed, so the action reads 下架.
        assertEquals(View.VISIBLE, info.findViewById(R.id.item03).getVisibility());
        untilShown(info, R.id.shelf_status, "下架");
        // the button reads as the action alone
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.btn_action)).getChildCount());
        click(info, R.id.btn_action);
        // Taking down asks ReasonActivity for a reason, and an empty submit only raises a toast.
        // The result is handed back with receiveResult because the activities are built
        // separately.
        Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity reason = Robolectric.buildActivity(ReasonActivity.class, ask).setup().get();
        click(reason, R.id.btnSubmit);
        runUntilToast("下架原因不能为空");
        type(reason, R.id.editContent, "已售罄");
        click(reason, R.id.btnSubmit);
        shadowOf(info).receiveResult(ask, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        runUntilToast("处理成功");
        // After take-down, shelf is 1 and cause holds the typed reason.
        JsonObject house = api("project/project_info", "id", "3").getAsJsonObject("data");
        assertEquals(1, house.get("shelf").getAsInt());
        assertEquals("已售罄", house.get("cause").getAsString());

        untilShown(info, R.id.shelf_status, "上架");
        // Relisting needs no reason: one click sets shelf back to 0. The reset keeps the earlier
        // 处理成功 toast from satisfying this wait.
        ShadowToast.reset();
        click(info, R.id.btn_action);
        runUntilToast("处理成功");
        assertEquals(0, api("project/project_info", "id", "3").getAsJsonObject("data").get("shelf").getAsInt());
    }
}
