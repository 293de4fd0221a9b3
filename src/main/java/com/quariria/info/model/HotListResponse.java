/*
 * Carries a HotHouse list as BaseResponse data; it stays null, not empty, until set.
 */
package com.quariria.info.model;

import java.util.List;

public class HotListResponse extends BaseResponse {
    private List<HotHouse> data;

    public List<HotHouse> getData() {
        return data;
    }

    public void setData(List<HotHouse> data) {
        this.data = data;
    }
}
