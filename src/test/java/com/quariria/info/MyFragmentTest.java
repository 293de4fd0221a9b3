/*
 * Tests the My tab header, avatar upload, EditProfileActivity and the push alias against the test
 * server. Most tests register or sign in a user through the API, open MainActivity on the My tab
 * with startMyTab, act on the screen, then read the stored user back with user/user_info. Avatar
 * checks read the model of the Glide request kept in the image view's tag, which is the host
 * followed by the stored relative path. pickFiles answers the picker, and waitForUpload waits out
 * the upload dialog.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.quariria.info.model.UserSingle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The header of MyFragment (tab 4), a new avatar, EditProfileActivity, the push alias. */
public class MyFragmentTest extends ServerTest {

    /**
     * Put in front of the relative headImg path the server stores, giving the URL Glide is asked
     * to load.
     */
    private static final String HOST = "http://www.api-host.example";

    /**
     * Returns the controller, not the activity, so tests can pause and resume it to make the tab
     * refresh.
     */
    private ActivityController<MainActivity> startMyTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", R.id.btn_04)).setup();
    }

    /** A user just registered: no name, avatar, gender or company yet. */
    private String newUser(String phone) {
        // Registering needs the code that the send step produced, read back from the server with
        // lastCode.
        api("note/send", "phone", phone);
        api("user/register", "phone", phone, "num", server.lastCode(phone), "passWord", "123456", "district", "1");
        return signIn(phone).getId();
    }

    /** What Glide was last asked to show in the view. */
    private static Object glideModel(View view) throws Exception {
        Object request = view.getTag();
        // Works only after Glide has set a request as the tag; getDeclaredField throws if the
        // tag's class has no field named model.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void headerShowsMaskedPhoneThenNameCompanyAndAvatarOnResume() throws Exception {
        String id = newUser("13900000001");
        ActivityController<MainActivity> controller = startMyTab();
        final Activity main = controller.get();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no name yet, the header shows the phone with its middle four digits masked:
                // 13900000001 becomes 139****0001.
                return "139****0001".equals(text(main, R.id.txt_nickname));
            }
        });
        assertEquals(View.GONE, main.findViewById(R.id.txt_company_name).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_weirenzheng).getVisibility());

        // Fills in name, avatar and company on the server only; the resume below is what makes the
        // tab fetch and show them.
        api("user/audit_info", "userId", id, "identity", "1", "userName", "孙强", "gender", "1",
                "headImg", "/public/seed/avatar2.png", "company", "链家", "shop", "链家浦东世纪大道店");
        controller.pause().resume();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "孙强".equals(text(main, R.id.txt_nickname));
            }
        });
        assertEquals("链家", text(main, R.id.txt_company_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_company_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_weirenzheng).getVisibility());
        assertEquals(HOST + "/public/seed/avatar2.png", glideModel(main.findViewById(R.id.touxiang)));
    }

    @Test
    public void loggedOutAvatarAndEditProfileLeadToLogin() {
        Activity main = startMyTab().get();
        assertEquals("未登录", text(main, R.id.txt_nickname));
        // Logged out, tapping the avatar sends to LoginActivity and finishes main, so a new main
        // is built for the edit button.
        click(main, R.id.touxiang);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = startMyTab().get();
        click(main, R.id.btn_edit_profile);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newAvatarIsUploadedSavedAndShown() throws Exception {
        signIn("13800000003");
        final Activity main = startMyTab().get();
        click(main, R.id.touxiang);
        pickFiles(main, 1);
        // The upload finishes asynchronously, and the server then stores a path under
        // /public/uploads/.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api("user/user_info", "userId", "3").getAsJsonObject("data").get("headImg").getAsString().startsWith("/public/uploads/");
            }
        });
        JsonObject stored = api("user/user_info", "userId", "3").getAsJsonObject("data");
        final String url = HOST + stored.get("headImg").getAsString();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return url.equals(glideModel(main.findViewById(R.id.touxiang)));
            }
        });
        // The upload also updates the cached user, and it keeps the name and gender user 3 already
        // had.
        assertEquals(stored.get("headImg").getAsString(), UserSingle.getInstance().getUser(main).getHeadImg());
        assertEquals("王芳", stored.get("userName").getAsString());
        assertEquals(2, stored.get("gender").getAsInt());
    }

    @Test
    public void editProfileFromMyTabSavesNameGenderAndAvatar() throws Exception {
        final String id = newUser("13900000002");
        // a name and gender from before, which the edit replaces
        api("user/perfect_info", "userId", id, "userName", "孙强", "nickName", "强子", "gender", "1", "headImg", "/public/seed/avatar2.png");
        // Signing in again after the update makes the cached user hold the earlier name and
        // gender.
        signIn("13900000002");
        ActivityController<MainActivity> controller = startMyTab();
        final Activity main = controller.get();
        click(main, R.id.btn_edit_profile);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();

        click(edit, R.id.btn_select_photo);
        pickFiles(edit, 1);
        // The avatar is uploaded before the text fields are filled, so submit already has one.
        waitForUpload();
        type(edit, R.id.edit_user_name, "钱多多");
        type(edit, R.id.edit_nickname, "多多");
        click(edit, R.id.btn_gender);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is 女, which the server stores as gender 2.
        shadowOf(genders).clickOnItem(1);
        genders.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted work so the button label is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", text(edit, R.id.btn_gender));
        click(edit, R.id.btn_submit);
        runUntilToast("资料完善成功");
        assertTrue(edit.isFinishing());
        JsonObject stored = api("user/user_info", "userId", id).getAsJsonObject("data");
        assertEquals("钱多多", stored.get("userName").getAsString());
        assertEquals("多多", stored.get("nickName").getAsString());
        assertEquals(2, stored.get("gender").getAsInt());
        assertTrue(stored.get("headImg").getAsString().startsWith("/public/uploads/"));

        // back on the My tab, a new avatar keeps the new name, nickname and gender
        controller.pause().resume();
        // Waits for the resumed tab to show the edited name before changing the avatar, so the
        // upload starts from the refreshed user.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "钱多多".equals(text(main, R.id.txt_nickname));
            }
        });
        final String first = stored.get("headImg").getAsString();
        click(main, R.id.touxiang);
        pickFiles(main, 1);
        // The second upload is done once the stored headImg differs from the one the edit saved.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !first.equals(api("user/user_info", "userId", id).getAsJsonObject("data").get("headImg").getAsString());
            }
        });
        stored = api("user/user_info", "userId", id).getAsJsonObject("data");
        assertEquals("钱多多", stored.get("userName").getAsString());
        assertEquals("多多", stored.get("nickName").getAsString());
        assertEquals(2, stored.get("gender").getAsInt());
    }

    @Test
    public void editProfileChecksAvatarUserNameNicknameAndGender() throws Exception {
        newUser("13900000003");
        // Started without an intent; each submit toasts the first missing field in a fixed order:
        // avatar, user name, nickname, gender. The toast is read at once, with no wait for the
        // server.
        Activity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        click(edit, R.id.btn_submit);
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.btn_select_photo);
        pickFiles(edit, 1);
        waitForUpload();
        click(edit, R.id.btn_submit);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_user_name, "钱多多");
        click(edit, R.id.btn_submit);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_nickname, "多多");
        click(edit, R.id.btn_submit);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainSetsThePushAliasToTheUser() {
        // The alias is the signed-in user's id, and starting the tab is enough to set it.
        signIn("13800000004");
        startMyTab();
        assertEquals("4", JPushInterface.getAlias());
    }

    /** MyImageUtils shows a progress dialog while the picked image uploads. */
    private static void waitForUpload() {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestDialog must already hold the upload dialog, so this is only called
                // after a pick.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void userInfoAfterLeavingTheTab() {
        // Has no assertion: the test passes if the late reply to the destroyed screen throws
        // nothing.
        signIn("13800000001");
        startMyTab().pause().stop().destroy();
        settle(); // the delayed user info comes back to a closed screen
    }
}
