package com.quariria.info.model;

import java.util.List;

/**
 * Holds a list of Dict; data starts null.
 */
public class DictListResponse extends BaseResponse {
    private List<Dict> data;

    public List<Dict> getData() {
        return data;
    }

    public void setData(List<Dict> data) {
        this.data = data;
    }
}
