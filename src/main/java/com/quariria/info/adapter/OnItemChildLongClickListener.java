package com.quariria.info.adapter;

import android.view.View;

public interface OnItemChildLongClickListener<H, D, F, E> {
    boolean onHeaderItemChildLongClick(View view, int position, H data);

    boolean onDataItemChildLongClick(View view, int position, D data);

    boolean onFooterItemChildLongClick(View view, int position, F data);

    boolean onEmptyItemChildLongClick(View view, int position, E data);
}
