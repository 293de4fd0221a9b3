/*
 * Carries an OrderList as BaseResponse data in a package-visible field.
 */
package com.quariria.info.model;

public class OrderListResponse extends BaseResponse {

    OrderList data;

    public OrderList getData() {
        return data;
    }

    public void setData(OrderList data) {
        this.data = data;
    }
}
