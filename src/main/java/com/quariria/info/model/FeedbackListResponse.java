package com.quariria.info.model;

import java.util.List;

/**
 * Holds a list of Feedback; data starts null.
 */
public class FeedbackListResponse extends BaseResponse {
    private List<Feedback> data;

    public List<Feedback> getData() {
        return data;
    }

    public void setData(List<Feedback> data) {
        this.data = data;
    }
}
