package com.quariria.info.model;

import java.util.List;

/**
 * One page of User; the server's count is not read.
 */
public class UserList {
    private List<User> data;

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }
}
