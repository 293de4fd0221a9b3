package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** J21: HouseInfo 代理公司 → the agency company's houses → a house. */
public class AgentCompanyActivityTest extends ServerTest {

    @Test
    public void companyHousesListAndOpen() {
        final Activity info = Robolectric.buildActivity(HouseInfoActivity.class,
                new Intent().putExtra("id", "4").putExtra("mode", "normal")).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(info.getWindow().getDecorView(), R.id.campany).isEmpty();
            }
        });
        click(info, R.id.btn_agent_company);
        Intent next = shadowOf(info).getNextStartedActivity();
        final Activity company = Robolectric.buildActivity(AgentCompanyActivity.class, next).setup().get();
        final ListView list = company.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals(text(info.getWindow().getDecorView(), R.id.campany), text(company.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("中海·长宁公寓", text(list.getChildAt(0), R.id.name));
        list.getChildAt(1).findViewById(R.id.btn_item).performClick();
        Intent house = shadowOf(company).getNextStartedActivity();
        assertEquals("4", house.getStringExtra("id"));
        assertEquals("normal", house.getStringExtra("mode"));
    }
}
