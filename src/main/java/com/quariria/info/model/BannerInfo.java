package com.quariria.info.model;

/**
 * One home banner: image path and the project id (Pid) it opens.
 */
public class BannerInfo {
    private String img;
    private String Pid;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String pid) {
        Pid = pid;
    }
}
