/*
 * Drives SettingActivity under Robolectric with a signed-in user. One test follows the
 * change-password button into the RegisterActivity built from the recorded intent. The other
 * confirms the logout dialog and checks where the app goes and what it leaves stored.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Change password and log out, from SettingActivity. */
public class SettingActivityTest extends ServerTest {

    @Test
    public void changePasswordOpensFindPasswordScreen() {
        signIn("13800000001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_modify_psd);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The started intent is replayed into a real RegisterActivity, so the title and button
        // text asserted below show which mode that intent selected.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        assertEquals("找回密码", text(register.getWindow().getDecorView(), R.id.title));
        assertEquals("提交", text(register.getWindow().getDecorView(), R.id.btn_next));
    }

    @Test
    public void logoutClearsUserAndOpensLogin() {
        signIn("13800000001");
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.btn_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录吗？", shadowOf(dialog).getMessage().toString());
        // Only the positive button logs out. The test then waits until SettingActivity has
        // recorded a started activity; peek does not consume it, so the getNextStartedActivity
        // call below reads that same intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(settings).peekNextStartedActivity() != null;
            }
        });

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK together with CLEAR_TASK, so the login screen
        // replaces the whole back stack rather than sitting on top of settings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
        // NAME and PASS are the keys SplashActivityTest stores for the silent login at launch, so
        // clearing them also keeps the next launch from signing in again.
        assertEquals("", SharedPreferencesUtils.getInstance().getString("USERID"));
        assertEquals("", SharedPreferencesUtils.getInstance().getString("NAME"));
        assertEquals("", SharedPreferencesUtils.getInstance().getString("PASS"));
    }
}
