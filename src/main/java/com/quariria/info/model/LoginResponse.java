package com.quariria.info.model;

/**
 * Wraps the logged-in User; data stays null until setData is called.
 */
public class LoginResponse extends BaseResponse {
    private User data;

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
