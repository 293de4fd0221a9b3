package com.quariria.info;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import backend.ApiServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.SharedPreferencesUtils;

import com.lzy.okgo.OkGo;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Base of the app's tests: the backend replacement on a free loopback port, the app pointed at it
 * through the api.server setting, and a way to let the main looper run until the screen shows a
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("api.server", server.url());
        // The user cache is static: start every test as the app starts, from what is stored.
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        server.stop();
    }

    /**
     * Calls the backend replacement directly (not through the app), for setting up and for reading
     * what the server stored; returns the reply's JSON.
     */
    protected JsonObject api(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + "/public/api/" + path).post(form.build()).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Leaves the user signed in as an earlier login in the app would have (MyUtils.login). */
    protected User signIn(String phone) {
        settle();
        JsonObject reply = api("user/login_password", "phone", phone, "passWord", "123456");
        User user = new Gson().fromJson(reply.get("data"), User.class);
        UserSingle.getInstance().setUser(RuntimeEnvironment.getApplication(), user);
        SharedPreferencesUtils.getInstance().setString("USERID", user.getId());
        SharedPreferencesUtils.getInstance().setString("NAME", phone);
        SharedPreferencesUtils.getInstance().setString("PASS", "123456");
        return user;
    }

    /** Runs the main looper (its clock too, 100 ms a step) until the condition holds, 30 s at most. */
    protected static void runUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main looper until the app has no request under way and nothing more to send for
     * half a second of its clock (screens that load twice on start have then had both answers).
     */
    protected static void settle() {
        final Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        final int[] quiet = {0};
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                quiet[0] = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet[0] + 1 : 0;
                return quiet[0] > 5;
            }
        });
    }

    /**
     * Starts the screen with every request held unanswered, closes it as a user leaving it would,
     * and only then lets the requests fail.
     */
    protected static void leaveBeforeAnswers(ActivityController<?> screen) throws IOException {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("api.server", "http://127.0.0.1:" + silent.getLocalPort());
            screen.setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.pause().stop().destroy();
        }
        settle();
    }

    /** Runs the main looper until a toast shows the text. */
    protected static void runUntilToast(final String text) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Answers the picker the last tap started (Android's own, ACTION_GET_CONTENT) with new small PNG files. */
    protected static void pickFiles(Activity activity, int count) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pick", ".png");
            file.deleteOnExit();
            Files.write(file.toPath(), PNG);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("files", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    /** Posts a house of the user's with no labels and no photo; returns its id. */
    protected String bareHouse(String userId, String title) {
        return api("project/add_project", "userId", userId, "title", title, "area", "310000|310100|310115",
                "address", "锦绣路1号", "type", "[{\"type\":\"1\",\"price\":50000,\"min\":300,\"max\":500}]")
                .getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Once the photo of the shown row at position from has loaded, binds that row to the item at
     * position to, as the list does with a row it reuses while scrolling; checks the photo went.
     */
    protected static View reuse(ListView list, int from, int to, int photoId) {
        final ImageView photo = list.getChildAt(from).findViewById(photoId);
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        Drawable loaded = photo.getDrawable();
        View row = list.getAdapter().getView(to, list.getChildAt(from), list);
        assertNotSame(loaded, photo.getDrawable());
        return row;
    }

    /** How many labels a house row's label strip shows. */
    protected static int labels(View row) {
        AdapterView<?> strip = row.findViewById(R.id.itemlistview);
        return strip.getAdapter() == null ? 0 : strip.getAdapter().getCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
