/*
 * Covers the login, register and forgot-password screens against the test server. Each test starts
 * with a first launch on the login screen and fills its fields with type. Checks on the input are
 * made on the spot, with no progress dialog, while server answers arrive later and are awaited
 * through toastShows or a poll for the screen finishing. A good login sets the static
 * AppConfig.isLoggedIn and userProfile and saves the login in AppPreferences. A later launch
 * through the splash restores the user from that saved login.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.wallpaper.model.UserProfile;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * Polls the latest toast; comparing from the expected text keeps a missing toast, read as
     * null, a plain false.
     */
    private static void toastShows(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void emptyFieldsAndAWrongPasswordKeepTheLoginScreen() throws Exception {
        LoginActivity login = firstLaunch();
        type(login, R.id.et_login_email, "anna@example.com");
        login.findViewById(R.id.button_login).performClick();
        // Checked at once, with no wait, because the empty password is caught before any request
        // is sent.
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        // no request: its progress dialog never showed
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        // The server's rejection arrives asynchronously, so the toast is awaited.
        toastShows("Invalid e-mail or password");
        assertFalse(login.isFinishing());
        // No activity was started, so the wrong password never reaches home.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppConfig.isLoggedIn);
    }

    @Test
    public void goodPasswordSignsInAndIsSaved() throws Exception {
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("1", AppConfig.userProfile.getId());
        AppPreferences preferences = new AppPreferences(main);
        // A good login is also stored, keyed by the e-mail used.
        assertTrue(preferences.hasSavedLogin());
        assertEquals("anna@example.com", preferences.getUserId());
    }

    @Test
    public void nextLaunchSignsInWithTheSavedLogin() throws Exception {
        logIn(firstLaunch(), "anna@example.com", "anna123");
        // Clears the static login state as a new process would, so only the saved login can sign
        // the user in again.
        AppConfig.isLoggedIn = false;
        AppConfig.userProfile = new UserProfile("", "", "", "", "", "");

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // Once the splash finishes, it has restored the profile and started home, whose drawer
        // shows the name from that profile.
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("1", AppConfig.userProfile.getId());
        assertEquals("Anna Tester", ((TextView) main.findViewById(R.id.tv_nav_name)).getText().toString());
    }

    @Test
    public void registerSignsInAsTheNewUser() throws Exception {
        final LoginActivity login = firstLaunch();
        // The switch puts the screen into register mode, shown by the main button's label.
        login.findViewById(R.id.tv_login_switch).performClick();
        assertEquals(login.getString(R.string.register), ((Button) login.findViewById(R.id.button_login)).getText().toString());
        type(login, R.id.et_login_email, "ben@example.com");
        type(login, R.id.et_login_password, "cara123");
        login.findViewById(R.id.button_login).performClick();
        // register mode also needs the name and phone
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_name, "Cara");
        type(login, R.id.et_login_phone, "5550103");
        login.findViewById(R.id.button_login).performClick();
        // The server refuses an e-mail it already has, and the user stays logged out.
        toastShows("E-mail already registered");
        assertFalse(AppConfig.isLoggedIn);

        // Only the e-mail changes; the name, phone and password typed above are kept.
        type(login, R.id.et_login_email, "cara@example.com");
        login.findViewById(R.id.button_login).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        next(login, MainActivity.class);
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("Cara", AppConfig.userProfile.getName());
        // The new user is signed in and saved under the new e-mail.
        assertEquals("cara@example.com", new AppPreferences(login).getUserId());
    }

    @Test
    public void forgotPasswordAnswersWithTheServersMessage() throws Exception {
        LoginActivity login = firstLaunch();
        login.findViewById(R.id.tv_login_forgot).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // An empty e-mail is caught locally: a toast and no progress dialog.
        forgot.findViewById(R.id.button_forgot_send).performClick();
        assertEquals(forgot.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(forgot, R.id.et_forgot_email, "anna@example.com");
        forgot.findViewById(R.id.button_forgot_send).performClick();
        // Both answers are the server's own messages, awaited because the replies are
        // asynchronous.
        toastShows("A reset link was sent to anna@example.com");

        type(forgot, R.id.et_forgot_email, "nobody@example.com");
        forgot.findViewById(R.id.button_forgot_send).performClick();
        toastShows("No account with this e-mail");
    }
}
