package com.quariria.info.model;

import java.util.List;

/**
 * One page of Order; the server's count is not read.
 */
public class OrderList {
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }
}
