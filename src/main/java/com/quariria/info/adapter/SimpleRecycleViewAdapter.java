package com.quariria.info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of data rows inflated from one layout; subclasses fill a row in onBindDataViewHolder.
 */
public class SimpleRecycleViewAdapter<H, D, F, E> extends BaseHeaderFooterAdapter<H, D, F, E> {
    private int dataLayoutResId;
    private List<D> dataList = new ArrayList<>();

    public SimpleRecycleViewAdapter() {
    }

    public SimpleRecycleViewAdapter(int dataLayoutResId) {
        this.dataLayoutResId = dataLayoutResId;
    }

    /**
     * Keeps the list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setData(List<D> data) {
        dataList = data != null ? data : new ArrayList<D>();
    }

    /**
     * Sets this adapter on the RecyclerView (its layout manager is set by the caller).
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(dataLayoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindDataViewHolder(holder, position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    protected void onBindDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position, D item) {
    }
}
