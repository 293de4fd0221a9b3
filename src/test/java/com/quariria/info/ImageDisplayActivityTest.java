/*
 * Drives ImageDisplayActivity under Robolectric. start builds it from an intent with an image
 * list, an optional start index and a local flag, then waits until the pager has made more than
 * one page. shownModels reads back, by reflection, the model of the Glide request kept in each
 * page's image tag, so tests can check what each page asked to load. touch builds and dispatches
 * synthetic MotionEvents, which the first test uses to fake a swipe and then a tap.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixvinor.ImageDisplayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** ImageDisplayActivity — full-screen photos: swipe, "n/N", a tap closes; remote and local images. */
public class ImageDisplayActivityTest extends ServerTest {

    private static final String WEB = "http://www.api-host.example/public/seed/";

    /**
     * Set by start and read by shownModels and the swipe, so each test must call start first.
     */
    private ViewPager pager;

    private Activity start(Intent intent) {
        Activity display = Robolectric.buildActivity(ImageDisplayActivity.class, intent).setup().get();
        pager = display.findViewById(com.ixvinor.widgets.R.id.viewPager);
        // Waiting for more than one child means at least a neighbour page exists before
        // shownModels or the swipe looks at the pages.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() > 1;
            }
        });
        return display;
    }

    /** What Glide was asked to show on each page made so far. */
    private Set<Object> shownModels() throws Exception {
        // A set, so the order in which the pager made its pages does not matter; each page's img
        // tag must hold a request with a field named model, or getDeclaredField throws.
        Set<Object> models = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object request = pager.getChildAt(i).findViewById(com.ixvinor.widgets.R.id.img).getTag();
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            models.add(model.get(request));
        }
        return models;
    }

    private void touch(View view, int action, float x, long downTime, long at) {
        // eventTime is downTime plus at, so all events of one gesture share downTime and are
        // ordered by at; y is always the middle of the view and metaState is 0.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once dispatch is done.
        event.recycle();
    }

    @Test
    public void swipeShowsPositionRemoteImagesAndATapCloses() throws Exception {
        Activity display = start(new Intent().putStringArrayListExtra("images",
                new ArrayList<>(Arrays.asList(WEB + "house1.png", WEB + "house2.png", "seed/house3.png"))).putExtra("index", 1));
        // Index 1 is shown as 2/3: the label is position plus one over the list size.
        assertEquals("2/3", text(display.getWindow().getDecorView(), com.ixvinor.widgets.R.id.index));
        assertEquals(new HashSet<Object>(Arrays.asList(WEB + "house1.png", WEB + "house2.png", "")), shownModels());

        long down = SystemClock.uptimeMillis();
        float width = pager.getWidth();
        touch(pager, MotionEvent.ACTION_DOWN, width * 0.8f, down, 0);
        // Five moves walk left from 0.8 to 0.2 of the width in steps of 0.12 (0.68, 0.56, 0.44,
        // 0.32, 0.20), 10 ms apart, a drag of 0.6 width that carries the pager from page 1 to page
        // 2.
        for (int step = 1; step <= 5; step++) {
            touch(pager, MotionEvent.ACTION_MOVE, width * (0.8f - 0.12f * step), down, 10 * step);
        }
        touch(pager, MotionEvent.ACTION_UP, width * 0.2f, down, 60);
        // Lets the page settle and the label update run on the main looper before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(display.getWindow().getDecorView(), com.ixvinor.widgets.R.id.index));

        View image = pager.getChildAt(0).findViewById(com.ixvinor.widgets.R.id.img);
        down = SystemClock.uptimeMillis();
        touch(image, MotionEvent.ACTION_DOWN, 10, down, 0);
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        touch(image, MotionEvent.ACTION_UP, 10, down, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(display.isFinishing());
    }

    @Test
    public void localImagesLoadAsFiles() throws Exception {
        start(new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")))
                .putExtra("local", true));
        assertEquals(new HashSet<Object>(Arrays.asList(new File("/sdcard/a.png"), new File("/sdcard/b.png"))), shownModels());
    }
}
