/*
 * Start and end hooks for a rating request; onEnd carries the rate as a float.
 */
package app.wallpaper.data.listener;

public interface RateCallback {

    void onStart();

    void onEnd(String result, String message, float rate);
}
