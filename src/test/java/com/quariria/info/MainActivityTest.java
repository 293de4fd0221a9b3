/*
 * Checks MainActivity's four-tab shell, its unread-message badge and its publish menu, all against
 * the test server. shownPage finds which of the four tagged fragments is attached, and publish
 * opens the "+" popup and clicks an entry in the newest window. Tests sign in first where a user
 * is needed, since logged-out publish entries send to LoginActivity instead of their screens.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quariria.info.fragment.CustomerFragment;
import com.quariria.info.fragment.FindFragment;
import com.quariria.info.fragment.HouseFragment;
import com.quariria.info.fragment.MyFragment;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** Main shell and unread badge, publish menu. */
public class MainActivityTest extends ServerTest {

    /**
     * Publish entries in popup order; publishMenuOpensEachScreen pairs each one with the screen at
     * the same index.
     */
    private static final int[] MENU = {R.id.btn_pop01, R.id.btn_pop02, R.id.btn_pop03, R.id.btn_pop04};

    /** The page the tab host shows: the one fragment added and not detached. */
    private static Fragment shownPage(MainActivity main) {
        Fragment shown = null;
        for (String tag : new String[]{"house", "customer", "find", "my"}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // assertNull fails if a second tag is also attached, so at most one page may be shown
            // at a time; null comes back when none is.
            if (f != null && f.isAdded() && !f.isDetached()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    /** Opens the "+" menu and taps an entry in it; returns the view of the entry. */
    private static View publish(Activity main, int entry) {
        click(main, R.id.btn_add);
        // The popup is its own window, so its views are found through the window manager, taking
        // the last view added as the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View button = windows.get(windows.size() - 1).findViewById(entry);
        button.performClick();
        return button;
    }

    @Test
    public void tabsBadgeUserRefreshAndPushAlias() {
        // The stored user gets a different name so the wait below can tell when the main screen
        // has fetched and saved a fresh copy.
        User stale = signIn("13800000001");
        stale.setUserName("旧名");
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), stale);
        // Two customers issued by user 2 give the signed-in user 1 two unread records, which the
        // badge is expected to show as 2.
        for (String name : new String[]{"客户甲", "客户乙"}) {
            api("client/issue_client", "userId", "2", "name", name, "area", "310000|310100|310115", "type", "1");
        }

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_03);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        final MainActivity main = controller.get();
        // The id extra picks the starting tab, so the Find page opens first with its button
        // selected.
        assertTrue(shownPage(main) instanceof FindFragment);
        assertTrue(main.findViewById(R.id.btn_03).isSelected());
        click(main, R.id.btn_01);
        assertTrue(shownPage(main) instanceof HouseFragment);
        click(main, R.id.btn_02);
        assertTrue(shownPage(main) instanceof CustomerFragment);
        click(main, R.id.btn_04);
        assertTrue(shownPage(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.btn_04).isSelected());
        assertFalse(main.findViewById(R.id.btn_03).isSelected());

        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_message).getVisibility() == View.VISIBLE
                        && "张建国".equals(UserSingle.getInstance().getUser(main).getUserName());
            }
        });
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.txt_count));
        // The push alias is set to the signed-in user's id, 1.
        assertEquals("1", JPushInterface.getAlias());

        // Marking user 1's records read and then resuming makes the screen refetch, after which
        // the badge hides.
        api("record/record_read", "userId", "1");
        controller.pause().resume();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_message).getVisibility() == View.GONE;
            }
        });

        // Recreated (e.g. rotated) on the My tab: the restored page gives way to the one the intent opens.
        controller.recreate();
        assertTrue(shownPage(controller.get()) instanceof FindFragment);
    }

    @Test
    public void publishMenuOpensEachScreen() {
        Class<?>[] screens = {AddArticleActivity.class, AddVideoActivity.class, AddCustomerActivity.class, HouseEditActivity.class};
        for (int i = 0; i < MENU.length; i++) {
            // Logged out, each entry sends to LoginActivity and finishes main, so a fresh main is
            // built for every entry.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            publish(main, MENU[i]);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(main.isFinishing());
        }

        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < MENU.length; i++) {
            View entry = publish(main, MENU[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Once signed in, each entry starts its screen and the popup is dismissed, so its
            // button leaves the window.
            assertFalse(entry.isAttachedToWindow());
        }
    }

    @Test
    public void intermediaryMayNotPublishHouses() {
        // Signed in as this user, the house entry is refused with a toast: nothing starts and the
        // popup stays open.
        signIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View entry = publish(main, R.id.btn_pop04);
        runUntilToast("暂无权限发布房源");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(entry.isAttachedToWindow());
    }
}
