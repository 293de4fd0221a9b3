package com.quariria.info.model;

import java.util.List;

/**
 * One page of PingbiUser; the server's count is not read.
 */
public class PingbiUserList {
    private List<PingbiUser> data;

    public List<PingbiUser> getData() {
        return data;
    }

    public void setData(List<PingbiUser> data) {
        this.data = data;
    }
}
