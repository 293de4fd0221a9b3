/*
 * Bean for one hot project with an id, a title and a top image path, plus a rank that is set
 * locally.
 */
package com.quariria.info.model;

/**
 * One hot project; mIndex is set locally to the rank (0..4) and starts at -1.
 */
public class HotHouse {
    /**
     * The -1 start lets callers tell an unranked item from rank 0; the accessors keep the spelling
     * getmIndex and setmIndex.
     */
    private int mIndex = -1;
    private String id;
    private String title;
    private String topImg;

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }
}
