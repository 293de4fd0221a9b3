package com.quariria.info.model;

/**
 * Wraps one UserList; data stays null until setData is called.
 */
public class UserListResponse extends BaseResponse {
    private UserList data;

    public UserList getData() {
        return data;
    }

    public void setData(UserList data) {
        this.data = data;
    }
}
