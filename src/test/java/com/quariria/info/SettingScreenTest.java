/*
 * Reaches SettingActivity the way a user does, through the My tab of MainActivity, then checks the
 * cache and version rows and two screens opened from settings: the blocked-user list and the
 * feedback form. startSettings signs in and replays the intent MainActivity started. open clicks
 * an entry, asserts which activity that entry targets and builds that activity from the same
 * intent, so each test follows real navigation instead of constructing screens directly. Server
 * state is seeded and checked through api calls that reach the backend Api endpoints.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** SettingActivity's cache and version, 屏蔽列表 (MyFobiddenActivity) and 意见反馈 (FeedbackActivity). */
public class SettingScreenTest extends ServerTest {

    /** SettingActivity as My tab 设置 starts it. */
    private Activity startSettings(String phone) {
        signIn(phone);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_04)).setup().get();
        click(main, R.id.setting);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The screen the settings entry starts. */
    private static <T extends Activity> T open(Activity settings, int entry, Class<T> screen) {
        click(settings, entry);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Checking the component first makes a wrong entry fail here, before a screen is built
        // from an intent meant for another class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void settingsShowCacheSizeAndVersionAndClearTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 2048 zero bytes into the app cache directory; 2048 / 1024 = 2, which the
            // settings row shows as 2.00KB. After clearing, the row shows 0K and the file is gone.
            out.write(new byte[2048]);
        }
        Activity settings = startSettings("13800000003");
        assertEquals("2.00KB", text(settings.getWindow().getDecorView(), R.id.tv_cache));
        assertEquals("1.0", text(settings.getWindow().getDecorView(), R.id.tv_version));
        click(settings, R.id.btn_clear);
        assertEquals("0K", text(settings.getWindow().getDecorView(), R.id.tv_cache));
        assertFalse(cached.exists());
    }

    @Test
    public void blockedUserIsUnblocked() {
        // Seeds one block through the backend: shield adds a Shield row with user 3 as blocker and
        // user 1 as the blocked user, so user 3's block list starts with exactly one entry.
        api("contact/contact_shield", "userId", "3", "Pid", "1");
        Activity blocked = open(startSettings("13800000003"), R.id.btn_pingbi_list, MyFobiddenActivity.class);
        final ListView list = blocked.findViewById(R.id.listview);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("张建国", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_ok).performClick();
        runUntilToast("取消屏蔽成功");
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // shield_list counts every Shield row left for user 3, so 0 proves the tap removed the row
        // on the server, not just from the adapter.
        assertEquals(0, api("contact/shield_list", "userId", "3").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void feedbackIsSentAndNeedsText() {
        Activity feedback = open(startSettings("13800000003"), R.id.btn_feedback, FeedbackActivity.class);
        assertEquals("意见反馈", text(feedback.getWindow().getDecorView(), R.id.title));
        click(feedback, R.id.btnSubmit);
        // The backend's empty-content error for system_feedback has different text, so this
        // message comes from FeedbackActivity itself, not from the server.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.editDetails, "希望增加夜间模式");
        click(feedback, R.id.btnSubmit);
        // This is the message Api.systemFeedback returns on success; the activity then finishes.
        runUntilToast("反馈成功，感谢您的意见");
        assertTrue(feedback.isFinishing());
    }
}
