// Stand-in for the JPush SDK (a push service is not rebuilt here): keeps what it is given, sends nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static Context context;
    private static int latestNotificationNumber;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only keeps the application context; the JPush SDK's init also starts its push connection.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setLatestNotificationNumber(Context ctx, int number) {
        latestNotificationNumber = number;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * Only stores the alias; the JPush SDK sends it to its server.
     */
    public static void setAlias(Context ctx, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static int getLatestNotificationNumber() {
        return latestNotificationNumber;
    }

    public static BasicPushNotificationBuilder getDefaultBuilder() {
        return defaultBuilder;
    }

    public static String getAlias() {
        return alias;
    }
}
