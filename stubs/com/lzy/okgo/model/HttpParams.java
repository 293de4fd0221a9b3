// Replacement for OkGo's HttpParams (not served for this build): the app only constructs it, unused.
package com.lzy.okgo.model;

public class HttpParams {

    public HttpParams() {
    }
}
