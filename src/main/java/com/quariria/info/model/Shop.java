package com.quariria.info.model;

/**
 * A shop of the user's company; Cid is the company id.
 */
public class Shop {
    private String Cid;
    private String name;
    private String address;

    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
