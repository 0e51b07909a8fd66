package in.gartebex.frescozoomablelib.zoomable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Zooms and pans with one- and two-finger touches, and zooms about a point, at once or animated.
 * Image points are points of the untransformed view, i.e. of the image as drawn at scale 1.
 */
public class AnimatedZoomableController implements ZoomableController {

    private final Matrix mTransform = new Matrix();
    private final Matrix mGestureStartTransform = new Matrix();
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private final List<TransformListener> mTransformListeners = new ArrayList<>();
    private final List<ScaleListener> mScaleListeners = new ArrayList<>();
    private final float mMinScaleFactor = 1f;
    private final float mMaxScaleFactor = 3f;
    private boolean mEnabled = true;
    private boolean mTouchAllowed = true;
    private ValueAnimator mAnimator;
    /** Centre x, centre y and finger span where the running touch gesture started. */
    private float[] mGestureStart;

    @Override
    public Matrix getTransform() {
        return mTransform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        // A new image starts unzoomed.
        if (!imageBounds.equals(mImageBounds)) {
            mImageBounds.set(imageBounds);
            stopAnimation();
            mTransform.reset();
            onTransformChanged();
        }
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    @Override
    public float getScale() {
        // For a uniform scale without rotation this is the scale itself: a matrix scaling by 2
        // maps radius 1 to 2.
        return mTransform.mapRadius(1f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setTouchAllowed(boolean touchAllowed) {
        mTouchAllowed = touchAllowed;
    }

    @Override
    public boolean isTouchAllowed() {
        return mTouchAllowed;
    }

    @Override
    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    public void addTransformListener(TransformListener listener) {
        mTransformListeners.add(listener);
    }

    @Override
    public void addScaleListener(ScaleListener listener) {
        mScaleListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled || !mTouchAllowed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger more or less: start again from here with the fingers that stay down.
                stopAnimation();
                mGestureStartTransform.set(mTransform);
                // On POINTER_UP the leaving finger is still in the event and is skipped. Otherwise
                // the new start would include it, and the next move would make the image jump.
                mGestureStart = gesturePosition(event, event.getActionMasked()
                        == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = gesturePosition(event, -1);
                // Two fingers scale by the change of their span, about where they started.
                float factor = mGestureStart[2] > 0 && now[2] > 0 ? now[2] / mGestureStart[2] : 1f;
                // Each move is rebuilt from the transform at the gesture start, so rounding never
                // builds up across moves.
                mTransform.set(mGestureStartTransform);
                mTransform.postScale(factor, factor, mGestureStart[0], mGestureStart[1]);
                mTransform.postTranslate(now[0] - mGestureStart[0], now[1] - mGestureStart[1]);
                // Flags 7 limit x, y and scale. The scale is brought back about the fingers'
                // current centre.
                limit(mTransform, 7, now[0], now[1]);
                onTransformChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Sent on every lift or cancel of the last finger, even after a pan without any
                // scaling.
                notifyScaleEnd();
                break;
        }
        // Every event is claimed while enabled and touch is allowed, whether or not it changed the
        // transform.
        return true;
    }

    @Override
    public void updateImageBounds(RectF imageBounds, RectF viewBounds) {
        setViewBounds(viewBounds);
        setImageBounds(imageBounds);
    }

    @Override
    public int getViewWidth() {
        return (int) mViewBounds.width();
    }

    @Override
    public int getViewHeight() {
        return (int) mViewBounds.height();
    }

    @Override
    public int getImageWidth() {
        return (int) mImageBounds.width();
    }

    @Override
    public int getImageHeight() {
        return (int) mImageBounds.height();
    }

    @Override
    public int getMinScale() {
        return (int) mMinScaleFactor;
    }

    @Override
    public int getMaxScale() {
        return (int) mMaxScaleFactor;
    }

    public float getMinScaleFactor() {
        return mMinScaleFactor;
    }

    public float getMaxScaleFactor() {
        return mMaxScaleFactor;
    }

    public float getBaseScaleFactor() {
        return 1f;
    }

    /** Maps a point of the view to the image point shown there. */
    public PointF mapViewToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        // If the transform cannot be inverted, invert leaves inverse as the identity and the view
        // point comes back unchanged.
        mTransform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Zooms to scale, at most the maximum, with imagePoint under viewPoint at once, keeping the
     * image inside the view (a drag may go below the minimum and animate back).
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        stopAnimation();
        // Flags 3 limit translation only, so Math.min is what keeps the scale at or below the
        // maximum.
        mTransform.set(zoomToPointTransform(Math.min(scale, mMaxScaleFactor), imagePoint, viewPoint, 3));
        onTransformChanged();
    }

    /**
     * Animates to scale with imagePoint under viewPoint, limited by limitFlags (1 translation x,
     * 2 translation y, 4 scale); then runs onAnimationComplete if it is not null and the
     * animation was not stopped.
     */
    public void animateZoomToPoint(float scale, PointF imagePoint, PointF viewPoint,
            int limitFlags, long durationMs, final Runnable onAnimationComplete) {
        stopAnimation();
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] current = new float[9];
        mTransform.getValues(from);
        // limitFlags apply to the end transform only. The frames between are straight
        // interpolations of it.
        zoomToPointTransform(scale, imagePoint, viewPoint, limitFlags).getValues(to);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                for (int i = 0; i < 9; i++) {
                    // The nine matrix entries are blended one by one into arrays made once, so no
                    // matrix is created per frame.
                    current[i] = from[i] + (to[i] - from[i]) * fraction;
                }
                mTransform.setValues(current);
                onTransformChanged();
                // Only an animation that is not stopped reaches its last frame, at exactly 1.
                if (fraction == 1f) {
                    notifyScaleEnd();
                    if (onAnimationComplete != null) {
                        onAnimationComplete.run();
                    }
                }
            }
        });
        mAnimator.start();
    }

    private Matrix zoomToPointTransform(float scale, PointF image, PointF view, int limitFlags) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // For scale 2, image point (100, 50) and view point (300, 200), this translates by (100,
        // 100), and 2 * 100 + 100 = 300.
        matrix.postTranslate(view.x - scale * image.x, view.y - scale * image.y);
        // Scaling about the view point keeps imagePoint under it. Only the translation flags may
        // move it afterwards.
        limit(matrix, limitFlags, view.x, view.y);
        return matrix;
    }

    /**
     * Flag 4 brings the scale into [min, max] about (pivotX, pivotY); flags 1 and 2 move the image
     * to fill the view along x and y, or to the middle where it is smaller than the view.
     */
    private void limit(Matrix matrix, int limitFlags, float pivotX, float pivotY) {
        float scale = matrix.mapRadius(1f);
        float limited = Math.max(mMinScaleFactor, Math.min(mMaxScaleFactor, scale));
        if ((limitFlags & 4) != 0 && limited != scale) {
            // Scale 4 with maximum 3 is multiplied by 0.75.
            matrix.postScale(limited / scale, limited / scale, pivotX, pivotY);
        }
        RectF shown = new RectF();
        // The bounds are mapped after the scale is limited, so the shift is worked out on the
        // final size.
        matrix.mapRect(shown, mImageBounds);
        float dx = (limitFlags & 1) != 0
                ? offset(shown.left, shown.right, mViewBounds.left, mViewBounds.right) : 0;
        float dy = (limitFlags & 2) != 0
                ? offset(shown.top, shown.bottom, mViewBounds.top, mViewBounds.bottom) : 0;
        matrix.postTranslate(dx, dy);
    }

    private static float offset(float imageStart, float imageEnd, float viewStart, float viewEnd) {
        if (imageEnd - imageStart < viewEnd - viewStart) {
            // A smaller image is centred. View 0..1000 and image 200..600 give 100, moving the
            // image to 300..700.
            return (viewStart + viewEnd - imageStart - imageEnd) / 2;
        }
        // A larger image only loses its gaps. Image 100..1300 in view 0..1000 gives -100, and
        // image -500..700 gives 300.
        return Math.max(Math.min(0, viewStart - imageStart), viewEnd - imageEnd);
    }

    /** Centre x, centre y and span (0 for one finger) of the first two pointers but skipIndex. */
    private static float[] gesturePosition(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        // Skip -1 takes pointers 0 and 1, skip 0 takes 1 and 2, and skip 1 takes 0 and 2.
        int second = first + 1 == skipIndex ? first + 2 : first + 1;
        // With no such second pointer, the first is used twice and the span is 0. Lifting pointer
        // 1 of two leaves finger 0 with span 0.
        second = second < event.getPointerCount() ? second : first;
        float x = event.getX(first);
        float y = event.getY(first);
        float dx = event.getX(second) - x;
        float dy = event.getY(second) - y;
        return new float[]{x + dx / 2, y + dy / 2, (float) Math.hypot(dx, dy)};
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            // cancel does not jump to the last frame, so a stopped animation never runs its
            // completion.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void onTransformChanged() {
        for (TransformListener listener : mTransformListeners) {
            listener.onTransformChanged(mTransform);
        }
        for (ScaleListener listener : mScaleListeners) {
            listener.onScaleChanged(getScale());
        }
    }

    private void notifyScaleEnd() {
        for (ScaleListener listener : mScaleListeners) {
            listener.onScaleEnd(getScale());
        }
    }
}
