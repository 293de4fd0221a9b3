/*
 * Plain bean for one person tied to a project: an id, a display name and a phone number, each read
 * and written through its own getter and setter.
 */
package com.quariria.info.model;

/**
 * The owner or a joined agent of a project.
 */
public class Agency {
    private String userId;
    private String userName;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
