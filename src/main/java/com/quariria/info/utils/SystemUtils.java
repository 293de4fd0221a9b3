/*
 * Reads the app's version name from the package manager through the application context. It
 * returns an empty string when the name is null or the package lookup fails.
 */
package com.quariria.info.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quariria.info.MyApplication;

public class SystemUtils {

    /**
     * 版本名称，读取失败时为空串
     */
    public static String getVersion() {
        Context context = MyApplication.getAppContext();
        try {
            // Flags 0 requests no extra package details, because only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
