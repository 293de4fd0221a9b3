/*
 * A plain getter/setter holder: count is the total across all pages, so it can be larger than the
 * size of data, and data stays null until setData runs.
 */
package com.quariria.info.model;

import java.util.List;

/**
 * Total count plus one page of HouseListItem.
 */
public class HouseList {
    private int count;
    private List<HouseListItem> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HouseListItem> getData() {
        return data;
    }

    public void setData(List<HouseListItem> data) {
        this.data = data;
    }
}
