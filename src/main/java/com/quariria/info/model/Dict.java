package com.quariria.info.model;

/**
 * Id/name pair from the dictionary endpoints, also built locally ("0" means all).
 * price/min/max are set by the label picker. Equality is identity.
 */
public class Dict {
    private String id;
    private String name;
    private int price;
    private int min;
    private int max;

    public Dict() {
    }

    public Dict(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** The pickers show toString(). */
    @Override
    public String toString() {
        return name;
    }
}
