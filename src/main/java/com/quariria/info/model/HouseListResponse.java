/*
 * Carries one HouseList as BaseResponse data, null until set.
 */
package com.quariria.info.model;

public class HouseListResponse extends BaseResponse {

    private HouseList data;

    public HouseList getData() {
        return data;
    }

    public void setData(HouseList data) {
        this.data = data;
    }
}
