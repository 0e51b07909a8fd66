/*
 * Start and result hooks for registration, returning the user's details and auth id.
 */
package app.wallpaper.callback;

public interface RegisterCallback {

    void onStart();

    void onResult(String result, String success, String message, String userId, String name, String email, String authId);
}
