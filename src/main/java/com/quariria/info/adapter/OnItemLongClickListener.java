package com.quariria.info.adapter;

import android.view.View;

public interface OnItemLongClickListener<H, D, F, E> {
    boolean onHeaderItemLongClick(View view, int position, H data);

    boolean onDataItemLongClick(View view, int position, D data);

    boolean onFooterItemLongClick(View view, int position, F data);

    boolean onEmptyItemLongClick(View view, int position, E data);
}
