/*
 * Logs in through LoginActivity's form against the test server, and checks what a good login
 * stores and how bad input is turned away.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Log in with phone and password. */
public class LoginActivityTest extends ServerTest {

    @Test
    public void phoneAndPasswordLogInAndOpenMain() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "13800000002");
        type(login, R.id.password, "123456");
        click(login, R.id.btn_ok);
        // Login answers asynchronously; finishing is the sign that it has gone through and started
        // the next screen.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李明", UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()).getUserName());
        // After login the user id, phone and password are kept in shared preferences under these
        // keys.
        assertEquals("2", SharedPreferencesUtils.getInstance().getString("USERID"));
        assertEquals("13800000002", SharedPreferencesUtils.getInstance().getString("NAME"));
        assertEquals("123456", SharedPreferencesUtils.getInstance().getString("PASS"));
    }

    @Test
    public void wrongInputIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each step below fixes only the fault the previous toast named, so the checks are reached
        // in order: a 10-digit phone, then no password, then a password the server rejects.
        type(login, R.id.phone, "1380000000");
        click(login, R.id.btn_ok);
        runUntilToast("请输入11位手机号码");

        type(login, R.id.phone, "13800000002");
        click(login, R.id.btn_ok);
        runUntilToast("请输入正确密码");

        type(login, R.id.password, "654321");
        click(login, R.id.btn_ok);
        runUntilToast("账号或密码错误");
        // A refused login leaves the screen open and no user stored.
        assertFalse(login.isFinishing());
        assertEquals(null, UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
    }
}
