package com.quariria.info.model;

import java.util.List;

/**
 * Holds a list of BannerInfo; data starts null.
 */
public class BannerListResponse extends BaseResponse {
    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }

    public void setData(List<BannerInfo> data) {
        this.data = data;
    }
}
