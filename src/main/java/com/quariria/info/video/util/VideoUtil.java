/*
 * Manages a fixed folder tree under external storage for video work and reads facts from video
 * files. checkVideoDir creates the root, temp, slice and slice/image folders. clearVideoCache
 * removes the temp folder itself, so checkVideoDir must run again before anything writes there.
 * The size and rotation getters each open the file through a FileInputStream descriptor, read
 * metadata with MediaMetadataRetriever and throw NumberFormatException when a value is missing,
 * while getDuration returns 0 on any failure. The thumbnail methods render a frame with
 * ThumbnailUtils and save it as a JPEG in the slice image folder, returning its path or null.
 */
package com.quariria.info.video.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtil {

    /**
     * Root of every other folder here; it is built once at class load from the external storage
     * directory, so all four paths stay fixed for the process.
     */
    public static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/dgs/video";
    public static final String VIDEO_TEMP_DIR = VIDEO_DIR + "/temp";
    public static final String VIDEO_SLIDE_DIR = VIDEO_DIR + "/slice";
    /**
     * Nested inside VIDEO_SLIDE_DIR; thumbnails saved by getPathFromVideoThumb land here.
     */
    public static final String VIDEO_SLIDE_IMAGE_DIR = VIDEO_DIR + "/slice/image";

    /**
     * 判断保存视频文件的本地文件夹，不存在则新建
     */
    public static void checkVideoDir() {

        // Each folder is checked on its own, and mkdirs also creates missing parents, so any one
        // of the four calls can build the whole chain above it.
        File videoDir = new File(VIDEO_DIR);

        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        File videoTemp = new File(VIDEO_TEMP_DIR);

        if (!videoTemp.exists()) {
            videoTemp.mkdirs();
        }

        File videoSlice = new File(VIDEO_SLIDE_DIR);

        if (!videoSlice.exists()) {
            videoSlice.mkdirs();
        }

        File videoSliceImage = new File(VIDEO_SLIDE_IMAGE_DIR);

        if (!videoSliceImage.exists()) {
            videoSliceImage.mkdirs();
        }

    }

    /**
     * Deletes the temp folder together with its contents, not only the contents; only
     * checkVideoDir recreates it.
     */
    public static void clearVideoCache() {
        File videoTemp = new File(VIDEO_TEMP_DIR);
        if (videoTemp.exists()) {
            deleteDir(videoTemp);
        }
    }

    /**
     * Depth-first delete: children are removed before their folder, and the walk stops at the
     * first child that cannot be deleted, returning false with the remaining entries left in
     * place. A plain file skips the loop and is deleted directly, and a null listing also goes
     * straight to the final delete.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }

                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * 获取视屏的宽度
     */
    public static int getWidth(String file) {
        String videoWidth = "", videoHeight = "";
        MediaMetadataRetriever retr = new MediaMetadataRetriever();//获得视频的宽和高
        // try-with-resources closes the stream once setDataSource has taken the descriptor; a
        // missing file is only printed, and the metadata reads below still run.
        try (FileInputStream in = new FileInputStream(file)) {
            retr.setDataSource(in.getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // extractMetadata returns the value as text, e.g. "1920", or null when the key is absent.
        videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int width = Integer.valueOf(videoWidth);
        // 宽高都须能解析，否则抛出异常
        Integer.valueOf(videoHeight);
        try { retr.release(); } catch (java.io.IOException ignored) { } // release() throws since API 29

        return width;
    }

    /**
     * 获取视屏的旋转角度
     */
    public static int getRotation(String file) {
        String videoWidth = "", videoHeight = "", videoRotation = "";
        MediaMetadataRetriever retr = new MediaMetadataRetriever();//获得视频的宽和高
        try (FileInputStream in = new FileInputStream(file)) {
            retr.setDataSource(in.getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // Width and height are parsed and discarded, so a file missing either throws
        // NumberFormatException before the rotation is read.
        Integer.valueOf(videoWidth);
        Integer.valueOf(videoHeight);
        videoRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Rotation arrives as degrees in text, e.g. "90" becomes 90; a missing key throws here as
        // well.
        int rotation = Integer.valueOf(videoRotation);
        try { retr.release(); } catch (java.io.IOException ignored) { } // release() throws since API 29

        return rotation;
    }

    /**
     * 获取视屏的高度
     */
    public static int getHeight(String file) {
        String videoWidth = "", videoHeight = "";
        MediaMetadataRetriever retr = new MediaMetadataRetriever();//获得视频的宽和高
        try (FileInputStream in = new FileInputStream(file)) {
            retr.setDataSource(in.getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // As in getRotation, the discarded width parse makes a file without width metadata throw
        // even though only the height is returned.
        Integer.valueOf(videoWidth);
        int height = Integer.valueOf(videoHeight);
        try { retr.release(); } catch (java.io.IOException ignored) { } // release() throws since API 29

        return height;
    }

    /**
     * 获取视屏的时长，失败时返回0
     */
    public static int getDuration(Activity activity, String uriString) {

        int duration;

        try {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            // Here the string goes straight to setDataSource as a path, unlike the descriptor used
            // by the other getters.
            mmr.setDataSource(uriString);

            // Duration is in milliseconds, e.g. "12500" becomes 12500 for a 12.5 s clip; a null
            // value makes parseInt throw and lands in the catch below.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            mmr.release();

        } catch (Exception e) {

            e.printStackTrace();

            // 0 stands both for a zero-length clip and for any failure while opening or parsing.
            duration = 0;

        }

        return duration;


    }

    public static String getPathFromVideoThumb(String videoPath) {

        // MINI_KIND asks for the smaller thumbnail size; the overload below takes the kind from
        // the caller.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        // When no frame can be decoded the bitmap is null, so compress throws inside saveBitmap's
        // first try and null is returned.
        return saveBitmap(VIDEO_SLIDE_IMAGE_DIR, bitmap);
    }

    public static String getPathFromVideoThumb(String videoPath,int kind) {

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

        return saveBitmap(VIDEO_SLIDE_IMAGE_DIR, bitmap);
    }

    public static String saveBitmap(String path, Bitmap bitmap) {

        // The name is the current time in milliseconds, so two saves in the same millisecond to
        // the same folder share a name and the second replaces the first.
        String fullPath = path + "/" + System.currentTimeMillis() + ".jpg";

        File file = new File(fullPath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 90 of 100. The folder must already exist, which checkVideoDir
            // ensures; otherwise FileOutputStream throws and null is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The path is returned only after flush and close both succeed.
        try {
            fos.flush();
            fos.close();
            return fullPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
