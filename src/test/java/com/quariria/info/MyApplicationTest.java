/*
 * Checks that starting the application sets up its singleton and context, the Glide options used
 * for large images and avatars, and the push service with its notification limit and default
 * builder.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs on Robolectric directly, without extending the server base class, since only application
 * start-up is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsWithGlideOptionsAndPushSetUp() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertNotNull(MyApplication.getAppContext());
        assertEquals(R.drawable.default_img_grey_light, MyApplication.bigImageOptions.getPlaceholderId());
        assertEquals(R.mipmap.people, MyApplication.touxiangImageOptions.getErrorId());
        assertTrue(JPushInterface.isInitialized());
        assertEquals(99, JPushInterface.getLatestNotificationNumber());
        assertEquals(R.mipmap.ic_launcher, JPushInterface.getDefaultBuilder().statusBarDrawable);
        // FLAG_AUTO_CANCEL is tested as one bit among the builder's flags, so other flags may be
        // set as well.
        assertTrue((JPushInterface.getDefaultBuilder().notificationFlags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
