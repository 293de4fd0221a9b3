/*
 * A ScrollView that passes each change of its scroll position to one optional listener, with the
 * new and previous horizontal and vertical offsets unchanged. The listener lives in a single field
 * that the setter replaces, and setting it to null stops the forwarding.
 */
package com.quariria.info.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义可监听控件滚动的 ScrollView
 *
 */
public class ObservableScrollView extends ScrollView {

    /**
     * @描述 ScrollView 滚动监听回调
     *
     */
    public interface OnObservableScrollViewScrollChanged {
        /**
         * @描述 滚动监听回调
         *
         * @param l
         *            当前滚动的左边距离
         *
         * @param t
         *            当前滚动的顶部距离
         *
         * @param oldl
         *            上一次滚动的左边距离
         *
         * @param oldt
         *            上一次滚动的顶部距离
         */
        void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * @描述 自定义的 ScrollView 滚动监听器
     *
     */
    private OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged;

    public ObservableScrollView(Context context) {
        // Delegates to the two-argument constructor with no attributes, which in turn passes a
        // default style of 0 to the full constructor.
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @描述 设置自定义 ScrollView 滚动监听回调
     *
     * @param mOnObservableScrollViewScrollChanged
     *            ScrollView 滚动监听回调
     */
    public void setOnObservableScrollViewScrollChanged(
            OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged) {
        // Only one listener is kept, so a later call replaces the earlier one.
        this.mOnObservableScrollViewScrollChanged = mOnObservableScrollViewScrollChanged;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll change first, and only then is the listener notified.
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view still scrolls normally and nothing is forwarded.
        if (mOnObservableScrollViewScrollChanged != null) {
            mOnObservableScrollViewScrollChanged.onObservableScrollViewScrollChanged(l, t, oldl, oldt);
        }
    }
}
