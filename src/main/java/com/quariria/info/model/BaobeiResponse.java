/*
 * Carries a Baobei list on a BaseResponse; the list starts empty, not null, unless setData
 * replaces it with null.
 */
package com.quariria.info.model;

import java.util.ArrayList;
import java.util.List;

public class BaobeiResponse extends BaseResponse {
    List<Baobei> data=new ArrayList<>();

    public List<Baobei> getData() {
        return data;
    }

    public void setData(List<Baobei> data) {
        this.data = data;
    }
}
