// Replacement for OkGo's StringCallback (not served for this build): called on the main thread with the body text.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Throwable e = response.getException();
        Log.w("OkGo", "request failed", e);
    }
}
