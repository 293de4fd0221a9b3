/*
 * An adapter-backed horizontal row that does not recycle views while scrolling. After each data
 * change, the next measure or layout rebuilds one child per item, reusing the old children by
 * index as convert views. Children are measured at their natural width, placed left to right with
 * their margins and centred vertically, and their total width sets mContentWidth, which bounds
 * scrolling from 0 to the content width minus the view width. Scrolling moves the view's own
 * scroll offset, either by drag or by an OverScroller fling that computeScroll advances.
 * onInterceptTouchEvent takes horizontal drags away from the children, and onTouchEvent drags,
 * flings and turns single taps into performItemClick.
 */
package com.ixvinor.widgets.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that lays out one view per adapter item side by side, scrolls them horizontally by
 * touch (with fling), and reports taps on an item to the OnItemClickListener.
 * All items are laid out; it is meant for short lists such as labels and thumbnails.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true, so the first measure builds the children. It is set again by the observer and
     * by setAdapter, and cleared only in rebuildChildren.
     */
    private boolean mDataChanged = true;
    /**
     * The padding plus all non-GONE children with their margins, set in onLayout. It is 0 before
     * the first layout, so no scrolling is possible then.
     */
    private int mContentWidth;

    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Where the gesture started, used for the slop test; mLastX is the previous x, used for the
     * drag delta.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mIsDragging;
    // True while this view itself received the DOWN of the current gesture (no child took it)
    private boolean mOwnGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilding waits for the next measure or layout, which requestLayout schedules.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onItemTap(e.getX(), e.getY());
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Moving the observer means that only the current adapter can trigger rebuilds.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Any fling is stopped and the scroll returns to the start before the new data is laid
        // out.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection in this list.
    }

    /**
     * Makes one child per adapter item, handing the old children back as convert views.
     */
    private void rebuildChildren() {
        int oldCount = getChildCount();
        // The old children are copied out before they are removed, so they can be offered back to
        // getView by index.
        View[] oldChildren = new View[oldCount];
        for (int i = 0; i < oldCount; i++) {
            oldChildren[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        // The flag is cleared before the null check, so a null adapter leaves an empty list
        // without rebuilding on every pass.
        mDataChanged = false;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Convert views are matched by index only: item 3 receives old child 3, whatever item
            // that child showed before.
            View convertView = i < oldCount ? oldChildren[i] : null;
            View child = mAdapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(params)) {
                params = generateLayoutParams(params);
            }
            // preventRequestLayout true adds the child without asking for another layout pass
            // while measure or layout is running.
            addViewInLayout(child, -1, params, true);
        }
    }

    private void measureItems(int heightMeasureSpec) {
        // An UNSPECIFIED width lets each child take its natural width; the list's own width only
        // limits what is visible.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        measureItems(heightMeasureSpec);
        int contentWidth = getPaddingLeft() + getPaddingRight();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Padding 8 + 8 and two children of 100 and 120 px, each with 4 px margins on both
            // sides, give 16 + 108 + 128 = 252.
            contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize may cap the reported width, but the full content width is still laid out and
        // becomes the scroll range.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // Data changed after the last measure: build and measure at the current size
            rebuildChildren();
            measureItems(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLeft = x + lp.leftMargin;
            // Centred vertically inside the padding
            int childTop = getPaddingTop() + lp.topMargin
                    + Math.max(0, (innerHeight - lp.topMargin - lp.bottomMargin - childHeight) / 2);
            // For example, an inner height of 100 with no margins and a 60 px child gives a top of
            // paddingTop + 20. A child taller than the space starts at its top margin and
            // overflows below.
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            x = childLeft + childWidth + lp.rightMargin;
        }
        mContentWidth = x + getPaddingRight();
        int maxScroll = getMaxScrollX();
        // After the data shrinks or the view grows, a scroll position past the new end is pulled
        // back to it. For example, 252 px of content in a 200 px view allows 0 to 52.
        if (getScrollX() > maxScroll) {
            scrollTo(maxScroll, 0);
        }
    }

    private int getMaxScrollX() {
        return Math.max(0, mContentWidth - getWidth());
    }

    private boolean canScroll() {
        return getMaxScrollX() > 0;
    }

    private void scrollByClamped(int dx) {
        // The offset is clamped to 0 through the maximum, so a drag past either end simply stops
        // there, and no scrollTo is made when nothing changes.
        int x = Math.max(0, Math.min(getScrollX() + dx, getMaxScrollX()));
        if (x != getScrollX()) {
            scrollTo(x, 0);
        }
    }

    /**
     * Calls the OnItemClickListener for the child under (x, y), in view coordinates.
     */
    private boolean onItemTap(float x, float y) {
        if (getOnItemClickListener() == null || mAdapter == null) {
            return false;
        }
        Rect rect = new Rect();
        // Hit rects are in content coordinates, so the scroll offset is added: a tap at x 30 with
        // scrollX 100 tests x 130.
        int contentX = (int) x + getScrollX();
        int contentY = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(rect);
            if (rect.contains(contentX, contentY)) {
                // The first hit wins, and the child index passed is the adapter position, because
                // children are built one per item in order.
                return performItemClick(child, i, mAdapter.getItemId(i));
            }
        }
        return false;
    }

    private void startDragging() {
        mIsDragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // Ancestors such as a vertical scroll view are told to leave the rest of this gesture
            // to the list.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The gesture is taken from a child only when the list can scroll and the move
                // passes the slop mostly sideways, for example dx 20 and dy 5 with a slop of 16.
                if (!mIsDragging && canScroll() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDragging();
                    // mLastX restarts here, so the distance moved inside the slop is not applied
                    // as scroll.
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        // Returning true sends CANCEL to the child and routes the rest of the gesture to
        // onTouchEvent.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (!canScroll() && getOnItemClickListener() == null) {
                // Nothing to do here: leave the touch to the parent (e.g. a clickable row)
                return false;
            }
            // This is set only when this view receives the DOWN. A gesture taken over from a child
            // by interception never delivers that DOWN here, so its taps are not fed to the
            // detector.
            mOwnGesture = true;
            mDownX = ev.getX();
            mDownY = ev.getY();
            mLastX = mDownX;
            mIsDragging = false;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is tracked, including those after an interception, so a fling can be
        // computed on UP.
        mVelocityTracker.addMovement(ev);
        if (mOwnGesture) {
            mGestureDetector.onTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // The slop test is repeated for gestures that started on the list itself rather
                // than on a child.
                if (!mIsDragging && canScroll() && Math.abs(x - mDownX) > mTouchSlop
                        && Math.abs(x - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    startDragging();
                }
                if (mIsDragging) {
                    // mLastX - x is positive when the finger moves left, which raises scrollX and
                    // shows later items.
                    scrollByClamped((int) (mLastX - x));
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > mMinFlingVelocity) {
                        // The velocity is negated because a finger moving left has a negative
                        // velocity but must scroll forward. The fling is bounded by 0 and the
                        // current maximum scroll.
                        mScroller.fling(getScrollX(), 0, -velocityX, 0, 0, getMaxScrollX(), 0, 0);
                        // Starts the frame loop in which computeScroll advances the fling.
                        postInvalidateOnAnimation();
                    }
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
        }
        return true;
    }

    private void endGesture() {
        mIsDragging = false;
        mOwnGesture = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped again, since the content may have shrunk during the fling.
            int x = Math.max(0, Math.min(mScroller.getCurrX(), getMaxScrollX()));
            scrollTo(x, 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.forceFinished(true);
    }

    // Items keep the margins of their layouts

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the layout_margin attributes, so item layouts inflated with this list as their
        // parent keep their margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        // Plain LayoutParams get zero margins.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
