/*
 * Wraps one BaobeiDetail as the data payload of a BaseResponse, null until set.
 */
package com.quariria.info.model;

public class BaobeiDetailResponse extends BaseResponse {

   private BaobeiDetail data;

    public BaobeiDetail getData() {
        return data;
    }

    public void setData(BaobeiDetail data) {
        this.data = data;
    }
}
