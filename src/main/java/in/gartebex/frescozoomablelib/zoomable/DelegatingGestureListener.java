/*
 * Passes each gesture callback it overrides straight to a swappable delegate and returns the
 * delegate's result. It starts with a plain SimpleOnGestureListener, so callbacks get the default
 * answers until setDelegate installs a real handler.
 */
package in.gartebex.frescozoomablelib.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards GestureEvents to another SimpleOnGestureListener
 */
public class DelegatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureDetector.SimpleOnGestureListener mDelegate;

    public DelegatingGestureListener() {
        mDelegate = new GestureDetector.SimpleOnGestureListener();
    }

    /**
     * Takes effect from the next event. Passing null would make every later callback throw.
     */
    public void setDelegate(GestureDetector.SimpleOnGestureListener delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mDelegate.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return mDelegate.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mDelegate.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mDelegate.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mDelegate.onLongPress(e);
    }

    @Override
    public boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mDelegate.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mDelegate.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mDelegate.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mDelegate.onSingleTapUp(e);
    }
}
