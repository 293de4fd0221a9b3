package com.quariria.info.model;

import java.util.List;

/**
 * One page of UpdateItem; the server's count is not read.
 */
public class UpdateList {
    private List<UpdateItem> data;

    public List<UpdateItem> getData() {
        return data;
    }

    public void setData(List<UpdateItem> data) {
        this.data = data;
    }
}
