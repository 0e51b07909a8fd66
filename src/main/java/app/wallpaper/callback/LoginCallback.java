/*
 * Start and result hooks for a login, returning user id and name.
 */
package app.wallpaper.callback;

public interface LoginCallback {

    void onStart();

    void onResult(String result, String success, String message, String userId, String userName);
}
