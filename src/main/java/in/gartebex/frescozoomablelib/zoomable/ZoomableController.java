package in.gartebex.frescozoomablelib.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Controller responsible for managing the zooming and panning of an image.
 */
public interface ZoomableController {

    /**
     * Listener that gets informed about transform changes of the {@link ZoomableController}
     */
    public interface TransformListener {

        /**
         * Called whenever the transformation has been changed
         */
        public void onTransformChanged(Matrix transform);
    }

    /**
     * Notified as the scale moves: onScaleChanged while it is changing and onScaleEnd once it
     * settles, each with the scale reached.
     */
    public interface ScaleListener {

        /**
         * Called whenever the scale is changing
         */
        public void onScaleChanged(float scale);

        /**
         * Called whenever the scale is finished
         */
        public void onScaleEnd(float scale);
    }

    /**
     * Gets the current transform from this controller
     */
    public Matrix getTransform();

    /**
     * Sets the image bounds.
     */
    public void setImageBounds(RectF imageBounds);

    /**
     * Sets the view bounds.
     */
    public void setViewBounds(RectF viewBounds);

    /**
     * Gets the scale of image matrix
     */
    public float getScale();

    /**
     * Enables or disables zooming and panning.
     */
    public void setEnabled(boolean enabled);

    /**
     * Returns whether or not the controller is enabled
     */
    public boolean isEnabled();

    /**
     * Enables or disables touch
     */
    public void setTouchAllowed(boolean touchAllowed);

    /**
     * Returns whether or not touch is enabled
     */
    public boolean isTouchAllowed();

    /**
     * Returns bool to indicate the animation state of this controller.
     */
    public boolean isAnimating();

    /**
     * Subscribes specified transform listener to the transform changes.
     */
    public void addTransformListener(TransformListener listener);

    /**
     * Subscribes specified scale listener to the scale changes.
     */
    public void addScaleListener(ScaleListener listener);

    /**
     * Informs about a touch event. Should return true if the event should be consumed.
     */
    public boolean onTouchEvent(MotionEvent event);

    /**
     * Update the bounds of the image
     */
    public void updateImageBounds(RectF imageBounds, RectF viewBounds);

    /**
     * Get current parentViewWidth
     */
    public int getViewWidth();

    /**
     * Get current parentViewHeight
     */
    public int getViewHeight();

    /**
     * Get current imageWidth
     */
    public int getImageWidth();

    /**
     * Get current imageHeight
     */
    public int getImageHeight();

    /**
     * Get MinScale
     */
    public int getMinScale();

    /**
     * Get MaxScale
     */
    public int getMaxScale();
}
