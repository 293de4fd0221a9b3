/*
 * Measures as usual, then forces the measured height to equal the measured width so the view is
 * square, and records the width together with the height from before squaring for callers of
 * getSize.
 */
package com.ixvinor.widgets.imageview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {


    /**
     * Filled on each measure pass and returned by getSize itself, so callers read its current
     * values.
     */
    protected Point mSize;

    public SquareImageView(Context context) {
        super(context);
        mSize = new Point();
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSize = new Point();
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSize = new Point();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A 300×200 result from the superclass becomes 300×300.
        setMeasuredDimension(width, width);

        mSize.x = width;
        mSize.y = height;
    }

    public Point getSize() {
        return mSize;
    }

}
