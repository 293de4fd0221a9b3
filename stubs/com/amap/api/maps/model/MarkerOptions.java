// AMap stand-in (the real SDK calls AMap's servers): the settings of a marker to add; only its position is kept.
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;

    // Nothing is drawn, so the anchor is not kept.
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    // Nothing is drawn, so the icon is not kept.
    public MarkerOptions icon(BitmapDescriptor descriptor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
