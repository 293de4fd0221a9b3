/*
 * Launches SplashActivity from the package's launcher intent, waits until it finishes, then
 * inspects the activity it started and the stored user. The three tests vary what is stored and
 * whether the backend answers. A stored phone and password lead to a login and MainActivity with
 * that user. Nothing stored, or an unreachable server, still leads to MainActivity, but with no
 * user.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.SharedPreferencesUtils;

import backend.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Launch with the opening ad and the silent login with the stored phone and password. */
public class SplashActivityTest extends ServerTest {

    /** Starts the app as Android does (the launcher intent) and returns what the splash opens. */
    static Intent launchUntilMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quariria.info");
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The splash finishing is the signal that it has moved on, so the intent it
                // started is recorded by the time the next line reads it.
                return splash.isFinishing();
            }
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storedPhoneAndPasswordLogInAndOpenMain() {
        SharedPreferencesUtils.getInstance().setString("NAME", "13800000001");
        SharedPreferencesUtils.getInstance().setString("PASS", "123456");

        Intent next = launchUntilMain();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        assertEquals("1", user.getId());
        // The backend's login endpoint matches the phone, and the SHA-256 of the password, against
        // a stored user. Here that user has id 1, which the splash also saves under USERID.
        assertEquals("1", SharedPreferencesUtils.getInstance().getString("USERID"));
    }

    @Test
    public void withNothingStoredMainOpensWithoutUser() {
        Intent next = launchUntilMain();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void withNoServerToReachMainStillOpens() {
        SharedPreferencesUtils.getInstance().setString("NAME", "13800000001");
        SharedPreferencesUtils.getInstance().setString("PASS", "123456");
        // A server is started and stopped at once, so api.server names an address with nothing
        // listening. The silent login cannot connect, yet the splash must still go on to
        // MainActivity with no user set.
        ApiServer gone = ApiServer.start(0);
        System.setProperty("api.server", gone.url());
        gone.stop();

        Intent next = launchUntilMain();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication()));
    }
}
