/*
 * Carries one CompanyList as the data payload of a BaseResponse, null until set.
 */
package com.quariria.info.model;

public class CompanyListResponse extends BaseResponse {
    private CompanyList data;

    public CompanyList getData() {
        return data;
    }

    public void setData(CompanyList data) {
        this.data = data;
    }
}
