// Replacement for MZBannerView (not served for this build): holder-made pages in a ViewPager, auto-scrolling.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends FrameLayout {

    private static final long DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private boolean indicatorVisible = true;
    private boolean started;
    private boolean attached;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // After the last page, this stub scrolls back to the first through every page in
                // between, whereas the library loops on.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // Pages fill the whole width in this stub. The library by default shows neighbouring pages
        // at the sides with a scaling effect.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Dots as text: the current page filled.
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        showIndicator(viewPager.getCurrentItem());
    }

    // Makes every page at once (a new holder each, with this view's own context), replacing the old ones.
    public void setPages(List<T> datas, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        pages.clear();
        if (datas != null && creator != null) {
            List<T> items = new ArrayList<>(datas);
            for (int i = 0; i < items.size(); i++) {
                MZViewHolder<T> holder = creator.createViewHolder();
                View page = holder.createView(getContext());
                holder.onBind(getContext(), i, items.get(i));
                pages.add(page);
            }
        }
        final List<View> current = new ArrayList<>(pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return current.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = current.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showIndicator(0);
        restartAutoPlay();
    }

    public void start() {
        started = true;
        restartAutoPlay();
    }

    private void showIndicator(int position) {
        if (!indicatorVisible || pages.size() < 2) {
            indicator.setVisibility(GONE);
            return;
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            dots.append(i == position ? '\u25CF' : '\u25CB');
        }
        indicator.setText(dots);
        indicator.setVisibility(VISIBLE);
    }

    private void restartAutoPlay() {
        handler.removeCallbacks(advance);
        if (started && attached) {
            handler.postDelayed(advance, DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
