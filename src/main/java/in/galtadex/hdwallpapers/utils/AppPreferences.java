package in.galtadex.hdwallpapers.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept between launches: the wall type, whether the first launch has passed, and the
 * saved login the splash screen signs in with.
 */
public class AppPreferences {

    /**
     * These keys are stored on the device. Renaming one loses the value saved under it.
     */
    private static final String ORIENTATION = "orientation", LOGIN_REQUIRED = "login_required",
            LOGGED_IN = "logged_in", LOGIN_TYPE = "login_type", EMAIL = "email", PASSWORD = "password",
            SOCIAL_TOKEN = "social_token";
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getOrientation() {
        // The default is "Portrait". SearchWallActivity compares the value with the landscape
        // string resource, so stored values must match those strings.
        return prefs.getString(ORIENTATION, "Portrait");
    }

    public void setOrientation(String orientation) {
        prefs.edit().putString(ORIENTATION, orientation).apply();
    }

    /**
     * True until the first launch has passed.
     */
    public boolean isLoginRequired() {
        // Defaults to true, so a fresh install counts as a first launch.
        return prefs.getBoolean(LOGIN_REQUIRED, true);
    }

    public void setLoginRequired(Boolean required) {
        prefs.edit().putBoolean(LOGIN_REQUIRED, required).apply();
    }

    public boolean hasSavedLogin() {
        return prefs.getBoolean(LOGGED_IN, false);
    }

    public void setSocialLoggedIn(Boolean loggedIn) {
        prefs.edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    /**
     * Saves a login for the next launch: its type, the e-mail, the password and a social token.
     */
    public void saveLogin(String loginType, String email, String password, String token) {
        // A single apply writes all five values together, asynchronously.
        prefs.edit().putString(LOGIN_TYPE, loginType).putString(EMAIL, email).putString(PASSWORD, password)
                .putString(SOCIAL_TOKEN, token).putBoolean(LOGGED_IN, true).apply();
    }

    /**
     * Forgets the saved login, so no later launch signs in with it.
     */
    public void forgetLogin() {
        // The flag is set to false rather than removed, and hasSavedLogin reads false either way.
        prefs.edit().remove(LOGIN_TYPE).remove(EMAIL).remove(PASSWORD).remove(SOCIAL_TOKEN)
                .putBoolean(LOGGED_IN, false).apply();
    }

    public String getLoginType() {
        return prefs.getString(LOGIN_TYPE, "");
    }

    /**
     * The saved login's e-mail.
     */
    public String getUserId() {
        return prefs.getString(EMAIL, "");
    }

    /**
     * The saved login's password.
     */
    public String getSessionKey() {
        return prefs.getString(PASSWORD, "");
    }

    public String getSocialToken() {
        return prefs.getString(SOCIAL_TOKEN, "");
    }
}
