/*
 * Carries the SystemMessageCount counters as BaseResponse data, null until set.
 */
package com.quariria.info.model;

public class SystemMessageCountResponse extends BaseResponse {

   private SystemMessageCount data;

    public SystemMessageCount getData() {
        return data;
    }

    public void setData(SystemMessageCount data) {
        this.data = data;
    }
}
