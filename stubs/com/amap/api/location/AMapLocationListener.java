// AMap stand-in (the real SDK calls AMap's servers): receives locations from an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
