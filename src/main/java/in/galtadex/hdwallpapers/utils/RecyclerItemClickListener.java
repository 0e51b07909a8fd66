/*
 * Feeds touches over a row to a gesture detector that recognises single taps. On a tap it passes
 * the row view and its adapter position to the ClickListener, without taking the touch stream from
 * the RecyclerView.
 */
package in.galtadex.hdwallpapers.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on a RecyclerView's rows with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    private ClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, ClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true on the lifting
                // event of a single tap, and that is what fires the click.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Touches outside any row never reach the detector, because the null check runs first.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and the child views to handle every event as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
