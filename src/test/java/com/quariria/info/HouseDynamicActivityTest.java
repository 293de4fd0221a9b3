package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quariria.info.model.Dynamic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** J22: HouseInfo 更多 → all dynamics of the project, a page at a time. */
public class HouseDynamicActivityTest extends ServerTest {

    @Test
    public void dynamicsPageByPage() {
        for (int i = 1; i <= 9; i++) {
            api("project/project_dynamic", "userId", "1", "Pid", "1", "content", "动态" + i);
        }
        Activity info = Robolectric.buildActivity(HouseInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("mode", "normal")).setup().get();
        click(info, R.id.btn_more);
        Activity dynamics = Robolectric.buildActivity(HouseDynamicActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        final ListView list = dynamics.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 10;
            }
        });
        assertEquals("动态9", ((Dynamic) list.getAdapter().getItem(0)).getContent());
        ((RefreshLayout) dynamics.findViewById(R.id.refreshLayout)).autoLoadMore();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 11;
            }
        });
        assertEquals("一期样板间已开放，欢迎带客参观", ((Dynamic) list.getAdapter().getItem(10)).getContent());
    }
}
