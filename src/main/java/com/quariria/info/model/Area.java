package com.quariria.info.model;

/**
 * One region (province, city or county) from get_area.
 */
public class Area {
    private String id;
    private String name;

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

    /** The picker shows toString(). */
    @Override
    public String toString() {
        return name;
    }
}
