// AMap stand-in (the real SDK calls AMap's servers): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
