/*
 * Handles the event stream of a double tap on a ZoomableDraweeView, whose controller must be an
 * AnimatedZoomableController. On the second tap's ACTION_DOWN it records the touch point, the
 * matching image point and the current scale. If the finger then moves more than 20 pixels, a
 * vertical drag zooms around that first point. On ACTION_UP it either finishes the drag zoom,
 * animating back to the minimum scale if it fell below it, or treats the gesture as a plain double
 * tap that switches between maximum and minimum zoom. isScaling is cleared on every ACTION_UP so
 * the next gesture starts as a tap.
 */
package in.gartebex.frescozoomablelib.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Implements zooming with double tap.
 */
public class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * These are set on ACTION_DOWN and read on the later MOVE and UP events of the same gesture.
     */
    private final PointF downPoint = new PointF();
    private final PointF downImagePoint = new PointF();
    private float startScale = 1f;
    private boolean isScaling = false;
    private final ZoomableDraweeView zoomableView;

    public DoubleTapZoomListener(ZoomableDraweeView zoomableView) {
        this.zoomableView = zoomableView;
    }

    private float scaleFromDrag(PointF currentPoint) {
        // Example: a drag of 200 pixels gives factor 1 + 200 * 0.001 = 1.2. With startScale 2,
        // dragging down gives 2.4 and dragging up gives 2 / 1.2, about 1.67. Dividing instead of
        // subtracting keeps the scale positive for any drag length.
        float k = 0.001f;
        float dragY = currentPoint.y - downPoint.y;
        float scaleFactor = (float) (1 + Math.abs(dragY) * k);
        if (dragY < 0) {
            return startScale / scaleFactor;
        } else {
            return startScale * scaleFactor;
        }
    }

    private boolean isBeyondTouchSlop(PointF currentPoint) {
        // This is straight-line distance in view pixels and must strictly exceed 20, so a move of
        // (12, 16) is exactly 20 and still counts as a tap.
        double k = 20;
        return Math.hypot(currentPoint.x - downPoint.x, currentPoint.y - downPoint.y) > k;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        // The cast throws if the view holds any other controller type.
        final AnimatedZoomableController zc =
                (AnimatedZoomableController) zoomableView.getZoomableController();
        PointF currentPoint = new PointF(event.getX(), event.getY());
        PointF imagePoint = zc.mapViewToImage(currentPoint);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(currentPoint);
                downImagePoint.set(imagePoint);
                startScale = zc.getScale();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the gesture stays in scaling mode even if the finger returns
                // near where it started.
                isScaling = isScaling || isBeyondTouchSlop(currentPoint);
                if (isScaling) {
                    float newScale = scaleFromDrag(currentPoint);
                    // Anchors the zoom so that the image point first touched stays under the first
                    // touch point.
                    zc.zoomToPoint(newScale, downImagePoint, downPoint);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isScaling) {
                    // a drag zoom has finished
                    float newScale = scaleFromDrag(currentPoint);
                    // A scale at or above the minimum is applied directly; no upper limit is
                    // applied here.
                    if (!(newScale < zc.getMinScaleFactor())) {
                        zc.zoomToPoint(newScale, downImagePoint, downPoint);
                    } else {
                        // scale fell below the minimum, animate back to it
                        final int ANIMATION_DURATION_MS = 300;
                        zc.animateZoomToPoint(
                                zc.getMinScaleFactor(),
                                downImagePoint,
                                downPoint,
                                7,
                                ANIMATION_DURATION_MS,
                                null);
                    }
                } else {
                    // double tap detected
                    float scale =
                            (zc.getScale() <
                                    (zc.getBaseScaleFactor() + zc.getMaxScaleFactor()) / 2f) ?
                                    zc.getMaxScaleFactor() : zc.getMinScaleFactor();
                    final int ANIMATION_DURATION_MS = 300;
                    zc.animateZoomToPoint(
                            scale,
                            imagePoint,
                            currentPoint,
                            7,
                            ANIMATION_DURATION_MS,
                            null);
                }
                isScaling = false;
                return true;
        }

        // Any other action is consumed without changing the stored state.
        return true;
    }
}
