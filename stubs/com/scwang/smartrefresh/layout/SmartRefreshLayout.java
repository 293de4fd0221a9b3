// Replacement for SmartRefreshLayout 1.x (not served for this build): pull down to refresh, pull up to load more, around one content child.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /** Height of the header/footer area; a pull at least this far triggers. */
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;

    private int dragMode = DRAG_NONE;
    private float downX;
    private float downY;
    private float startY;
    private float offset;

    private final Runnable endLoading = new Runnable() {
        @Override
        public void run() {
            loading = false;
            resetOffsetIfIdle();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        setContentOffset(triggerDistance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    finishRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (refreshing || loading) {
            return false;
        }
        loading = true;
        setContentOffset(-triggerDistance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                } else {
                    finishLoadMore();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        resetOffsetIfIdle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        handler.removeCallbacks(endLoading);
        if (delayed <= 0) {
            endLoading.run();
        } else {
            handler.postDelayed(endLoading, delayed);
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        boolean unspecifiedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childHeightSpec = unspecifiedHeight
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        if (unspecifiedHeight) {
            height = tallest + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /** Watches every gesture here, so a child's requestDisallowInterceptTouchEvent can't hide a pull. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = DRAG_NONE;
                super.dispatchTouchEvent(ev);
                return true; // keep receiving the gesture even if no child takes it
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    startDragIfPulled(ev);
                }
                if (dragMode != DRAG_NONE) {
                    drag(ev.getY() - startY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != DRAG_NONE) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDragIfPulled(MotionEvent ev) {
        if (refreshing || loading) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && refreshListener != null && !canScrollAt(this, -1, downX, downY)) {
            dragMode = DRAG_DOWN;
        } else if (dy < 0 && loadMoreListener != null && !canScrollAt(this, 1, downX, downY)) {
            dragMode = DRAG_UP;
        } else {
            return;
        }
        startY = ev.getY();
        // the children lose the gesture from here on
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void drag(float dy) {
        float max = triggerDistance * 2f;
        float value = dy * 0.5f;
        if (dragMode == DRAG_DOWN) {
            setContentOffset(Math.max(0f, Math.min(max, value)));
        } else {
            setContentOffset(Math.min(0f, Math.max(-max, value)));
        }
    }

    private void release(boolean fingerUp) {
        int mode = dragMode;
        dragMode = DRAG_NONE;
        if (fingerUp && mode == DRAG_DOWN && offset >= triggerDistance) {
            refreshing = true;
            setContentOffset(triggerDistance);
            refreshListener.onRefresh(this);
        } else if (fingerUp && mode == DRAG_UP && -offset >= triggerDistance) {
            loading = true;
            setContentOffset(-triggerDistance);
            loadMoreListener.onLoadMore(this);
        } else {
            resetOffsetIfIdle();
        }
    }

    /** True when the view under (x, y) (local coordinates), or one of its children there, can still scroll in direction. */
    private static boolean canScrollAt(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollAt(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void resetOffsetIfIdle() {
        if (!refreshing && !loading && dragMode == DRAG_NONE) {
            setContentOffset(0f);
        }
    }

    /**
     * Moves every child straight to the new offset and redraws. The library animates its header
     * and footer in and out, but this stub has no animation, so finishing a refresh or load snaps
     * the content back at once.
     */
    private void setContentOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
        invalidate();
    }

    /** Draws the header/footer text in the space the moved content leaves. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0f) {
            return;
        }
        String text;
        float centerY;
        if (offset > 0) {
            // This stub draws fixed status text itself in the gap left by the moved content, where
            // the library would show header or footer views.
            text = refreshing ? "刷新中..." : (offset >= triggerDistance ? "释放立即刷新" : "下拉刷新");
            centerY = getPaddingTop() + offset / 2f;
        } else {
            text = loading ? "加载中..." : (-offset >= triggerDistance ? "释放立即加载" : "上拉加载更多");
            centerY = getHeight() - getPaddingBottom() + offset / 2f;
        }
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
