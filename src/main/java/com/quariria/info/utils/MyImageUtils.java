/*
 * Uploads locally picked images in one multipart request and reports the URLs that come back. Both
 * entry points build the file list the same way and post to the same endpoint. uploadFiles reports
 * a single string: a bare URL for one image, or a bracketed list of quoted URLs for several.
 * uploadFiles01 reports a list instead. Both show a progress dialog that is dismissed on success
 * or error, and both toast on non-200 codes or request failures. Results pass through the static
 * fields mUrl and mUrlList, which are shared by all calls.
 */
package com.quariria.info.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.ixvinor.util.ProgressUtil;
import com.google.gson.Gson;
import com.quariria.info.R;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.StringArrayResponse;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyImageUtils {
    /**
     * This class only ever calls callback(String) on this interface; callback2 is never invoked
     * here.
     */
    public interface imageCallback {
        public void callback(String data);

        void callback2(List<String> mUrlList);
    }

    public interface addImgCallback {
        public void callback2(List<String> mUrlList);
    }

    /**
     * Static, so the last joined result persists across calls and activities.
     */
    private static String mUrl;
    /**
     * A single shared list. It is cleared at the start of each uploadFiles01 call, and this same
     * instance is handed to the callback, so a caller holding it will see it emptied by the next
     * upload.
     */
    private static List<String> mUrlList = new ArrayList<>();
    public static void uploadFiles(List<LocalMedia> selectList, final Activity activity, final imageCallback imageCallback) {
        List<File> files = new ArrayList<>();
        for (LocalMedia media : selectList) {
            String imgPath = media.getCompressPath();
            // Rebuilds the path with a lowercased extension, e.g. "/x/IMG_1.JPG" becomes
            // "/x/IMG_1.jpg". The path must contain a '.', otherwise substring(0, -1) throws.
            String extension = imgPath.substring(imgPath.lastIndexOf(".") + 1);
            String newImgPath = imgPath.substring(0, imgPath.lastIndexOf("."));
            String newpath1 = newImgPath + "." + extension.toLowerCase();
            File file = new File(newpath1);
            files.add(file);
        }
        // The dialog is shown before the request and dismissed in both onSuccess and onError.
        final Dialog dialog = ProgressUtil.createDialog(activity, "正在上传图片...");
        dialog.show();
        OkGo.<String>post("https://api.backend.example/public/api/image/image_upload_arr")
                .tag(activity)
                .isMultipart(true)
                /*  键-->后台标注的参数名,值为图片文件*/
                .addFileParams("file[]", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // The body is parsed first as BaseResponse to check the code, then as
                        // StringArrayResponse only when the code is 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            StringArrayResponse arrayResponse = new Gson().fromJson(response.body(), StringArrayResponse.class);
                            StringBuffer stringBuffer = new StringBuffer();
                            // With exactly one URL, it is passed on as is, without quotes or
                            // brackets.
                            if (arrayResponse.getData() != null && arrayResponse.getData().length == 1) {
                                mUrl = arrayResponse.getData()[0].toString();
                                imageCallback.callback(mUrl);
                            } else if (arrayResponse.getData() != null && arrayResponse.getData().length > 0) {
                                for (String url : arrayResponse.getData()) {
                                    stringBuffer.append("\"" + url + "\",");
                                }
                                String joined = stringBuffer.toString();
                                // Drops the trailing comma, which leaves "a","b" ready to be
                                // wrapped in brackets.
                                String urls = joined.substring(0, joined.length() - 1);
                                if (arrayResponse.getData().length > 1) {
                                    mUrl = "[" + urls + "]";
                                } else {
                                    mUrl = urls;
                                }
                                imageCallback.callback(mUrl);
                            }
                        } else {
                            Toast.makeText(activity, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calling super keeps the library's default error handling before the
                        // dialog is closed.
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public static void uploadFiles01(List<LocalMedia> selectList, final Activity activity, final addImgCallback addImgCallback) {
        // Clearing here keeps URLs from an earlier upload out of this result.
        mUrlList.clear();
        List<File> files = new ArrayList<>();
        for (LocalMedia media : selectList) {
            String imgPath = media.getCompressPath();
            String extension = imgPath.substring(imgPath.lastIndexOf(".") + 1);
            String newImgPath = imgPath.substring(0, imgPath.lastIndexOf("."));
            String newpath1 = newImgPath + "." + extension.toLowerCase();
            File file = new File(newpath1);
            files.add(file);
        }
        final Dialog dialog = ProgressUtil.createDialog(activity, "正在上传图片...");
        dialog.show();
        OkGo.<String>post("https://api.backend.example/public/api/image/image_upload_arr")
                .tag(activity)
                .isMultipart(true)
                /*  键-->后台标注的参数名,值为图片文件*/
                .addFileParams("file[]", files)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            // The success toast appears as soon as the code is 200, even if the
                            // data turns out empty and no callback follows.
                            Toast.makeText(activity,"上传成功",Toast.LENGTH_SHORT).show();
                            StringArrayResponse arrayResponse = new Gson().fromJson(response.body(), StringArrayResponse.class);
                            StringBuffer stringBuffer = new StringBuffer();
                            if (arrayResponse.getData() != null && arrayResponse.getData().length > 0) {
                                for (String url : arrayResponse.getData()) {
                                    // URLs are added in the order the response lists them.
                                    mUrlList.add(url);
                                }
                                addImgCallback.callback2(mUrlList);
                            }
                        } else {
                            Toast.makeText(activity, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(activity, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
