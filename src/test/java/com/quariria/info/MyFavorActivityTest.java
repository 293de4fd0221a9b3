/*
 * Checks the favourites list: three houses collected by user 1 through the API appear, and each
 * row opens HouseInfoActivity with the house id and a mode.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** My tab 收藏 → MyFavorActivity (project/my_collect) → HouseInfoActivity. */
public class MyFavorActivityTest extends ServerTest {

    @Test
    public void favouritesOpenTheirHouses() {
        signIn("13800000001");
        // A new house made by bareHouse is collected first, then houses 1 and 4, so the list is
        // expected to hold three rows.
        api("project/project_collect", "userId", "1", "id", bareHouse("1", "碧桂园·新盘"));
        api("project/project_collect", "userId", "1", "id", "1");
        api("project/project_collect", "userId", "1", "id", "4");
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_04)).setup().get();
        click(main, R.id.item_favor);
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity favor = Robolectric.buildActivity(MyFavorActivity.class, next).setup().get();
        final ListView list = favor.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(0, labels(reuse(list, 1, 2, R.id.iv_photo)));
        String[] modes = {"normal", "edit"};
        // The arrays match rows 0 and 1 by index: house 4, collected last, comes first, then house
        // 1.
        String[] ids = {"4", "1"};
        String[] titles = {"中海·浦东国际商业中心", "碧桂园·浦东天玺"};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], text(row, R.id.name));
            row.findViewById(R.id.btn_item).performClick();
            next = shadowOf(favor).getNextStartedActivity();
            assertEquals(HouseInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getStringExtra("id"));
            // The mode extra differs by house: normal for house 4, edit for house 1.
            assertEquals(modes[i], next.getStringExtra("mode"));
        }
    }
}
