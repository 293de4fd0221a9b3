/*
 * Wraps a PingbiUserList as data without extending BaseResponse, unlike the other wrappers here.
 */
package com.quariria.info.model;

public class PingbiUserListResponse {
    private PingbiUserList data;

    public PingbiUserList getData() {
        return data;
    }

    public void setData(PingbiUserList data) {
        this.data = data;
    }
}
