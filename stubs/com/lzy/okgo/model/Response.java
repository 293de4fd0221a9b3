// Replacement for OkGo's Response (not served for this build): the body plus the okhttp response or error.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    private Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, rawResponse, null);
    }

    /** rawResponse is null when no response arrived (network error). */
    public static <T> Response<T> error(okhttp3.Response rawResponse, Throwable exception) {
        return new Response<>(null, rawResponse, exception);
    }

    public T body() {
        return body;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public Throwable getException() {
        return exception;
    }
}
