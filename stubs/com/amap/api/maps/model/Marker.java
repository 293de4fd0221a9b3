// AMap stand-in (the real SDK calls AMap's servers): a marker added to the map.
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
