package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J23, J25, J27, J30: what HouseInfoActivity's menu, contact sheet and bottom panels do. */
public class HouseInfoActionsTest extends ServerTest {

    private static Activity openHouse(Intent intent) {
        final Activity info = Robolectric.buildActivity(HouseInfoActivity.class, intent).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(info.getWindow().getDecorView(), R.id.house_name).isEmpty();
            }
        });
        return info;
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    @Test
    public void favouriteShowsInMyFavouritesAndUnfavourite() {
        signIn("13800000002");
        Activity info = openHouse(new Intent().putExtra("id", "2").putExtra("mode", "normal"));
        click(info, R.id.btn_menu_more);
        assertEquals("收藏楼盘", text(popup(), R.id.btn_shoucang));
        popup().findViewById(R.id.btn_shoucang).performClick();
        runUntilToast("收藏成功");

        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.btn_04)).setup().get();
        click(main, R.id.item_favor);
        Activity favor = Robolectric.buildActivity(MyFavorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = favor.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("碧桂园·徐汇滨江府", text(list.getChildAt(0), R.id.name));

        click(info, R.id.btn_menu_more);
        assertEquals("取消收藏", text(popup(), R.id.btn_shoucang));
        popup().findViewById(R.id.btn_shoucang).performClick();
        runUntilToast("已取消收藏");
        assertEquals(0, api("project/my_collect", "userId", "2").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void callAnAgentAndJoinTheProject() {
        signIn("13800000004");
        Activity info = openHouse(new Intent().putExtra("id", "1").putExtra("mode", "normal"));
        click(info, R.id.btn_add_to);
        final ListView agents = popup().findViewById(R.id.list);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return agents.getChildCount() == 1;
            }
        });
        assertEquals("张建国", text(agents.getChildAt(0), R.id.name));
        agents.getChildAt(0).findViewById(R.id.btn01).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        click(info, R.id.btn_add_to);
        popup().findViewById(R.id.btn_add_to_house).performClick();
        runUntilToast("添加成功");
        assertTrue(info.isFinishing());
        JsonObject house = api("project/project_info", "id", "1").getAsJsonObject("data");
        assertEquals("赵磊", house.getAsJsonArray("agency").get(1).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void agreeToAViewingApplication() {
        String cid = api("client/issue_client", "userId", "2", "name", "王先生", "area", "310000|310100",
                "type", "1", "min", "500", "max", "800", "remark", "看浦东").getAsJsonObject("data").get("id").getAsString();
        String aid = api("client/client_apply", "Cid", cid, "userId", "1", "Pid", "1")
                .getAsJsonObject("data").get("Aid").getAsString();
        signIn("13800000002");
        Activity info = openHouse(new Intent().putExtra("id", "1").putExtra("mode", "apply")
                .putExtra("aid", aid).putExtra("cid", cid));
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
        final Activity info = openHouse(new Intent().putExtra("id", "3").putExtra("mode", "edit"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.item03).getVisibility());
        click(info, R.id.btn_action);
        Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity reason = Robolectric.buildActivity(ReasonActivity.class, ask).setup().get();
        click(reason, R.id.btnSubmit);
        runUntilToast("下架原因不能为空");
        type(reason, R.id.editContent, "已售罄");
        click(reason, R.id.btnSubmit);
        shadowOf(info).receiveResult(ask, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        runUntilToast("处理成功");
        JsonObject house = api("project/project_info", "id", "3").getAsJsonObject("data");
        assertEquals(1, house.get("shelf").getAsInt());
        assertEquals("已售罄", house.get("cause").getAsString());

        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info.getWindow().getDecorView(), R.id.shelf_status).equals("上架");
            }
        });
        org.robolectric.shadows.ShadowToast.reset();
        click(info, R.id.btn_action);
        runUntilToast("处理成功");
        assertEquals(0, api("project/project_info", "id", "3").getAsJsonObject("data").get("shelf").getAsInt());
    }
}
