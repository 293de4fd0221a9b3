package com.quariria.info.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quariria.info.MyApplication;

/**
 * App-wide key/value store (USERID, NAME, PASS, location_id, location_name, user_s).
 * The preferences are looked up on each call, so a new application context is always used.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";
    private static SharedPreferencesUtils instance;

    private SharedPreferencesUtils() {
    }

    public static synchronized SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
