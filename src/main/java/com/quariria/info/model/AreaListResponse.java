package com.quariria.info.model;

import java.util.List;

/**
 * Holds a list of Area; data starts null.
 */
public class AreaListResponse extends BaseResponse {
    private List<Area> data;

    public List<Area> getData() {
        return data;
    }

    public void setData(List<Area> data) {
        this.data = data;
    }
}
