/*
 * Tests HouseEditActivity both for publishing a new house from the main screen's add popup and for
 * editing an existing one from its details. The form gets area, property types, tags and selling
 * points from sub-screens started for a result: ask records the started intent in asked, and
 * answer returns the sub-screen's result code and intent for it, so every ask must be answered
 * before the next ask overwrites asked. Outcomes are checked in the form's button text and in the
 * house data read back through the API. Sub-screens also reject an empty submit with their own
 * toasts.
 */
package com.quariria.info;

import static com.quariria.info.HouseInfoActionsTest.popup;
import static com.quariria.info.HouseInfoActionsTest.shown;
import static com.quariria.info.HouseInfoActionsTest.untilRows;
import static com.quariria.info.HouseInfoActionsTest.untilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Publish a house (Main "+" 房源) and edit my house (HouseInfo 编辑) in HouseEditActivity. */
public class HouseEditActivityTest extends ServerTest {

    /**
     * The request intent of the last sub-screen opened by ask, read by answer; it holds only one
     * request at a time.
     */
    private Intent asked;

    /** Clicks a button of the form and starts the screen it asks a result of. */
    private <T extends Activity> T ask(Activity form, int button, Class<T> screen) {
        click(form, button);
        asked = shadowOf(form).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(screen, asked).setup().get();
    }

