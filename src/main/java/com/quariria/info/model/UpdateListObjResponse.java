/*
 * Carries one UpdateList as BaseResponse data, null until set.
 */
package com.quariria.info.model;

public class UpdateListObjResponse extends BaseResponse {
   private UpdateList data;

    public UpdateList getData() {
        return data;
    }

    public void setData(UpdateList data) {
        this.data = data;
    }
}
