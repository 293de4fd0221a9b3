/*
 * Carries one CustomerList as BaseResponse data, null until setData is called.
 */
package com.quariria.info.model;

public class CustomerListObjResponse extends BaseResponse {
    private CustomerList data;

    public CustomerList getData() {
        return data;
    }

    public void setData(CustomerList data) {
        this.data = data;
    }
}
