/*
 * Bean for a paged customer result; count stays 0 and data stays null until set, and nothing ties
 * count to the size of the list.
 */
package com.quariria.info.model;

import java.util.List;

/**
 * Total count plus one page of CustomerItem.
 */
public class CustomerList {
    private int count;
    private List<CustomerItem> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CustomerItem> getData() {
        return data;
    }

    public void setData(List<CustomerItem> data) {
        this.data = data;
    }
}