    /** Hands the screen's result back to the form. */
    private void answer(Activity form, Activity screen) {
        shadowOf(form).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The dialog open before the click is remembered and the wait ends only when a different one
     * is newest, so a picker left from the previous level is never clicked; the item is then
     * checked, confirmed and the looper idled.
     */
    private static void choose(Activity area, int button, int index) {
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(area, button);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Glide was asked to show in the grid's cell. */
    private static Object model(GridView grid, int cell) throws Exception {
        Object request = grid.getAdapter().getView(cell, null, grid).findViewById(R.id.image).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void publishAHouse() throws Exception {
        signIn("13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_add);
        popup().findViewById(R.id.btn_pop04).performClick();
        Activity form = Robolectric.buildActivity(HouseEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        type(form, R.id.edit_title, "万科·徐汇新城");
        type(form, R.id.edit_address, "龙华中路1号");
        type(form, R.id.edit_commission, "成交总价2%");

        Activity area = ask(form, R.id.btn_area, SelectAreaActivity.class);
        // Worked example: province item 0, city item 0 and county item 1 give the button text
        // 上海市-上海市-徐汇区.
        choose(area, R.id.btnProvince, 0);
        choose(area, R.id.btnCity, 0);
        choose(area, R.id.btnCounty, 1);
        click(area, R.id.btn_submit);
        answer(form, area);
        assertEquals("上海市-上海市-徐汇区", shown(form, R.id.btn_area));

        Activity types = ask(form, R.id.btn_type, SelectLabelsActivity.class);
        ListView rows = types.findViewById(R.id.list);
        untilRows(rows, 5);
        // Choosing the first type row and typing a unit price and total range gives the text 住宅
        // 60000元/m²(总价:300-900万).
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(types, R.id.edit_danjia, "60000");
        type(types, R.id.edit_min, "300");
        type(types, R.id.edit_max, "900");
        click(types, R.id.btn_submit);
        answer(form, types);
        assertEquals("住宅 60000元/m²(总价:300-900万)", shown(form, R.id.btn_type));

        Activity labels = ask(form, R.id.btn_label, SelectTagsActivity.class);
        rows = labels.findViewById(R.id.list);
        untilRows(rows, 6);
        // Tag rows 0 and 3 are chosen; the second stored label, from row 3, is later expected to
        // be 现房.
        rows.getChildAt(0).findViewById(R.id.item).performClick();
        rows.getChildAt(3).findViewById(R.id.item).performClick();
        click(labels, R.id.btn_submit);
        answer(form, labels);

        Activity selling = ask(form, R.id.btn_selling, AddHouseUpdateActivity.class);
        type(selling, R.id.editDetails, "地铁口，现房");
        click(selling, R.id.btnSubmit);
        answer(form, selling);

        final GridView grid = form.findViewById(R.id.grid);
        // Clicking cell 0 opens the file picker; after one file is picked the grid is expected to
        // hold two cells.
        grid.performItemClick(null, 0, 0);
        pickFiles(form, 1);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });

        click(form, R.id.btn_submit);
        runUntilToast("发布成功");
        assertTrue(form.isFinishing());
        // The new house is found by a title search in district 1; its area is stored without the
        // repeated city, as 上海市徐汇区.
        JsonObject listed = api("project/project_list", "district", "1", "title", "徐汇新城")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject house = api("project/project_info", "id", listed.get("id").getAsString()).getAsJsonObject("data");
        assertEquals("上海市徐汇区", house.get("area").getAsString());
        assertEquals(60000, house.getAsJsonArray("type").get(0).getAsJsonObject().get("price").getAsInt());
        assertEquals("现房", house.getAsJsonArray("label").get(1).getAsJsonObject().get("label_name").getAsString());
        assertEquals("地铁口，现房", house.get("selling").getAsString());
        assertEquals("成交总价2%", house.get("commission").getAsString());
        assertTrue(listed.get("imgUrl").getAsString().startsWith("/public/uploads/"));
        // The house must also be first in user 1's own house list with shelf 0.
        JsonObject mine = api("client/client_project", "userId", "1", "shelf", "0");
        assertEquals(listed.get("id"), mine.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("id"));
    }

    @Test
    public void editMyHouseAndAddADynamic() throws Exception {
        signIn("13800000001");
        // House 2 is seeded with two cover images, one an https address and one a host without a
        // scheme.
        api("project/add_project", "userId", "1", "id", "2", "title", "碧桂园·徐汇滨江府", "area", "310000|310100|310104",
                "address", "龙腾大道2000号", "topImg", "[\"https://img.example/a.png\",\"www.img.example/b.png\"]");
        ActivityController<HouseInfoActivity> details = Robolectric.buildActivity(HouseInfoActivity.class,
                new Intent().putExtra("id", "2").putExtra("mode", "edit")).setup();
        Activity info = details.get();
        click(info, R.id.btn_edit);
        Activity form = Robolectric.buildActivity(HouseEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        untilShown(form, R.id.edit_title, "碧桂园·徐汇滨江府");
        assertEquals("上海市徐汇区", shown(form, R.id.btn_area));
        // web images (https, or a host without scheme) load from the web, not as files
        GridView grid = form.findViewById(R.id.grid);
        assertEquals(Arrays.asList("https://img.example/a.png", "http://www.img.example/b.png"), Arrays.asList(model(grid, 0), model(grid, 1)));
        type(form, R.id.edit_title, "碧桂园·徐汇滨江府二期");

        click(form, R.id.btn_dynamic);
        // The dynamics screen is started without a result request, so instead of answering, the
        // test waits for it to finish and reads the dynamic back from the server.
        final Activity dynamic = Robolectric.buildActivity(AddHouseUpdateActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        type(dynamic, R.id.editDetails, "二期开盘");
        click(dynamic, R.id.btnSubmit);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dynamic.isFinishing();
            }
        });
        assertEquals("二期开盘", api("project/dynamic_list", "Pid", "2").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("content").getAsString());

        click(form, R.id.btn_submit);
        runUntilToast("修改成功");
        // The details screen is cycled through pause and resume so it shows the new title; the
        // saved house keeps one type entry and its original area codes.
        details.pause().resume();
        untilShown(info, R.id.house_name, "碧桂园·徐汇滨江府二期");
        JsonObject house = api("project/project_info", "id", "2").getAsJsonObject("data");
        assertEquals(1, house.getAsJsonArray("type").size());
        assertEquals("310000|310100|310104", house.get("area_id").getAsString());
    }

    @Test
    public void aReusedTypeRowWritesItsOwnType() {
        signIn("13800000001");
        Activity form = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        Activity types = ask(form, R.id.btn_type, SelectLabelsActivity.class);
        ListView rows = types.findViewById(R.id.list);
        untilRows(rows, 5);
        // One row view is made for 住宅, chosen and dropped again, then reused for row 1 (别墅) and
        // chosen, and the price is typed into it.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.item).performClick(); // 住宅 chosen, then dropped
        row.findViewById(R.id.item).performClick();
        rows.getAdapter().getView(1, row, rows).findViewById(R.id.item).performClick(); // the row reused for 别墅
        ((EditText) row.findViewById(R.id.edit_danjia)).setText("90000");
        click(types, R.id.btn_submit);
        answer(form, types);
        // The result must name 别墅 with the typed price and 0-0 for the untouched totals, proving
        // the reused view wrote to its new position.
        assertEquals("别墅 90000元/m²(总价:0-0万)", shown(form, R.id.btn_type));
    }

    @Test
    public void pickersNeedAChoice() {
        signIn("13800000001");
        Activity form = Robolectric.buildActivity(HouseEditActivity.class).setup().get();
        // Each sub-screen rejects an empty submit with its own toast and returns nothing, so no
        // answer follows these asks.
        click(ask(form, R.id.btn_type, SelectLabelsActivity.class), R.id.btn_submit);
        runUntilToast("请至少选择一个物业类型");
        click(ask(form, R.id.btn_label, SelectTagsActivity.class), R.id.btn_submit);
        runUntilToast("请至少选择一个标签");
        click(ask(form, R.id.btn_selling, AddHouseUpdateActivity.class), R.id.btnSubmit);
        runUntilToast("不能发布空动态");
    }
}
