// Replacement for OkGo's PostRequest (not served for this build): form-urlencoded body, or multipart with files.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Picks multipart only when files were added, or when isMultipart(true) was set and at least one
 * field exists; otherwise it sends a urlencoded form. OkGo's own PostRequest can also send raw
 * string, JSON or byte bodies, which this stub does not offer.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean multipart;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    /** Each file becomes a part named key; files are added, never replaced. */
    public PostRequest<T> addFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            for (File file : files) {
                if (file != null) {
                    fileKeys.add(key);
                    this.files.add(file);
                }
            }
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder newRequest(HttpUrl url) {
        RequestBody body;
        if ((multipart || !files.isEmpty()) && (!params.isEmpty() || !files.isEmpty())) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                MediaType type = MediaType.parse(guessMimeType(file.getName()));
                builder.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(type, file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            body = builder.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    private static String guessMimeType(String fileName) {
        String type = null;
        try {
            type = URLConnection.getFileNameMap().getContentTypeFor(fileName.replace("#", ""));
        } catch (RuntimeException ignored) {
            // unknown type
        }
        return type != null ? type : "application/octet-stream";
    }
}
