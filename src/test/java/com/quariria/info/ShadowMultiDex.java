package com.quariria.info;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: MultiDex.install rejects Robolectric's JVM (on API 21+ devices it does nothing).
 */
@Implements(className = "android.support.multidex.MultiDex")
public class ShadowMultiDex {

    @Implementation
    protected static void install(Context context) {
    }
}
