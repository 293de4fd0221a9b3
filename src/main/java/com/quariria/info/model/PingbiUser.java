/*
 * A plain bean for one PingbiUser list entry. Pid, userName and headImg all start null and are
 * read and written only through the accessors, with no checks.
 */
package com.quariria.info.model;

/**
 * A shielded user; Pid is that user's id.
 */
public class PingbiUser {
    private String Pid;
    private String userName;
    private String headImg;

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
