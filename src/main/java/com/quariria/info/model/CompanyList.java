package com.quariria.info.model;

import java.util.List;

/**
 * One page of Shop; the server's count is not read.
 */
public class CompanyList {
    private List<Shop> data;

    public List<Shop> getData() {
        return data;
    }

    public void setData(List<Shop> data) {
        this.data = data;
    }
}
