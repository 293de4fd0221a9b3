/*
 * Robolectric tests for publishing a customer's housing need. choose opens a list-picker dialog,
 * picks a row and confirms it. pickArea runs SelectAreaActivity started for a result and feeds
 * that result back to AddCustomerActivity. One test publishes through MainActivity's add popup,
 * checks the stored record, and waits for the new customer on the board after a pause and resume.
 * Two tests walk the validation toasts of AddCustomerActivity and SelectAreaActivity in order.
 * choose and pickArea are static for reuse by other tests.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Publish a customer from MainActivity's "+" (AddCustomerActivity with SelectAreaActivity). */
public class AddCustomerActivityTest extends ServerTest {

    /** Clicks the view, waits for the picker dialog it opens, picks row i and confirms. */
    static void choose(Activity activity, int button, final int i) {
        // Remembers the current latest dialog so the wait ends only on a newly shown one.
        // Otherwise an earlier dialog that is still showing would end the wait at once.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(activity, button);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d != null && d.isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so getView builds one for position i; the id passed
        // is the position itself.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the confirmed choice updates the button label before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the target region through SelectAreaActivity, started as AddCustomerActivity starts it. */
    static void pickArea(Activity add, int county) {
        click(add, R.id.btn_area);
        // Captures the for-result start so its intent can be reused both to build
        // SelectAreaActivity and to feed the result back.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        Activity area = Robolectric.buildActivity(SelectAreaActivity.class, started.intent).setup().get();
        // Picks province 0, city 0 and then the given county row. County 1 leads to area id
        // 310000|310100|310104 in the first test.
        choose(area, R.id.btnProvince, 0);
        choose(area, R.id.btnCity, 0);
        choose(area, R.id.btnCounty, county);
        click(area, R.id.btn_submit);
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        // Delivers RESULT_OK with null data. The area label read afterwards still shows the
        // choice, so it does not travel in this result intent.
        shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void publishedCustomerShowsOnTheBoard() {
        // Seeds one customer for user 4 so the board shows a row before anything is published.
        api("client/issue_client", "userId", "4", "name", "老客户", "area", "310000|310100|310115", "type", "1",
                "min", "1", "max", "2", "remark", "看房");
        signIn("13800000002");
        // Starts on btn_02; the list found next is the board that CustomerFragmentTest.waitRows
        // checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_02)).setup();
        MainActivity main = controller.get();
        ListView board = main.findViewById(R.id.list);
        CustomerFragmentTest.waitRows(board, 1, "老客户");

        click(main, R.id.btn_add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pop03).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), next.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddCustomerActivity.class, next).setup().get();
        type(add, R.id.edit_customer_name, "孙小姐");
        type(add, R.id.edit_min, "200");
        type(add, R.id.edit_max, "400");
        type(add, R.id.edit_remark, "想要学区房");
        // Row 1 of the property picker gives the label checked next, and the same value is stored
        // as type.
        choose(add, R.id.btn_property, 1);
        assertEquals("别墅", text(add.getWindow().getDecorView(), R.id.btn_property));
        pickArea(add, 1);
        assertEquals("上海市-上海市-徐汇区", text(add.getWindow().getDecorView(), R.id.btn_area));
        click(add, R.id.btn_submit);
        runUntilToast("发布成功");
        assertTrue(add.isFinishing());

        JsonObject stored = api("client/my_client", "userId", "2", "page", "0")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("孙小姐", stored.get("name").getAsString());
        assertEquals("310000|310100|310104", stored.get("area_id").getAsString());
        assertEquals("别墅", stored.get("type").getAsString());
        assertEquals("200", stored.get("min").getAsString());
        assertEquals("想要学区房", stored.get("remark").getAsString());

        // Pausing and resuming the main screen lets the new customer appear, awaited as the
        // board's second row.
        controller.pause().resume();
        CustomerFragmentTest.waitRows(board, 2, "孙小姐");
    }

    @Test
    public void addCustomerChecksEachField() {
        signIn("13800000002");
        Activity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        // Each row holds the expected toast, the field id as a string and the value to type. The
        // id is parsed back to an int before typing.
        String[][] steps = {
                {"客户姓名不能为空", "" + R.id.edit_customer_name, "孙小姐"},
                {"最低预算不能为空", "" + R.id.edit_min, "200"},
                {"最高预算不能为空", "" + R.id.edit_max, "400"},
                {"备注不能为空", "" + R.id.edit_remark, "学区房"},
        };
        for (String[] step : steps) {
            click(add, R.id.btn_submit);
            // The latest toast is read right after the click with no wait, so these checks toast
            // without any request.
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(add, Integer.parseInt(step[1]), step[2]);
        }
        // Once all text fields are filled, property type is checked next and target area last.
        click(add, R.id.btn_submit);
        assertEquals("物业类型不能为空", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.btn_property, 0);
        click(add, R.id.btn_submit);
        assertEquals("目标区域不能为空", ShadowToast.getTextOfLatestToast());
        // Count 0 shows that none of the refused submits stored a customer.
        assertEquals(0, api("client/my_client", "userId", "2").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void selectAreaChecksProvinceAndCity() {
        signIn("13800000002");
        Activity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        click(add, R.id.btn_area);
        Activity area = Robolectric.buildActivity(SelectAreaActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // Without a province, the city button asks for a province. Without a city, both the county
        // button and submit are refused.
        click(area, R.id.btnCity);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        click(area, R.id.btnCounty);
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
        click(area, R.id.btn_submit);
        assertEquals("请选择正确的地址格式", ShadowToast.getTextOfLatestToast());
        // Even with a province chosen, the county button still asks for a city.
        choose(area, R.id.btnProvince, 0);
        click(area, R.id.btnCounty);
        assertEquals("请选择市", ShadowToast.getTextOfLatestToast());
    }
}
