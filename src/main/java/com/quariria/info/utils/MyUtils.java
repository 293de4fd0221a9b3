/*
 * Static helpers used across screens, with no state beyond the host constant. The network methods
 * post through OkGo to paths under HOST and tag each request with the calling Context. Each reply
 * is parsed twice with Gson: first as BaseResponse to test code == 200, then as the typed response
 * to read data. A non-200 code toasts the server message, a transport failure toasts
 * R.string.error_500, and results reach callers only through a callback on success. login also
 * writes the user through UserSingle and SharedPreferencesUtils, which checkLogin later reads
 * back.
 */
package com.quariria.info.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvinor.util.ProgressUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quariria.info.MainActivity;
import com.quariria.info.R;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.model.DictListResponse;
import com.quariria.info.model.LoginResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers: login, user info, dictionaries and areas from the server, sizes, toasts, cache.
 */
public class MyUtils {
    /**
     * The base for every request path; getDictList and getArea append "/public/api" plus their own
     * path to it.
     */
    private static final String HOST = "https://www.app-host.example";

    /**
     * LoadCallback and LoadCallback2 have the same shape. getDictList takes the first, whose list
     * may be null; getArea takes the second, which never receives null.
     */
    public interface LoadCallback<T> {
        void callback(List<T> list);
    }

    public interface LoadCallback2<T> {
        void callback(List<T> list);
    }

    public interface UserCallback {
        void callback(User user);
    }

    /**
     * 登录：保存用户、USERID、NAME、PASS，然后进入首页并关闭当前页面
     */
    public static void login(final Activity activity, final String phone, final String password) {
        // The dialog is dismissed first in both onSuccess and onError, so it closes whatever the
        // reply is.
        final Dialog dialog = ProgressUtil.createDialog(activity, "正在登录...");
        dialog.show();
        // Tagged with the activity so the request can be cancelled by that tag.
        OkGo.<String>post(HOST + "/public/api/user/login_password")
                .tag(activity)
                .params("phone", phone)
                .params("passWord", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // Parsed first as BaseResponse only to read code and message, since the
                        // type of data can be relied on only once the code is 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            LoginResponse loginResponse = new Gson().fromJson(response.body(), LoginResponse.class);
                            User user = loginResponse.getData();
                            // A 200 reply without a user is treated like a failure: the message is
                            // toasted and nothing is saved or opened.
                            if (user == null) {
                                Toast.makeText(activity, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Saved before MainActivity starts, so the screens it opens find the
                            // user.
                            UserSingle.getInstance().setUser(activity, user);
                            SharedPreferencesUtils.getInstance().setString("USERID", user.getId());
                            SharedPreferencesUtils.getInstance().setString("NAME", phone);
                            SharedPreferencesUtils.getInstance().setString("PASS", password);
                            // The tab host is rebuilt for the logged-in user; screens left below are dropped.
                            Intent intent = new Intent(activity, MainActivity.class);
                            // CLEAR_TASK takes effect only when NEW_TASK is also set, which is why
                            // both flags are added.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dialog.dismiss();
                        // Any transport or HTTP failure shows the same generic message; the
                        // server's own message is not read here.
                        Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取用户信息；只在拿到用户时回调
     */
    public static void getUserInfo(final Context context, String userId, final UserCallback callback) {
        // No dialog is shown here. On a non-200 code or a failure the callback is never called, so
        // callers must not rely on it to clear a loading state.
        OkGo.<String>post(HOST + "/public/api/user/user_info")
                .tag(context)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            LoginResponse userResponse = new Gson().fromJson(response.body(), LoginResponse.class);
                            if (userResponse.getData() != null) {
                                callback.callback(userResponse.getData());
                            }
                        } else {
                            Toast.makeText(context, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(context, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 字典列表，path 如 "/fit/get_type"；列表可能为 null 或空
     */
    public static void getDictList(final Context context, String path, final LoadCallback<Dict> callback) {
        // path is appended directly, so it must start with a slash; "/fit/get_type" gives HOST +
        // "/public/api/fit/get_type".
        OkGo.<String>post(HOST + "/public/api" + path)
                .tag(context)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            DictListResponse dictListResponse = new Gson().fromJson(response.body(), DictListResponse.class);
                            callback.callback(dictListResponse.getData());
                        } else {
                            Toast.makeText(context, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(context, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 省市区列表；成功时总是回调一个列表（可能为空）
     */
    public static void getArea(final Context context, String level, String parent, final LoadCallback2<Dict> callback) {
        // district starts as an empty string and is replaced by the stored location_id only when
        // that is non-null and non-empty, so the parameter is always sent.
        String district = "";
        String locationId = SharedPreferencesUtils.getInstance().getString("location_id");
        if (locationId != null && locationId.length() > 0) {
            district = locationId;
        }
        OkGo.<String>post(HOST + "/public/api/fit/get_area")
                .tag(context)
                .params("level", level)
                .params("parent", parent)
                .params("district", district)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            DictListResponse dictListResponse = new Gson().fromJson(response.body(), DictListResponse.class);
                            List<Dict> list = dictListResponse.getData();
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            callback.callback(list);
                        } else {
                            Toast.makeText(context, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(context, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * True only when a User is stored and it has an id; a stored user whose id is null counts as
     * logged out.
     */
    public static boolean checkLogin(Context context) {
        User user = UserSingle.getInstance().getUser(context);
        return user != null && user.getId() != null;
    }

    /**
     * Toast shown for the given number of milliseconds.
     */
    public static void showMyToast(Context context, String text, int duration) {
        // Made with LENGTH_LONG and cancelled by a main-looper Handler after duration
        // milliseconds, so 1500 shows the toast for about 1.5 s.
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Looks the system dimension up by name in the android package. A resource id of 0 means
        // the platform does not define it, and then 0 px is returned.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // False when the config_showNavigationBar resource is missing; otherwise it returns the
        // platform's configured value.
        return id > 0 && context.getResources().getBoolean(id);
    }

    /**
     * 状态栏高度
     */
    public static int getStateBar(Context context) {
        // The same lookup as getNavigationBarHeight, but for status_bar_height; returns 0 when the
        // resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Measured height of the view, or its width when isHeight is false.
     */
    public static int getViewHeight(View view, boolean isHeight) {
        // UNSPECIFIED with size 0 lets the view take its natural size regardless of parent limits,
        // so this works before layout. It overwrites the view's current measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return isHeight ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    /**
     * 手机号中间四位打码：138****1234
     */
    public static String replay4Phone(String phone) {
        // null and strings shorter than 7 characters are returned unchanged, since substring(7)
        // needs at least 7 characters; "1234567" gives "123****".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Characters 3 to 6 are replaced, so "13812345678" becomes "138****5678"; longer input
        // keeps everything after index 6.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
        // null phone opens it with an empty number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        activity.startActivity(intent);
    }

    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only while external storage is mounted. getFolderSize returns
        // 0 for a null directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Only the contents are removed: deleteContents never deletes the directory it was handed,
        // so both cache directories remain.
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * 显示软键盘
     */
    public static void showSoftware(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes. A file contributes its length and a directory
        // the recursive sum of its children.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete cannot remove a non-empty directory.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024.0;
        if (mb < 1) {
            // Each unit is used once the value reaches 1 of it and is rounded half up to two
            // places. For example, 3,145,728 bytes is 3072 KB, so it moves on to MB and reads
            // "3.00MB", while anything under 1024 bytes gives "0K".
            return new BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024.0;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
