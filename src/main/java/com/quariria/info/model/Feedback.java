package com.quariria.info.model;

/**
 * One preset listing-feedback reason. Equality is identity.
 */
public class Feedback {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
