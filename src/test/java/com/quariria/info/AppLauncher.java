/*
 * Single-test launcher. It can first seed saved credentials from system properties, then runs the
 * splash flow until it hands over to MainActivity and builds that activity. After letting it run
 * for about three seconds, it prints the backend address, the activity class and every shown
 * non-empty text. It also writes a PNG screenshot to target/launch.png. NATIVE graphics mode makes
 * the views draw real pixels into the bitmap.
 */
package com.quariria.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariria.info.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The host's part of the start command (see README): launches the app against the backend
 * replacement as Android would, and prints what the main screen shows.
 * Run: mvn -B -q test -Dtest=AppLauncher [-Dlaunch.phone=... -Dlaunch.password=...]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServerTest {

    @Test
    public void launch() throws Exception {
        String phone = System.getProperty("launch.phone");
        // Credentials are stored only when launch.phone is given; launch.password is read only in
        // that case.
        if (phone != null) {
            // What an earlier login on this device would have stored.
            SharedPreferencesUtils.getInstance().setString("NAME", phone);
            SharedPreferencesUtils.getInstance().setString("PASS", System.getProperty("launch.password"));
        }
        Intent next = SplashActivityTest.launchUntilMain();
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A wall-clock deadline, with runUntil used purely as a three-second wait.
        final long until = System.currentTimeMillis() + 3000;
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });

        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Backend replacement: " + server.url());
        System.out.println("Current activity: " + main.getClass().getName());
        System.out.println("Visible texts: " + texts);

        // Sized from the laid-out root; Bitmap.createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launch.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is preceded by the separator, so the printed list begins with one.
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
