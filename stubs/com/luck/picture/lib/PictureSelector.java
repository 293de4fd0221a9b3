// Replacement for PictureSelector 2.x (no support-library build served): opens Android's own picker and turns its result into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Instead of the library's own gallery screen, Android's system picker is started.
 * obtainMultipleResult builds LocalMedia from the returned uris rather than from a selection list
 * that the library puts in the result intent.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    /** Application context of the last create(...), used to read picked content:// uris. */
    private static Context appContext;
    /** Limits of the last started picker. */
    private static int lastMaxSelectNum = Integer.MAX_VALUE;
    private static boolean lastVideo;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        Activity host = fragment.getActivity();
        if (host != null) {
            appContext = host.getApplicationContext();
        }
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    void startPicker(Intent intent, int requestCode, int maxSelectNum, boolean video) {
        lastMaxSelectNum = maxSelectNum;
        lastVideo = video;
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no picker app", e);
        }
    }

    /**
     * The picked files (getData() and getClipData()), each as a real file path with an extension in both
     * path and compressPath: file:// paths as they are, other uris copied into the cache dir. Never null.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The count limit uses the static from the last startPicker call and is applied only
            // here, by dropping extra uris after the choice; the library's gallery stops the user
            // at maxSelectNum instead.
            if (result.size() >= lastMaxSelectNum) {
                break;
            }
            String path = toFilePath(uri);
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                // compressPath is the same uncompressed file, whereas the library fills it with a
                // compressed copy when compress(true) was set.
                media.setCompressPath(path);
                result.add(media);
            }
        }
        return result;
    }

    private static String toFilePath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path != null && validExtension(extensionOf(new File(path).getName())) && new File(path).isFile()) {
                return path;
            }
        }
        if (appContext == null) {
            Log.w(TAG, "no context to read " + uri);
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = scheme == null ? new FileInputStream(uri.getPath()) : resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Each non-file uri is copied into the app cache on every call, so path names that
            // copy rather than the original file the library would report.
            File copy = File.createTempFile("pick_", "." + extensionFor(resolver, uri), dir);
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** From the display name, else the MIME type, else jpg (mp4 for a video picker). */
    private static String extensionFor(ContentResolver resolver, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no display name for " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            name = uri.getLastPathSegment();
        }
        String ext = extensionOf(name);
        if (validExtension(ext)) {
            return ext.toLowerCase();
        }
        String type = null;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException ignored) {
            // no type known
        }
        if (type != null) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (validExtension(ext)) {
                return ext;
            }
            if (type.startsWith("video/")) {
                return "mp4";
            }
            if (type.startsWith("image/")) {
                return "jpg";
            }
        }
        return lastVideo ? "mp4" : "jpg";
    }

    private static String extensionOf(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : null;
    }

    private static boolean validExtension(String ext) {
        return ext != null && ext.matches("[A-Za-z0-9]{1,8}");
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
