package com.quariria.info.adapter;

/**
 * Data类型专用Adapter
 */
public class SimpleAdapter3<D> extends SimpleAdapter2<Object,D,Object> {
    public SimpleAdapter3() {
    }

    public SimpleAdapter3(int dataLayoutResId) {
        super(dataLayoutResId);
    }
}
