/*
 * Opens SystemMessageActivity for one message type, passed as an intent extra, and waits for its
 * rows; tapFirst taps the first row and returns the intent that tap started. The single test fills
 * user 1's inbox through the backend and checks paging and read marks. It then checks, for types 2
 * and 3, which detail screen a message opens and with which extras.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Reading the messages of one kind and opening what a message names. */
public class SystemMessageActivityTest extends ServerTest {

    /** Opens the messages of this type as NewsFragment does, once this many rows show. */
    static SystemMessageActivity open(int type, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageActivity.class).putExtra("type", type);
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        waitRows(activity, rows);
        return activity;
    }

    static void waitRows(SystemMessageActivity activity, final int rows) {
        final ListView list = activity.findViewById(R.id.list);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring laid-out children as well as the adapter count means getChildAt(0) has
                // a row view to read.
                return list.getAdapter().getCount() == rows && list.getChildCount() > 0;
            }
        });
    }

    /** Taps the first row and returns what it starts. */
    static Intent tapFirst(SystemMessageActivity activity) {
        ((ListView) activity.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.btnItem).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void messagesAreReadPagedAndOpenWhatTheyName() {
        signIn("13800000001");
        NewsFragmentTest.leaveMessages(this);
        // Each report on project 2 by user 3 makes Api.addReport write a type 1 record for every
        // agent of that project other than the reporter; user 1 receives these as system messages.
        for (int i = 0; i < 9; i++) {
            api("report/add_report", "userId", "3", "Pid", "2", "company", "链家", "client_name", "客户" + i,
                    "client_phone", "13900000000", "lookTime", "2030-01-01", "remark", "看房");
        }

        // The backend pages records ten at a time (Api.PAGE_SIZE), newest first. The first load
        // therefore shows 10 rows, led by the last report sent, and the 11th row arrives only
        // after load-more.
        SystemMessageActivity system = open(1, 10);
        assertEquals("系统消息", text(system.getWindow().getDecorView(), R.id.title));
        ListView list = system.findViewById(R.id.list);
        assertEquals("王芳报备了客户客户8：碧桂园·徐汇滨江府", text(list.getChildAt(0), R.id.content));
        settle();
        ((RefreshLayout) system.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitRows(system, 11);
        // recordCount counts only unread records per type, and record_read marks read every record
        // of one type. Here system 0 shows the type 1 list got marked read, while the single type
        // 2 record stays unread.
        JsonObject counts = api("record/record_count", "userId", "1").getAsJsonObject("data");
        assertEquals(0, counts.get("system").getAsInt());
        assertEquals(1, counts.get("apply").getAsInt());
        Intent report = tapFirst(system);
        assertEquals(BaobeiInfoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("11", report.getStringExtra("id"));

        // Type 2 records are apply notices. Tapping one opens the project with mode apply,
        // carrying the apply id as aid.
        Intent house = tapFirst(open(2, 1));
        assertEquals(HouseInfoActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("apply", house.getStringExtra("mode"));
        assertEquals("4", house.getStringExtra("id"));
        assertEquals("1", house.getStringExtra("aid"));

        // Type 3 records are new-customer notices; tapping one opens the customer in order mode.
        Intent customer = tapFirst(open(3, 1));
        assertEquals(CustomerInfoActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("order", customer.getStringExtra("mode"));
        assertEquals("2", customer.getStringExtra("customerId"));
    }
}
