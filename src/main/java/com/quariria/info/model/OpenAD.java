package com.quariria.info.model;

/**
 * The splash ad image path.
 */
public class OpenAD {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
