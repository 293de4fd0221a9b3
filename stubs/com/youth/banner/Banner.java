// Replacement for youth Banner 1.x (not served for this build): image pages in a ViewPager, auto-advancing.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    // Values of the library's BannerConfig that the app passes.
    private static final int NUM_INDICATOR = 2;
    private static final int LEFT = 5;
    private static final int CENTER = 6;
    private static final long DELAY_MS = 2000;

    private final ViewPager viewPager;
    private final TextView numIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private ImageLoaderInterface<?> imageLoader;
    private List<?> images = new ArrayList<>();
    private int bannerStyle;
    private int indicatorGravity = Gravity.RIGHT;
    private boolean started;
    private boolean attached;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // After the last page, this stub scrolls back to page 0 through the pages in
                // between, rather than looping on as the library's banner does by default.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setBackgroundColor(0x66000000);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        numIndicator.setPadding(pad, pad / 2, pad, pad / 2);
        numIndicator.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, pad, pad, pad);
        addView(numIndicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface<?> imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<Object>() : imageUrls;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        if (type == LEFT) {
            indicatorGravity = Gravity.LEFT;
        } else if (type == CENTER) {
            indicatorGravity = Gravity.CENTER_HORIZONTAL;
        } else {
            indicatorGravity = Gravity.RIGHT;
        }
        return this;
    }

    // Builds one page per item, replacing the earlier pages, and starts auto-advancing.
    public Banner start() {
        pages.clear();
        if (imageLoader != null) {
            for (Object item : new ArrayList<Object>(images)) {
                pages.add(makePage(imageLoader, item));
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
        ((LayoutParams) numIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | indicatorGravity;
        numIndicator.requestLayout();
        // Only the number style shows an indicator in this stub. Any other style, including the
        // library's default circle dots, shows none.
        numIndicator.setVisibility(bannerStyle == NUM_INDICATOR && !pages.isEmpty() ? VISIBLE : GONE);
        showNumber(0);
        started = true;
        restartAutoPlay();
        return this;
    }

    private <V extends View> V makePage(ImageLoaderInterface<V> loader, Object item) {
        V view = loader.createImageView(getContext());
        loader.displayImage(getContext(), item, view);
        return view;
    }

    private void showNumber(int position) {
        numIndicator.setText((position + 1) + "/" + pages.size());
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
