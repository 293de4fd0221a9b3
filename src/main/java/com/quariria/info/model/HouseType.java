/*
 * Holds one property-type row with every value as a String, including price, min, max and the area
 * bounds, so callers parse them themselves. A field that was never set stays null.
 */
package com.quariria.info.model;

/**
 * One property-type row of a project. Lists send type, the detail sends type_name.
 * Numbers are kept as text.
 */
public class HouseType {
    private String type;
    private String type_name;
    /**
     * Kept as text: a price such as "12000" has to be parsed before any arithmetic, and a missing
     * one reads back as null.
     */
    private String price;
    private String min;
    private String max;
    /**
     * min_area and max_area bound an area range as text. Nothing here checks that the minimum is
     * not above the maximum.
     */
    private String min_area;
    private String max_area;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin_area() {
        return min_area;
    }

    public void setMin_area(String min_area) {
        this.min_area = min_area;
    }

    public String getMax_area() {
        return max_area;
    }

    public void setMax_area(String max_area) {
        this.max_area = max_area;
    }
}
