/*
 * Adds a private count and a private HouseInfo list to the BaseResponse fields.
 */
package com.quariria.info.model;

import java.util.List;

public class HouseInfoListResponse extends BaseResponse {

    private int count;
    private List<HouseInfo> data;
}
