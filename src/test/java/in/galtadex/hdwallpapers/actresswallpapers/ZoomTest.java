/*
 * Drives the zoomable image on the wallpaper details screen with synthetic touches: double taps,
 * two-finger pinches and drags. It checks the resulting scale and where the image lands through
 * the view's ZoomableController. shownImage opens the details screen for the second latest
 * wallpaper and picks the page actually on screen. Touch events are dispatched straight to that
 * view. The main looper is idled by fixed amounts so double-tap timing and zoom animations finish
 * before anything is read.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

import in.gartebex.frescozoomablelib.zoomable.ZoomableController;
import in.gartebex.frescozoomablelib.zoomable.ZoomableDraweeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZoomTest extends AppTestCase {

    /**
     * The zoomable image of the wallpaper the detail screen shows, laid out.
     */
    private ZoomableDraweeView shownImage() throws Exception {
        WallPaperDetailsActivity details = DetailTest.openLatest(logIn(firstLaunch(), "anna@example.com", "anna123"), 1);
        layout(details);
        ViewPager pager = details.findViewById(R.id.viewpager_details);
        // The pager keeps neighbouring pages as children too; the one shown is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ZoomableDraweeView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void touch(ZoomableDraweeView view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so each event starts its own
        // gesture timeline.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void doubleTap(ZoomableDraweeView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // A 100 ms gap is inside Android's default double-tap timeout of 300 ms, so the second tap
        // counts as a double tap.
        idleFor(100);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // the zoom animates
        idleFor(500);
    }

    /**
     * A touch event of two fingers at (x0, y0) and (x1, y1).
     */
    private static void touch(ZoomableDraweeView view, int action, float x0, float y0, float x1, float y1) {
        // The first pointer keeps the default id 0 and the second one gets id 1.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        points[0].x = x0;
        points[0].y = y0;
        points[1].x = x1;
        points[1].y = y1;
        long time = SystemClock.uptimeMillis();
        // Two pointers, with no meta or button state, a precision of 1 on each axis, and zero for
        // the device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Asserts the scale is within [1, 3] and the image, as drawn, covers the view along each side
     * where it is larger and stands in the middle where it is smaller.
     */
    private static void assertInLimits(ZoomableDraweeView view) {
        ZoomableController zoom = view.getZoomableController();
        // The scale may be anywhere from 1 to 3, with 0.001 allowed for float rounding at either
        // end.
        assertTrue(zoom.getScale() > 0.999f && zoom.getScale() < 3.001f);
        RectF shown = new RectF();
        // The image's bounds inside the view, before zooming, are mapped through the zoom
        // transform to get where it is actually drawn.
        view.getHierarchy().getActualImageBounds(shown);
        zoom.getTransform().mapRect(shown);
        assertCovers(shown.left, shown.right, view.getWidth());
        assertCovers(shown.top, shown.bottom, view.getHeight());
    }

    /**
     * For example, a 540 px image drawn from 270 to 810 in a 1080 px view is centred (midpoint
     * 540) and passes; a larger image must start before 0.5 and end after size − 0.5.
     */
    private static void assertCovers(float start, float end, float size) {
        if (end - start < size) {
            assertEquals(size / 2, (start + end) / 2, 0.5f);
        } else {
            assertTrue(start < 0.5f && end > size - 0.5f);
        }
    }

    @Test
    public void doubleTapZoomsInAndBackOut() throws Exception {
        ZoomableDraweeView image = shownImage();
        ZoomableController zoom = image.getZoomableController();
        assertEquals(1f, zoom.getScale(), 0.001f);
        doubleTap(image, 300, 400);
        // A double tap jumps straight to the maximum scale of 3.
        assertEquals(3f, zoom.getScale(), 0.001f);
        // about the tapped point, which stays under the finger
        float[] point = {300, 400};
        // The tapped point, mapped through the transform, stays where it was, so the zoom is
        // centred on it.
        zoom.getTransform().mapPoints(point);
        assertEquals(300, point[0], 0.5f);
        assertEquals(400, point[1], 0.5f);
        // A second double tap at full zoom goes back to scale 1.
        doubleTap(image, 300, 400);
        assertEquals(1f, zoom.getScale(), 0.001f);
    }

    @Test
    public void pinchAndDragKeepTheScaleInLimitsAndTheImageOnScreen() throws Exception {
        ZoomableDraweeView image = shownImage();
        // Shifting the pointer index 1 into the action's index bits (a shift of 8 gives 256) marks
        // the second finger as the one going down or up.
        int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // spread the fingers to five times their distance, then lift one and drag far right
        touch(image, MotionEvent.ACTION_DOWN, 400, 800);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | secondFinger, 400, 800, 600, 800);
        // The fingers go from 200 px apart (400 to 600) to 1000 px apart (0 to 1000), a fivefold
        // spread, past the maximum of 3.
        touch(image, MotionEvent.ACTION_MOVE, 0, 800, 1000, 800);
        assertInLimits(image);
        touch(image, MotionEvent.ACTION_POINTER_UP | secondFinger, 0, 800, 1000, 800);
        // With one finger lifted, the remaining one drags to (1500, 1200), well past the right
        // side, which would push the image off screen if panning were not limited.
        touch(image, MotionEvent.ACTION_MOVE, 1500, 1200);
        touch(image, MotionEvent.ACTION_UP, 1500, 1200);
        assertInLimits(image);
        // pinch to a tenth
        touch(image, MotionEvent.ACTION_DOWN, 0, 800);
        touch(image, MotionEvent.ACTION_POINTER_DOWN | secondFinger, 0, 800, 1000, 800);
        // From 1000 px apart to 100 px apart shrinks the pinch to a tenth, below the minimum scale
        // of 1.
        touch(image, MotionEvent.ACTION_MOVE, 450, 800, 550, 800);
        assertInLimits(image);
    }

    @Test
    public void dragZoomAfterADoubleTapStaysWithinTheMaximum() throws Exception {
        ZoomableDraweeView image = shownImage();
        // Starts from full zoom, so any further zoom would go past the maximum.
        doubleTap(image, 300, 400);
        // a double tap whose second touch drags down zooms in further
        touch(image, MotionEvent.ACTION_DOWN, 300, 400);
        touch(image, MotionEvent.ACTION_UP, 300, 400);
        idleFor(100);
        touch(image, MotionEvent.ACTION_DOWN, 300, 400);
        // The second touch of this double tap moves 300 px down before lifting; the 500 ms idle
        // lets any animation settle before the limits are checked.
        touch(image, MotionEvent.ACTION_MOVE, 300, 700);
        touch(image, MotionEvent.ACTION_UP, 300, 700);
        idleFor(500);
        assertInLimits(image);
    }
}
