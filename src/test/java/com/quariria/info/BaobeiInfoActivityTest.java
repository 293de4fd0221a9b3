/*
 * Robolectric tests for the report details screen. Before each test, user 2 reports a client on
 * project 1. open starts BaobeiInfoActivity and waits until the customer name appears, and
 * fromList builds the intent for report id 1 with an is_edit flag. The tests cover user 1 copying
 * and confirming the report, user 1 sending feedback that must not be empty, and the reporter
 * opening the report from a message. stored reads report 1 back so each change can be checked on
 * the backend.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** One report (BaobeiInfoActivity): confirm or reject, feedback, copy; and opened from a message. */
public class BaobeiInfoActivityTest extends ServerTest {

    /** User 2 (李明) reports a client on user 1's project 1. */
    @Before
    public void report() {
        api("report/add_report", "userId", "2", "Pid", "1", "company", "链家", "client_name", "周先生",
                "client_phone", "13900000000", "lookTime", "2030-01-01", "remark", "周末看房");
    }

    /** Starts BaobeiInfoActivity with the intent and waits for the report. */
    private static Activity open(Intent intent) {
        // The customer name shows only once the report has loaded, so it serves as the wait
        // condition.
        final Activity info = Robolectric.buildActivity(BaobeiInfoActivity.class, intent).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "周先生".equals(text(info.getWindow().getDecorView(), R.id.tv_customer_name));
            }
        });
        return info;
    }

    private static Intent fromList(String isEdit) {
        // Both this intent and stored use id 1 for the report added before each test.
        return new Intent(RuntimeEnvironment.getApplication(), BaobeiInfoActivity.class).putExtra("id", "1").putExtra("is_edit", isEdit);
    }

    private JsonObject stored() {
        return api("report/report_info", "Rid", "1").getAsJsonObject("data");
    }

    @Test
    public void theProjectsAgentCopiesAndConfirmsTheReport() {
        signIn("13800000001");
        // With is_edit 0 the action panel layout03 is hidden; with 1 it is shown.
        assertEquals(View.GONE, open(fromList("0")).findViewById(R.id.layout03).getVisibility());
        Activity info = open(fromList("1"));
        View root = info.getWindow().getDecorView();
        assertEquals("碧桂园·浦东天玺", text(root, R.id.tv_house_name));
        assertEquals("李明", text(root, R.id.tv_sale_name));
        assertEquals("13800000002", text(root, R.id.tv_sale_phone));
        assertEquals("报备待处理", text(root, R.id.tv_result));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout03).getVisibility());

        click(info, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the first and last lines of the copied text are fixed by the test: the house,
        // company, customer and phone lines, then the salesperson lines and the remark.
        assertTrue(copied, copied.startsWith("楼盘名称:碧桂园·浦东天玺\n公司名称:链家\n客户名称:周先生\n客户电话:13900000000\n"));
        assertTrue(copied, copied.endsWith("业务员姓名:李明\n业务员电话:13800000002\n备注:周末看房"));

        // Confirming stores status 1, and the reporter then sees the confirmed result text.
        click(info, R.id.btn_ok);
        runUntilToast("处理成功");
        assertTrue(info.isFinishing());
        assertEquals(1, stored().get("status").getAsInt());
        signIn("13800000002");
        assertEquals("报备已确认", text(open(fromList("1")).getWindow().getDecorView(), R.id.tv_result));
    }

    @Test
    public void theProjectsAgentSendsFeedbackButNotEmpty() {
        signIn("13800000001");
        Activity info = open(fromList("1"));
        click(info, R.id.btn_edit_ok);
        // Empty feedback is refused at once, so the toast is read without waiting.
        assertEquals("反馈不能为空", ShadowToast.getTextOfLatestToast());
        type(info, R.id.edit_feedback, "客户已到访");
        click(info, R.id.btn_edit_ok);
        runUntilToast("操作成功");
        assertTrue(info.isFinishing());
        assertEquals("客户已到访", stored().get("feedback").getAsString());
    }

    @Test
    public void aReportMessageOpensTheReport() {
        // Feedback from user 1 on report 1 gives user 2 the single message awaited in the list
        // below.
        api("report/report_feedback", "Rid", "1", "userId", "1", "feedback", "请带身份证");
        signIn("13800000002");
        Activity messages = Robolectric.buildActivity(SystemMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("type", 1)).setup().get();
        ListView list = messages.findViewById(R.id.list);
        CustomerInfoActivityTest.waitCount(list, 1);
        // Taps the row's btnItem view, which starts BaobeiInfoActivity for that report.
        CustomerFragmentTest.tapRow(list, 0, R.id.btnItem);

        // The reporter only reads the feedback: no confirm, reject or feedback controls.
        Activity info = open(shadowOf(messages).getNextStartedActivity());
        assertEquals("请带身份证", text(info.getWindow().getDecorView(), R.id.tv_feedback));
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout02).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout03).getVisibility());
    }
}
