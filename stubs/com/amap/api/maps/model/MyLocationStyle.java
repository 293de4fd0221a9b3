// AMap stand-in (the real SDK calls AMap's servers): the look of the location layer; the stand-in draws none.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
