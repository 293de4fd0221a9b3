// Replacement for MZBannerView's holder factory (not served for this build): one new holder per page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder<?>> {

    VH createViewHolder();
}
