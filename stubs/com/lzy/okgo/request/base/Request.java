// Replacement for OkGo's request base (not served for this build): builds the okhttp request, sends it, calls back on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request<T, R>> {

    /** System property that, when set (e.g. "http://127.0.0.1:8080"), replaces scheme, host and port of every request. */
    private static final String SERVER_PROPERTY = "api.server";

    private final String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /** Insertion order kept; a later value for the same key replaces the earlier one. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /** The method, url (with query for GET) and body of the request. */
    protected abstract okhttp3.Request.Builder newRequest(HttpUrl url);

    public void execute(final StringCallback callback) {
        okhttp3.Request request;
        try {
            HttpUrl httpUrl = resolveUrl(url);
            okhttp3.Request.Builder builder = newRequest(httpUrl).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (IOException e) {
            deliverError(callback, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliverError(callback, response, new IOException("HTTP " + code + " for " + call.request().url()));
                    return;
                }
                String body = null;
                ResponseBody responseBody = response.body();
                try {
                    if (responseBody != null) {
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    deliverError(callback, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (body == null) {
                    deliverError(callback, response, new IOException("empty body"));
                    return;
                }
                final Response<String> result = Response.success(body, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void deliverError(final StringCallback callback, okhttp3.Response raw, Throwable e) {
        final Response<String> result = Response.error(raw, e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }

    /** The given url, with scheme, host and port taken from the api.server property when it is set (read at each request). */
    private static HttpUrl resolveUrl(String url) throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        // The api.server override exists only in this stub; OkGo itself sends each request to the
        // url exactly as given.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.trim().isEmpty()) {
            HttpUrl serverUrl = HttpUrl.parse(server.trim());
            if (serverUrl == null) {
                throw new IOException("bad " + SERVER_PROPERTY + ": " + server);
            }
            httpUrl = httpUrl.newBuilder()
                    .scheme(serverUrl.scheme())
                    .host(serverUrl.host())
                    .port(serverUrl.port())
                    .build();
        }
        return httpUrl;
    }
}
