/*
 * Tests RegisterActivity in both of its modes, each opened by replaying the intent of a
 * LoginActivity button. Registration goes through region, code countdown, code, password and
 * agreement, and ends with the user signed in and MainActivity started. The tests also check the
 * order of the validation toasts, the agreement screen and the find-password mode. pickRegion and
 * the code flow rely on ServerTest's backend replacement, which keeps the last code it issued per
 * phone. Results of screens started for a result are handed back by hand with receiveResult.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Register, user agreement, find password: RegisterActivity type 0 / type 1. */
public class RegisterActivityTest extends ServerTest {

    /** Opens RegisterActivity as LoginActivity's 注册 / 忘记密码 button does. */
    private static RegisterActivity openFromLogin(int button) {
        // Builds LoginActivity, taps the given button and builds RegisterActivity from the intent
        // that tap started, so the mode extras are the ones the app sets.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Picks a region row in SelectBelongCityActivity (report/district_list) and hands its result back. */
    private static void pickRegion(RegisterActivity register, int row) {
        // The area field starts SelectBelongCityActivity for a result, and its list loads from the
        // server before a row can be tapped.
        click(register, R.id.tv_select_areas);
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        SelectBelongCityActivity city = Robolectric.buildActivity(SelectBelongCityActivity.class, pick.intent).setup().get();
        final ListView list = city.findViewById(R.id.list);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        list.getAdapter().getView(row, null, list).findViewById(R.id.item).performClick();
        // Tapping a row must finish the picker.
        assertTrue(city.isFinishing());
        // The picker's result code goes back to the register screen with no data intent.
        shadowOf(register).receiveResult(pick.intent, shadowOf(city).getResultCode(), null);
    }

    /**
     * The button's states after 获取验证码, one looper message at a time: the countdown thread's
     * SystemClock.sleep only moves Robolectric's clock, so its 60 messages arrive at once.
     */
    private static String countdown(TextView button) {
        // Collects each change of the button's text and enabled state as text, (off) when
        // disabled, and a bar. It stops once something has been seen and the button is enabled
        // again, or after 15 s of real time.
        button.performClick();
        StringBuilder seen = new StringBuilder();
        String last = "获取验证码";
        long end = System.currentTimeMillis() + 15000;
        // Also needing seen to be non-empty keeps the loop from ending before the tap's first
        // change has been run.
        while (!(seen.length() > 0 && button.isEnabled()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The (off) suffix tells the disabled 获取验证码 apart from the enabled one that ends the
            // countdown.
            String now = button.getText() + (button.isEnabled() ? "" : "(off)");
            if (!now.equals(last)) {
                seen.append(now).append('|');
                last = now;
            }
        }
        return seen.toString();
    }

    @Test
    public void regionCodeAndPasswordRegisterAndLogIn() {
        final RegisterActivity register = openFromLogin(R.id.btn_register);
        assertEquals("注册账号", text(register.getWindow().getDecorView(), R.id.title));
        // Row 1 is 苏州市, which leads to the stored district value 2 checked below.
        pickRegion(register, 1);
        assertEquals("苏州市", text(register.getWindow().getDecorView(), R.id.tv_select_areas));

        type(register, R.id.phone, "13900000001");
        // 61 states are expected: 获取验证码 disabled, then 剩余59s down to 剩余1s all disabled, then 获取验证码
        // enabled again.
        String expected = "获取验证码(off)|";
        for (int s = 59; s > 0; s--) {
            expected += "剩余" + s + "s(off)|";
        }
        assertEquals(expected + "获取验证码|", countdown(register.findViewById(R.id.btn_get_code)));

        // Uses the code the server issued for this phone when the button was tapped.
        type(register, R.id.code, server.lastCode("13900000001"));
        type(register, R.id.password, "abc123");
        ((CheckBox) register.findViewById(R.id.btn_check)).setChecked(true);
        click(register, R.id.btn_next);
        // A successful registration finishes the screen, and that only happens after the server
        // has answered.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });

        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        User user = UserSingle.getInstance().getUser(RuntimeEnvironment.getApplication());
        assertEquals("13900000001", user.getPhone());
        assertEquals("2", user.getDistrict());
        // The password set at registration must now be accepted by the login API.
        assertEquals(200, api("user/login_password", "phone", "13900000001", "passWord", "abc123").get("code").getAsInt());
    }

    @Test
    public void registerChecksAndWrongCode() {
        RegisterActivity register = openFromLogin(R.id.btn_register);
        // The code button checks the phone number before anything else.
        click(register, R.id.btn_get_code);
        runUntilToast("请输入11位手机号码");
        // From here btn_next checks, in order: region, an 11-digit phone (1390000000 has 10),
        // code, password, agreement, and only then the code on the server.
        click(register, R.id.btn_next);
        runUntilToast("请选择地区");
        pickRegion(register, 0);
        type(register, R.id.phone, "1390000000");
        click(register, R.id.btn_next);
        runUntilToast("请输入11位手机号码");
        type(register, R.id.phone, "13900000002");
        click(register, R.id.btn_next);
        runUntilToast("请输入验证码");
        api("note/send", "phone", "13900000002");
        // Appending 9 to the issued code makes it wrong, so the server must answer 验证码错误.
        type(register, R.id.code, server.lastCode("13900000002") + "9");
        click(register, R.id.btn_next);
        runUntilToast("密码不能为空");
        type(register, R.id.password, "abc123");
        click(register, R.id.btn_next);
        runUntilToast("用户必须同意注册许可协议");
        ((CheckBox) register.findViewById(R.id.btn_check)).setChecked(true);
        click(register, R.id.btn_next);
        runUntilToast("验证码错误");
        assertFalse(register.isFinishing());
        // The failed registration leaves no account, so login with that phone answers 401.
        assertEquals(401, api("user/login_password", "phone", "13900000002", "passWord", "abc123").get("code").getAsInt());
    }

    @Test
    public void agreementShowsItsText() {
        RegisterActivity register = openFromLogin(R.id.btn_register);
        click(register, R.id.btn_agreement);
        Intent intent = shadowOf(register).getNextStartedActivity();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The agreement screen's text must start with its first heading.
        assertTrue(text(agreement.getWindow().getDecorView(), R.id.txt_content).startsWith("一、软件使用协议"));
    }

    @Test
    public void findPasswordChecksSendsCodeAndCloses() {
        final RegisterActivity register = openFromLogin(R.id.btn_forgot);
        // Type 1 changes the title and the button text and hides the agreement row, which is
        // checked as INVISIBLE rather than GONE.
        assertEquals("找回密码", text(register.getWindow().getDecorView(), R.id.title));
        assertEquals("提交", text(register.getWindow().getDecorView(), R.id.btn_next));
        assertEquals(View.INVISIBLE, register.findViewById(R.id.layout_agreement).getVisibility());
        click(register, R.id.btn_next);
        runUntilToast("请选择地区");

        pickRegion(register, 0);
        type(register, R.id.phone, "13800000003");
        click(register, R.id.btn_get_code);
        // The code request is asynchronous, so the test waits until the server has issued a code
        // for this phone.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCode("13800000003") != null;
            }
        });
        type(register, R.id.code, server.lastCode("13800000003"));
        type(register, R.id.password, "newpass");
        click(register, R.id.btn_next);
        // The find-password submit must finish the screen right after the tap, with no wait for a
        // server answer.
        assertTrue(register.isFinishing());
        assertEquals(200, api("user/login_password", "phone", "13800000003", "passWord", "123456").get("code").getAsInt());
    }
}
