/*
 * Shows a Fresco image fitted to the view and drawn through an AnimatedZoomableController's
 * matrix, so the controller's zoom and pan move the picture. Once a final image is set, and at
 * each layout, the image's actual bounds and the view size go to the controller. Each transform
 * change invalidates the view, and onDraw applies the matrix. Touches go first to a tap detector
 * with a replaceable listener, then to the controller, and last to DraweeView.
 */
package in.gartebex.frescozoomablelib.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * DraweeView that draws its image through a {@link ZoomableController}'s transform and hands
 * taps to a settable gesture listener and other touches to the controller.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Reused buffers for the image bounds in view coordinates and for the view's own rectangle.
     */
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private final AnimatedZoomableController mZoomableController =
            new AnimatedZoomableController();
    /**
     * The detector is built once around this wrapper, so setTapListener changes the wrapper's
     * delegate rather than the detector.
     */
    private final DelegatingGestureListener mTapListenerWrapper = new DelegatingGestureListener();
    private GestureDetector mTapGestureDetector;

    /**
     * Reads the image bounds once the final image is in the hierarchy.
     */
    private final ControllerListener<Object> mControllerListener =
            new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(
                        String id, Object imageInfo, Animatable animatable) {
                    // Different bounds reset the controller to unzoomed; equal bounds leave its
                    // zoom as it is.
                    updateZoomableControllerBounds();
                }
            };

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // FIT_CENTER places the image inside the view, so its actual bounds are in view
        // coordinates. The controller's limits compare them with the view rectangle.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
        mTapGestureDetector = new GestureDetector(context, mTapListenerWrapper);
        mZoomableController.addTransformListener(new ZoomableController.TransformListener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                // Redraws the view so that onDraw applies the new matrix.
                invalidate();
            }
        });
    }

    public ZoomableController getZoomableController() {
        return mZoomableController;
    }

    /**
     * Sets the listener that gets taps and double taps (e.g. a DoubleTapZoomListener).
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListenerWrapper.setDelegate(tapListener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setController(DraweeController controller) {
        // The listener moves from the old controller to the new one, so only the image now shown
        // updates the bounds.
        DraweeController oldController = getController();
        if (oldController instanceof AbstractDraweeController) {
            ((AbstractDraweeController) oldController)
                    .removeControllerListener(mControllerListener);
        }
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
        super.setController(controller);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view size may change here; if the image bounds are unchanged, the controller keeps
        // its zoom.
        updateZoomableControllerBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix sits between save and restore, so it affects only this view's drawing.
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that the tap detector reports as handled never reaches the controller.
        if (mTapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // The controller returns false when it is disabled or touch is not allowed, and the event
        // then falls through to DraweeView.
        if (mZoomableController.onTouchEvent(event)) {
            // Keep a pinch, or a pan of a zoomed image, from a scrolling parent such as a pager.
            if (event.getPointerCount() > 1
                    || mZoomableController.getScale() > mZoomableController.getMinScaleFactor()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateZoomableControllerBounds() {
        getHierarchy().getActualImageBounds(mImageBounds);
        mViewBounds.set(0, 0, getWidth(), getHeight());
        mZoomableController.updateImageBounds(mImageBounds, mViewBounds);
    }
}
