/*
 * Tests MyReportActivity's two tabs and BaobeiListActivity against reports added through
 * report/add_report. One report is by user 2 on house 1 and shows under 收到的报备 for user 1; one is
 * by user 1 on house 4 and shows under 发起的报备. Each tab's list is reached through the pager
 * adapter. Tapping a row's button must start BaobeiInfoActivity with the report id and an is_edit
 * value. Two more tests check that the handling list follows the server when the user changes, and
 * that the screen can be closed before any answer arrives.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MyFragment 报备 → MyReportActivity: 收到的报备 and 发起的报备 → BaobeiInfoActivity. */
public class MyReportActivityTest extends ServerTest {

    @Test
    public void receivedAndSentReportsOpenTheirDetails() {
        api("report/add_report", "userId", "2", "Pid", "1", "company", "链家", "client_name", "周先生",
                "client_phone", "13900000000", "lookTime", "2030-01-01", "remark", "周末看房");
        api("report/add_report", "userId", "1", "Pid", "4", "company", "碧桂园", "client_name", "吴女士",
                "client_phone", "13900000001", "lookTime", "2030-01-02", "remark", "工作日看房");
        signIn("13800000001");

        Intent intent = MyCustomerActivityTest.fromMyTab(R.id.item_report);
        MyReportActivity reports = Robolectric.buildActivity(MyReportActivity.class, intent).setup().get();
        // For each tab: the expected name, project path, report id and is_edit value of its single
        // row. Tab 0 is the report received, with id 1 and is_edit 0; tab 1 is the report sent,
        // with id 2 and is_edit 1.
        String[][] tabs = {{"周先生", "碧桂园·浦东天玺", "1", "0"}, {"吴女士", "中海·浦东国际商业中心", "2", "1"}};
        for (int tab = 0; tab < 2; tab++) {
            ((ViewGroup) reports.findViewById(R.id.tl)).getChildAt(tab).performClick();
            // The tab tap must have moved the pager before the list of that page is read.
            assertEquals(tab, reports.viewPager.getCurrentItem());
            ListView list = ((FragmentPagerAdapter) reports.viewPager.getAdapter()).getItem(tab).getView()
                    .findViewById(R.id.listview);
            CustomerInfoActivityTest.waitCount(list, 1);
            assertEquals(tabs[tab][0], text(list.getAdapter().getView(0, null, list), R.id.name));
            assertEquals(tabs[tab][1], text(list.getAdapter().getView(0, null, list), R.id.tv_path));
            // The details screen is opened with the row's button, not with an item click on the
            // list.
            CustomerFragmentTest.tapRow(list, 0, R.id.btn_item);
            Intent info = shadowOf(reports).getNextStartedActivity();
            assertEquals(BaobeiInfoActivity.class.getName(), info.getComponent().getClassName());
            assertEquals(tabs[tab][2], info.getStringExtra("id"));
            assertEquals(tabs[tab][3], info.getStringExtra("is_edit"));
        }
    }

    /** BaobeiListActivity (reports to handle): a reload that finds none clears the rows shown before. */
    @Test
    public void theReportsToHandleFollowTheServer() {
        api("report/add_report", "userId", "2", "Pid", "1", "company", "链家", "client_name", "周先生",
                "client_phone", "13900000000", "lookTime", "2030-01-01", "remark", "周末看房");
        signIn("13800000001");
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<BaobeiListActivity> controller = Robolectric.buildActivity(BaobeiListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        CustomerInfoActivityTest.waitCount(list, 1);
        assertEquals("周先生", text(list.getAdapter().getView(0, null, list), R.id.name));

        // After switching to user 3, pause and resume make the screen load again. The list must
        // drop to 0 rows, so rows shown before do not survive a reload that finds none.
        signIn("13800000003");
        controller.pause().resume();
        CustomerInfoActivityTest.waitCount(list, 0);
    }

    @Test
    public void answersAfterLeavingTheReports() throws Exception {
        signIn("13800000001");
        // Requests are held unanswered until the screen is destroyed; the test passes if the late
        // failures throw nothing.
        leaveBeforeAnswers(Robolectric.buildActivity(MyReportActivity.class));
    }
}
