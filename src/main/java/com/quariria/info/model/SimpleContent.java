package com.quariria.info.model;

/**
 * An image (img, title) of a project; for video entries video is the path and img the cover.
 */
public class SimpleContent {
    private String img;
    private String title;
    private String video;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
