/*
 * Holds one post for display. The text fields start null, and praiseNum and isLike are primitive
 * ints that start at 0. setUrl, setVideoUrl and setVideoImg store whatever they are given, null
 * included, so the empty-string default holds only until one of them is called with null.
 */
package com.quariria.info.model;

/**
 * One post (动态). url, videoUrl and videoImg hold JSON-array text such as ["/a.jpg"]
 * and start as "", because the screens use them without null checks. isLike is 0/1.
 */
public class UpdateItem {
    private String id;
    private String userId;
    private String userName;
    private String headImg;
    private String content;
    private String createTime;
    /**
     * praiseNum is a plain count. Nothing here keeps it in step with isLike, so a like toggle has
     * to update both.
     */
    private int praiseNum;
    private int isLike;
    /**
     * An empty string means no images. Otherwise the text is a JSON array that must be parsed
     * before use; for example, ["/a.jpg","/b.jpg"] yields two paths.
     */
    private String url = "";
    private String videoUrl = "";
    private String videoImg = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }
}
