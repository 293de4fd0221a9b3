package com.quariria.info.adapter;

/**
 * 简化泛型参数：由四个参数变为三个参数
 * Empty类型固定为Object
 */
public class SimpleAdapter2<H,D,F> extends SimpleRecycleViewAdapter<H,D,F,Object> {

    public SimpleAdapter2() {
    }

    public SimpleAdapter2(int dataLayoutResId) {
       super(dataLayoutResId);
    }
}
