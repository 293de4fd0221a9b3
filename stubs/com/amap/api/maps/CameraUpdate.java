// AMap stand-in (the real SDK calls AMap's servers): a camera change (a zoom level or a new centre).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final Float zoom;
    final LatLng target;

    CameraUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
