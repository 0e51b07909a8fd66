/*
 * Start and result hooks for requests answering only status and message.
 */
package app.wallpaper.callback;

public interface FavoriteCallback {

    void onStart();

    void onResult(String result, String success, String message);
}
