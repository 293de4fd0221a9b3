/*
 * Carries one OpenAD as BaseResponse data, null until set.
 */
package com.quariria.info.model;

public class OpenADResponse extends BaseResponse {
    private OpenAD data;

    public OpenAD getData() {
        return data;
    }

    public void setData(OpenAD data) {
        this.data = data;
    }
}
