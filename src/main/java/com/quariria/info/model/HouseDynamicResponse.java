/*
 * Carries a DynamicList as BaseResponse data; the field is package-visible, so package classes can
 * bypass the accessors.
 */
package com.quariria.info.model;

public class HouseDynamicResponse extends BaseResponse {
    DynamicList data;

    public DynamicList getData() {
        return data;
    }

    public void setData(DynamicList data) {
        this.data = data;
    }
}
