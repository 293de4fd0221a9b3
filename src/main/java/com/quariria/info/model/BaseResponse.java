package com.quariria.info.model;

/**
 * Envelope {code, message}. Declares no data field: each subclass declares its own, and Gson
 * rejects two fields named data in one hierarchy.
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
