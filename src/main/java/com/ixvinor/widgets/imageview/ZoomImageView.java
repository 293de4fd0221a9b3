/*
 * Shows a drawable in ScaleType.MATRIX mode. The matrix is rebuilt each time from two parts: a
 * base matrix that fits the drawable centred inside the padding, and a supplementary matrix that
 * holds the user's zoom and pan. Pinches go to a ScaleGestureDetector, and pans, taps and double
 * taps go to a GestureDetector. Each gesture edits only the supplementary matrix and then calls
 * applyMatrix, which first pulls the image back into bounds and then sets the combined matrix. A
 * new drawable or a new view size resets the zoom and refits the base.
 */
package com.ixvinor.widgets.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView shown fit-centre that zooms by pinch and double tap and pans when zoomed.
 * A single tap goes to the OnPhotoTapListener.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // Fits the drawable into the view
    private Matrix mBaseMatrix;
    // The user's zoom and pan on top of the base
    private Matrix mSuppMatrix;
    /**
     * A scratch matrix that holds the base followed by the supplementary matrix; getDrawMatrix
     * overwrites it on every call.
     */
    private Matrix mDrawMatrix;
    /**
     * Reused by getDisplayRect, so a returned rect is valid only until the next call.
     */
    private final RectF mDisplayRect = new RectF();

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        // ImageView applies setImageMatrix only in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This scale comes from the supplementary matrix alone, so 1 always means the
                // fit-centre size, whatever the base fit was.
                float scale = getScale();
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // Keep the zoom between 1x (slightly below while pinching) and MAX_SCALE
                float target = Math.max(0.75f, Math.min(scale * factor, MAX_SCALE));
                // The factor is recomputed from the clamped target. At scale 2.8, a pinch factor
                // of 1.2 would give 3.36, so the target becomes 3 and the factor applied is about
                // 1.07.
                factor = target / scale;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // A pinch that ends between the 0.75 floor and 1x snaps back to fit-centre.
                if (getScale() < 1f) {
                    mSuppMatrix.reset();
                    applyMatrix();
                }
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped during a pinch and at 1x or less, where the image already
                // fits.
                if (mScaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                // distanceX is the last position minus the new one, hence the negation: a finger
                // moving 10 px right gives -10 and moves the image 10 px right.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // At a horizontal edge the parent (e.g. a ViewPager) may take the drag
                RectF rect = getDisplayRect();
                if (rect != null) {
                    // distanceX < 0 means a drag to the right while the image's left edge already
                    // sits at the padding, so no image is left to reveal on that side.
                    boolean atLeft = rect.left >= getPaddingLeft() && distanceX < 0;
                    boolean atRight = rect.right <= getWidth() - getPaddingRight() && distanceX > 0;
                    if (atLeft || atRight) {
                        requestParentDisallowIntercept(false);
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                // The tap is reported as a fraction of the displayed image. A tap 50 px right of
                // the image's left edge on a 200 px wide image gives x 0.25, and taps outside the
                // image give values below 0 or above 1.
                float x = e.getX();
                float y = e.getY();
                RectF rect = getDisplayRect();
                if (rect != null && rect.width() > 0 && rect.height() > 0) {
                    mPhotoTapListener.onPhotoTap(ZoomImageView.this,
                            (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                } else {
                    // Without a sized drawable, the fractions are of the view itself, and 0 when
                    // the view has no size yet.
                    mPhotoTapListener.onPhotoTap(ZoomImageView.this,
                            getWidth() > 0 ? x / getWidth() : 0f, getHeight() > 0 ? y / getHeight() : 0f);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2x, a double tap zooms to exactly 2x about the tap point: at 1.5x the
                // factor is 2 / 1.5, about 1.33. At 2x or more, it returns to fit-centre.
                if (scale < DOUBLE_TAP_SCALE) {
                    float factor = DOUBLE_TAP_SCALE / scale;
                    mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                } else {
                    mSuppMatrix.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // While zoomed, drags pan the image instead of paging the parent
            requestParentDisallowIntercept(getScale() > 1f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Only the X scale is read, because the supplementary matrix is only ever scaled
        // uniformly, so it equals the Y scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Back to fit-centre, without zoom.
     */
    private void resetMatrix() {
        // Called from the ImageView constructor before the matrices exist
        if (mSuppMatrix == null) {
            return;
        }
        mSuppMatrix.reset();
        // The base must be refitted before applyMatrix, because checkBounds measures the image
        // through the combined matrix.
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable or no size yet, the base stays the identity; the next size change or
        // image set computes it again.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 400x200 drawable in a 200x200 area is scaled by 0.5 to
        // 200x100 and placed 50 px down.
        mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // setRectToRect fits the drawable into an area starting at 0, and this shift moves it past
        // the left and top padding.
        mBaseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
    }

    private void applyMatrix() {
        // Bounds come first, because checkBounds adds its correction to mSuppMatrix, which the
        // draw matrix then includes.
        checkBounds();
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user's zoom and pan after the fit, so they act in view
        // coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Where the drawable is shown, in view coordinates; null without a sized drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Centres the image where it is smaller than the view and keeps the view covered where it is
     * larger.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewLeft = getPaddingLeft();
        float viewTop = getPaddingTop();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= viewHeight) {
            // An image shorter than the view is centred. With viewTop 0, view height 1000, image
            // height 600 and top at 150, deltaY is 200 - 150 = 50.
            deltaY = viewTop + (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > viewTop) {
            // A taller image never leaves a gap: a gap above it is closed by moving it up, and a
            // gap below it is closed by moving it down.
            deltaY = viewTop - rect.top;
        } else if (rect.bottom < viewTop + viewHeight) {
            deltaY = viewTop + viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = viewLeft + (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > viewLeft) {
            deltaX = viewLeft - rect.left;
        } else if (rect.right < viewLeft + viewWidth) {
            deltaX = viewLeft + viewWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are fractions of the displayed image, or of the view when there is no sized
         * drawable.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
