/*
 * Carries one CustomerInfo as BaseResponse data, stored and returned by reference.
 */
package com.quariria.info.model;

public class CustomerInfoResponse extends BaseResponse {
   private CustomerInfo data;

    public CustomerInfo getData() {
        return data;
    }

    public void setData(CustomerInfo data) {
        this.data = data;
    }
}
