// Replacement for OkGo's GetRequest (not served for this build): params go into the url's query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newRequest(HttpUrl url) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(urlBuilder.build()).get();
    }
}
