/*
 * Bean for one news entry: its text and creation time, both plain strings that stay null until set
 * and are never parsed.
 */
package com.quariria.info.model;

/**
 * One project news item.
 */
public class Dynamic {
    private String content;
    private String createTime;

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
}
