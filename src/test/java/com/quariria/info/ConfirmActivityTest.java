/*
 * Drives the certification flow end to end against the test server. A freshly registered user
 * reaches IdentifyActivity either from settings or from the My tab banner, chooses a role, fills
 * ConfirmActivity and submits, and the test then reads the stored profile back through the API.
 * Each helper performs one form interaction and blocks until its asynchronous effect is visible,
 * so the next step always sees a settled screen. Activities are built one by one from the intent
 * their starter recorded, so each result code has to be handed back by hand with receiveResult,
 * innermost screen first.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** Get certified, IdentifyActivity → ConfirmActivity (中介 / 总代). */
public class ConfirmActivityTest extends ServerTest {

    /**
     * Camera and both storage permissions; they are granted before any image is picked so the
     * button opens the file picker directly, while the second test first denies the request to
     * reach the refusal toast.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** A new, not yet certified user in 上海市, signed in. */
    private User newUser(String phone) {
        // Registration needs a verification code, so note/send must run first; its code is then
        // read from server.lastCode for the register call.
        api("note/send", "phone", phone);
        api("user/register", "phone", phone, "num", server.lastCode(phone), "passWord", "123456", "district", "1");
        // The returned user's id is what the tests later pass to user/user_info to read the stored
        // profile.
        return signIn(phone);
    }

