/*
 * Carries one HouseInfo as BaseResponse data, null until setData stores one.
 */
package com.quariria.info.model;

public class HouseInfoResponse extends BaseResponse {


    private HouseInfo data;

    public HouseInfo getData() {
        return data;
    }

    public void setData(HouseInfo data) {
        this.data = data;
    }
}
