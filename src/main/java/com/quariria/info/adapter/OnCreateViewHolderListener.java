package com.quariria.info.adapter;

/**
 * 创建不同的ViewHolder
 */
public interface OnCreateViewHolderListener {
    void onCreateHeaderViewHolder(BaseHeaderFooterAdapter.BaseViewHolder baseViewHolder);

    void onCreateDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder baseViewHolder);

    void onCreateFooterViewHolder(BaseHeaderFooterAdapter.BaseViewHolder baseViewHolder);

    void onCreateEmptyViewHolder(BaseHeaderFooterAdapter.BaseViewHolder baseViewHolder);
}
