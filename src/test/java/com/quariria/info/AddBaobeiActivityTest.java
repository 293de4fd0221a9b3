/*
 * Robolectric tests for reporting a customer on a house. A signed-in agent opens HouseInfoActivity
 * in normal mode for house 1 and taps its report button. In AddBaobeiActivity the agent fills
 * company and customer name, enters the phone through a digit popup, picks the viewing date in a
 * dialog, adds a remark and submits. The first test reads the stored report back from the backend.
 * The second submits after filling each field in turn, so every required-field toast appears in a
 * fixed order.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quariria.info.HouseInfoActionsTest.popup;
import static com.quariria.info.HouseInfoActionsTest.shown;
import static com.quariria.info.HouseInfoActionsTest.untilShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** HouseInfo 报备客户 → AddBaobeiActivity → report/add_report; and the screen's five checks. */
public class AddBaobeiActivityTest extends ServerTest {

    /** Opens the report screen from the house details as a signed-in agent. */
    private static Activity openFromHouse() {
        // Waits on tv_report before clicking the report button, then builds the activity from the
        // intent HouseInfoActivity started.
        Activity info = Robolectric.buildActivity(HouseInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("mode", "normal")).setup().get();
        untilShown(info, R.id.tv_report, null);
        click(info, R.id.btn_baobei);
        return Robolectric.buildActivity(AddBaobeiActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    /** Types the phone into the digit popup; returns the popup's content. */
    private static ViewGroup enterPhone(Activity baobei, String phone) {
        // In the verify-code view, child 0 holds the rule text the first test checks. Child 1 is a
        // container whose second child is the edit field, and the whole number is set into it at
        // once.
        click(baobei, R.id.tv_customer_phone);
        ViewGroup cells = popup().findViewById(R.id.verify_code_view);
        ((EditText) ((ViewGroup) cells.getChildAt(1)).getChildAt(1)).setText(phone);
        return cells;
    }

    private static void pickToday(Activity baobei) {
        click(baobei, R.id.tv_look_time);
        // Accepting the dialog unchanged keeps its preselected date, which the first test expects
        // to be today.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the chosen date reaches tv_look_time before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportACustomer() {
        signIn("13800000002");
        Activity baobei = openFromHouse();
        assertEquals("碧桂园·浦东天玺", shown(baobei, R.id.tv_house_name));
        type(baobei, R.id.edit_company_name, "链家");
        type(baobei, R.id.edit_customer_name, "刘女士");
        ViewGroup cells = enterPhone(baobei, "13912345678");
        assertEquals("报备规则：前三后四", ((TextView) cells.getChildAt(0)).getText().toString());
        assertEquals("13912345678", shown(baobei, R.id.tv_customer_phone));
        pickToday(baobei);
        // Uses the same yyyy-MM-dd pattern for both the displayed date and the stored lookTime.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, shown(baobei, R.id.tv_look_time));
        type(baobei, R.id.edit_remark, "周末看房");
        click(baobei, R.id.btn_submit);
        runUntilToast("添加成功");
        assertTrue(baobei.isFinishing());
        // Takes element 0 of user 2's reports, the only report this test adds, and uses its id to
        // fetch the details.
        String rid = api("report/my_report", "userId", "2").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject report = api("report/report_info", "Rid", rid).getAsJsonObject("data");
        assertEquals("刘女士", report.get("client_name").getAsString());
        assertEquals("13912345678", report.get("client_phone").getAsString());
        assertEquals(today, report.get("lookTime").getAsString());
    }

    @Test
    public void eachFieldIsRequired() {
        signIn("13800000002");
        Activity baobei = openFromHouse();
        // The checks fire in order: company, customer name, phone, viewing date, remark. Each
        // submit follows filling only the fields before it, so each toast shows the next check in
        // turn.
        click(baobei, R.id.btn_submit);
        runUntilToast("公司名称不能为空");
        type(baobei, R.id.edit_company_name, "链家");
        click(baobei, R.id.btn_submit);
        runUntilToast("客户姓名不能为空");
        type(baobei, R.id.edit_customer_name, "刘女士");
        click(baobei, R.id.btn_submit);
        runUntilToast("客户电话不能为空");
        enterPhone(baobei, "13912345678");
        click(baobei, R.id.btn_submit);
        runUntilToast("请选择带看时间");
        pickToday(baobei);
        click(baobei, R.id.btn_submit);
        runUntilToast("报备备注不能为空");
    }
}