    /** Picks item i in the open option picker (gender, position) and confirms. */
    private static void choose(int i) {
        // The picker must already be open: this takes the newest dialog, checks item i, confirms
        // it, then idles the main looper so the button text is updated before any assertion reads
        // it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(i);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the image button starts with a small PNG and waits for the upload. */
    private static void pickImage(Activity confirm, int button) throws IOException {
        // Requires the permissions to be granted, otherwise the click leads to a permission
        // request instead of a picker and pickFiles has nothing to answer.
        click(confirm, button);
        pickFiles(confirm, 1);
        // Taken right after the file is picked, while the upload dialog is still the newest one,
        // so the wait watches that dialog and not a later one.
        final Dialog upload = ShadowDialog.getLatestDialog();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !upload.isShowing();
            }
        });
    }

    /** Types into a company / shop field and picks the first suggestion of its drop-down. */
    private static void suggest(final Activity confirm, int field, String typed) {
        // Typing triggers the suggestion lookup; the wait ends only once a drop-down exists and
        // holds at least one entry.
        type(confirm, field, typed);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = dropDown(confirm);
                return list != null && list.getAdapter().getCount() > 0;
            }
        });
        // Looked up again because the wait cannot hand its list back; clicking row 0 copies the
        // first suggestion into the field, as the asserts after each call check.
        ListView list = dropDown(confirm);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /**
     * Scans attached windows from the newest backwards, so a freshly opened drop-down wins over
     * older windows; null means none is attached yet, which suggest treats as not ready.
     */
    private static ListView dropDown(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View list = windows.get(i).findViewById(R.id.list);
            if (list != null) {
                return (ListView) list;
            }
        }
        return null;
    }

    @Test
    public void agentCertifiesFromSettings() throws IOException {
        final User user = newUser("13900000011");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_renzheng);
        // The request intent is kept so receiveResult can later answer exactly this request.
        ShadowActivity.IntentForResult toIdentify = shadowOf(settings).getNextStartedActivityForResult();
        IdentifyActivity identify = Robolectric.buildActivity(IdentifyActivity.class, toIdentify.intent).setup().get();
        click(identify, R.id.btn_zhongjie);
        ShadowActivity.IntentForResult toConfirm = shadowOf(identify).getNextStartedActivityForResult();
        final ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, toConfirm.intent).setup().get();
        assertEquals("中介认证", text(confirm.getWindow().getDecorView(), R.id.title));

        type(confirm, R.id.edit_name, "孙悦");
        click(confirm, R.id.btn_gender);
        choose(1);
        assertEquals("女", text(confirm.getWindow().getDecorView(), R.id.btn_gender));
        // Granted before the avatar pick so no permission prompt intervenes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        pickImage(confirm, R.id.btn_touxiang);
        suggest(confirm, R.id.edit_company_name, "链");
        assertEquals("链家", text(confirm.getWindow().getDecorView(), R.id.edit_company_name));
        suggest(confirm, R.id.edit_shop_name, "漕河泾");
        assertEquals("链家徐汇漕河泾店", text(confirm.getWindow().getDecorView(), R.id.edit_shop_name));
        click(confirm, R.id.btn_position);
        choose(1);
        click(confirm, R.id.btn_submit);
        runUntilToast("认证已通过");

        // A successful submit finishes ConfirmActivity; its result code is passed to
        // IdentifyActivity, which must then finish too, and that code in turn is passed to
        // settings.
        assertTrue(confirm.isFinishing());
        shadowOf(identify).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(identify.isFinishing());
        shadowOf(settings).receiveResult(toIdentify.intent, shadowOf(identify).getResultCode(), null);
        // The locally cached user is polled until its audit flag reaches 1, since the update lands
        // asynchronously after settings gets the result.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getAudit() == 1;
            }
        });
        JsonObject stored = api("user/user_info", "userId", user.getId()).getAsJsonObject("data");
        assertEquals(1, stored.get("identity").getAsInt());
        assertEquals("孙悦", stored.get("userName").getAsString());
        // Worked mapping: choose(1) on gender showed 女 and is stored as 2; choose(1) on position
        // is likewise stored as 2.
        assertEquals(2, stored.get("gender").getAsInt());
        assertEquals(2, stored.get("position").getAsInt());
        assertEquals("链家", stored.get("company").getAsString());
        assertEquals("链家徐汇漕河泾店", stored.get("shop").getAsString());
        assertTrue(stored.get("headImg").getAsString().startsWith("/public/uploads/"));
    }

    @Test
    public void generalAgentChecksFromMyTab() throws IOException {
        final User user = newUser("13900000012");
        // The btn_04 id extra opens MainActivity on the tab holding layout_weirenzheng, which must
        // be visible for an uncertified user.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", R.id.btn_04);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        final MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_weirenzheng).getVisibility());
        click(main, R.id.layout_weirenzheng);
        IdentifyActivity identify = Robolectric.buildActivity(IdentifyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(identify, R.id.btn_daili);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class,
                shadowOf(identify).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("总代认证", text(confirm.getWindow().getDecorView(), R.id.title));

        // Each submit is expected to stop at the next missing field, so this sequence pins the
        // order of checks: name, gender, avatar, company, card image, licence image.
        click(confirm, R.id.btn_submit);
        runUntilToast("用户名必须填写");
        type(confirm, R.id.edit_name, "钱多多");
        click(confirm, R.id.btn_submit);
        runUntilToast("请选择性别");
        click(confirm, R.id.btn_gender);
        choose(0);
        click(confirm, R.id.btn_submit);
        runUntilToast("头像不能为空");
        click(confirm, R.id.btn_touxiang);
        ShadowActivity.PermissionsRequest asked = shadowOf(confirm).getLastRequestedPermission();
        // The permission answer is delivered by hand with all three denied, which must produce the
        // settings toast rather than a picker.
        confirm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        runUntilToast("请先设置权限(拍照和相册)");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        pickImage(confirm, R.id.btn_touxiang);
        click(confirm, R.id.btn_submit);
        runUntilToast("总代必须填写公司名称");
        type(confirm, R.id.edit_company_name, "远航置业");
        click(confirm, R.id.btn_submit);
        runUntilToast("总代名片图不能为空");
        pickImage(confirm, R.id.btn_mingpian);
        click(confirm, R.id.btn_submit);
        runUntilToast("总代营业执照不能为空");
        pickImage(confirm, R.id.btn_yingyezhizhao);
        click(confirm, R.id.btn_submit);
        runUntilToast("认证已通过");
        // Pausing and resuming the main screen is what lets the banner be expected to disappear
        // once certification has passed.
        controller.pause().resume();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.layout_weirenzheng).getVisibility() == View.GONE;
            }
        });

        JsonObject stored = api("user/user_info", "userId", user.getId()).getAsJsonObject("data");
        // The general-agent role is stored as identity 2, against 1 for the agent role in the
        // other test.
        assertEquals(2, stored.get("identity").getAsInt());
        assertEquals("远航置业", stored.get("company").getAsString());
        assertTrue(stored.get("cardImg").getAsString().startsWith("/public/uploads/"));
        assertTrue(stored.get("businessImg").getAsString().startsWith("/public/uploads/"));
    }
}
