package com.quariria.info.model;

import java.util.List;

/**
 * One page of Dynamic; the server's count is not read.
 */
public class DynamicList {
    private List<Dynamic> data;

    public List<Dynamic> getData() {
        return data;
    }

    public void setData(List<Dynamic> data) {
        this.data = data;
    }
}
