package com.quariria.info.adapter;

import android.view.View;

public interface OnItemChildClickListener<H, D, F, E> {
    void onHeaderItemChildClick(View view, int position, H data);

    void onDataItemChildClick(View view, int position, D data);

    void onFooterItemChildClick(View view, int position, F data);

    void onEmptyItemChildClick(View view, int position, E data);
}
