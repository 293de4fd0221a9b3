/*
 * Keeps one process-wide User cached in memory and persisted as Gson JSON in shared preferences
 * under the user_s key; getInstance creates the holder lazily under a class lock.
 */
package com.quariria.info.model;

import android.content.Context;

import com.google.gson.Gson;
import com.quariria.info.utils.SharedPreferencesUtils;

public class UserSingle {

    String user_s = "user_s";
    private User user;

    private UserSingle() {
    }

    private static UserSingle instance = null;

    public static synchronized UserSingle getInstance() {
        if (instance == null) {
            instance = new UserSingle();
        }
        return instance;
    }

    public User getUser(Context context) {

        // Storage is read only while the cache is null, so one load serves every later call until
        // clear or setUser(null) empties the cache.
        if (user == null) {
            String json = SharedPreferencesUtils.getInstance().getString(user_s);
            Gson gson = new Gson();
            user = gson.fromJson(json, User.class);
        }
        return user;
    }

    public void setUser(Context context, User user) {

        // A null user empties the cache but leaves the stored JSON in place, so the next getUser
        // reloads the previous value.
        if (user != null) {
            Gson gson = new Gson();
            String json = gson.toJson(user);
            SharedPreferencesUtils.getInstance().setString(user_s, json);
        }
        this.user = user;
    }

    public void clear(Context context) {
        user = null;
        SharedPreferencesUtils.getInstance().setString(user_s, "");
    }

}
