// AMap stand-in (the real SDK calls AMap's servers): makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom, null);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(null, latLng);
    }
}
