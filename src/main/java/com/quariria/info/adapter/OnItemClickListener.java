package com.quariria.info.adapter;

import android.view.View;

public interface OnItemClickListener<H, D, F, E> {
    void onHeaderItemClick(View view, int position, H data);

    void onDataItemClick(View view, int position, D data);

    void onFooterItemClick(View view, int position, F data);

    void onEmptyItemClick(View view, int position, E data);
}
