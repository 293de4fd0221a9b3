package com.quariria.info.model;

import java.util.List;

/**
 * Holds a list of SystemMessage; data starts null.
 */
public class SystemMessageResponse extends BaseResponse {
    private List<SystemMessage> data;

    public List<SystemMessage> getData() {
        return data;
    }

    public void setData(List<SystemMessage> data) {
        this.data = data;
    }
}
