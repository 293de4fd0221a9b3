package com.quariria.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView adapter typed by header, data, footer and empty item (H, D, F, E).
 */
public abstract class BaseHeaderFooterAdapter<H, D, F, E> extends RecyclerView.Adapter<BaseHeaderFooterAdapter.BaseViewHolder> {

    /**
     * Binds one data item to its row.
     */
    protected abstract void onBindDataViewHolder(BaseViewHolder holder, int position, D item);

    /**
     * Row holder that caches the views it finds.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public BaseViewHolder setText(int viewId, CharSequence text) {
            TextView textView = (TextView) findViewById(viewId);
            textView.setText(text);
            return this;
        }
    }
}
