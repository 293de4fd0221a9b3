package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** J24: HouseInfo ⋯ 楼盘反馈 → pick a preset problem → feedback/houses_feedback. */
public class HouseFeedbackActivityTest extends ServerTest {

    @Test
    public void reportAPresetProblem() {
        signIn("13800000002");
        Activity info = Robolectric.buildActivity(HouseInfoActivity.class,
                new Intent().putExtra("id", "2").putExtra("mode", "normal")).setup().get();
        click(info, R.id.btn_menu_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_report).performClick();
        Activity feedback = Robolectric.buildActivity(HouseFeedbackActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        final ListView list = feedback.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 5;
            }
        });
        assertEquals("价格有误", text(list.getChildAt(1), R.id.name));
        list.getChildAt(1).findViewById(R.id.btn_item).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(1).findViewById(R.id.btn_item).isSelected();
            }
        });
        click(feedback, R.id.btn_submit);
        runUntilToast("反馈成功");
        assertTrue(feedback.isFinishing());
    }
}
