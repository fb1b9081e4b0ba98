/* Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served on Maven: an ImageView that fits its picture and lets the user pinch-zoom, double-tap zoom and pan it. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * The picture is first fitted and centred; user zoom (1x to 3x of that) and panning are kept in a
 * separate matrix. A single tap performs the view's click (setOnClickListener), a double tap
 * toggles between 1x and 2x at the tap point. While zoomed the parent (e.g. a ViewPager) is asked
 * not to take the drag until the picture's edge is reached.
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF rect = new RectF();

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Only dragging pans in this stub: there is no onFling, so the picture stops when the
            // finger lifts instead of sliding on after a flick as in PhotoView.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                ViewParent parent = getParent();
                if (parent != null) {
                    // Hand the drag to the parent once the picture cannot move further that way.
                    RectF r = getDisplayRect();
                    boolean atEdge = r == null
                            || (distanceX > 0 && r.right <= getWidth() + 0.5f)
                            || (distanceX < 0 && r.left >= -0.5f);
                    parent.requestDisallowInterceptTouchEvent(!atEdge || Math.abs(distanceY) > Math.abs(distanceX));
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Unlike PhotoView, where a double tap steps from minimum to medium (1.75 by
                // default) to maximum and back, a double tap in this stub only toggles between 1x
                // and 2x.
                float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                // The zoom jumps at once here, whereas PhotoView animates the double-tap zoom.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * This stub ignores the argument and keeps MATRIX, unlike PhotoView, whose setScaleType
     * accepts other scale types such as CENTER_CROP for the fitted picture.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The zoom works through the image matrix, so the scale type stays MATRIX.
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
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
        }
        if (event.getPointerCount() > 1 && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Current user zoom, 1 = fitted. */
    private float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private void resetMatrix() {
        if (baseMatrix == null) {
            return; // called by ImageView's constructor, before this class's fields exist
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture covering the view (or centred when smaller) and shows the result. */
    private void applyMatrix() {
        RectF r = getDisplayRect();
        if (r != null) {
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0f;
            float dy = 0f;
            if (r.width() <= vw) {
                dx = (vw - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < vw) {
                dx = vw - r.right;
            }
            if (r.height() <= vh) {
                dy = (vh - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < vh) {
                dy = vh - r.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
