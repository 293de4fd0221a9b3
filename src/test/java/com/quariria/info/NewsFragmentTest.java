/*
 * Tests the 消息 page under the 发现 tab of MainActivity. leaveMessages creates data through the API
 * that should give user 1 two 系统消息, one 预约消息 and one 客户推送. The page's three badges must read 2, 1
 * and 1, and each of its three buttons must start SystemMessageActivity with the matching type.
 * leaveMessages is static and takes the ServerTest instance, so it can run its API calls from
 * other tests too.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The message centre of 发现 → 消息. */
public class NewsFragmentTest extends ServerTest {

    /**
     * Leaves seed user 1 two 系统消息 (reports on his house), one 预约消息 (a viewing application on
     * his customer) and one 客户推送 (a new customer in his district).
     */
    static void leaveMessages(ServerTest t) {
        // Two reports by user 2 on house 1, one for each name, make the two system messages.
        for (String name : new String[]{"孙先生", "钱女士"}) {
            t.api("report/add_report", "userId", "2", "Pid", "1", "company", "链家", "client_name", name,
                    "client_phone", "13900000000", "lookTime", "2030-01-01", "remark", "周末看房");
        }
        // User 1 posts a customer in district 310115, and user 4 applies for it with house 4.
        JsonObject mine = t.api("client/issue_client", "userId", "1", "name", "吴先生", "area", "310115", "type", "1");
        t.api("client/client_apply", "userId", "4", "Cid", mine.getAsJsonObject("data").get("id").getAsString(), "Pid", "4");
        // A customer posted by user 4 in the same district as user 1's customer gives the push
        // message.
        t.api("client/issue_client", "userId", "4", "name", "郑女士", "area", "310115", "type", "1");
    }

    @Test
    public void badgesCountUnreadAndTapsOpenEachKind() {
        signIn("13800000001");
        leaveMessages(this);
        // Opens MainActivity on the tab of btn_03.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_03);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((ViewGroup) main.findViewById(R.id.tl)).getChildAt(1).performClick();
        // The system-message layout becomes visible once the page has loaded, so the badges are
        // read only after that.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_system).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.txt_count01));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.txt_count02));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.txt_count03));

        // Buttons are listed in type order, so buttons[type - 1] pairs each one with its type;
        // btn_yuyue, for example, must start type 2.
        int[] buttons = {R.id.btn_xitong, R.id.btn_yuyue, R.id.btn_tuisong};
        for (int type = 1; type <= 3; type++) {
            click(main, buttons[type - 1]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("type", 0));
        }
    }

    @Test
    public void answersAfterLeavingTheFindTab() throws Exception {
        signIn("13800000001");
        // The find tab is destroyed before any of its requests is answered; the test passes if
        // nothing throws afterwards.
        leaveBeforeAnswers(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_03)));
    }
}
