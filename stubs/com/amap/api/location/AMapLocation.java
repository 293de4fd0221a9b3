// AMap stand-in (the real SDK calls AMap's servers): a location with AMap's error code and address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /**
     * Nothing sets these here, so the error code stays 0 (success in AMap) and each address part
     * stays null.
     */
    private int errorCode;
    private String errorInfo;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNum;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

}
