// Stand-in for the JPush SDK's notification builder: holds the notification settings it is given.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
