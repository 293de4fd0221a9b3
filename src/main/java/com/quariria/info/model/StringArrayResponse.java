package com.quariria.info.model;

/**
 * Upload reply: data is an array of stored paths; starts null.
 */
public class StringArrayResponse extends BaseResponse {
    private String[] data;

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
