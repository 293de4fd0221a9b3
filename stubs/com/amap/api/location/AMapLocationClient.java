// AMap stand-in (the real SDK calls AMap's servers): the location client, only named as a field type by the app.
package com.amap.api.location;

public class AMapLocationClient {
}
