/*
 * Launches the splash screen under different conditions and checks where it goes. It opens the
 * home screen for guests and for saved logins that cannot sign in, and the login screen once a
 * retry succeeds. It shows an AlertDialog when there is no network, when the server is down, when
 * the app details force an update, or when the server answers with success "-1". The dialogs
 * appear only after asynchronous checks, so dialogTitled polls until the newest dialog is a
 * showing AlertDialog with the expected title. Tests change AppConfig.SERVER_URL and the shared
 * backend's app details to produce each case.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.BackendServer;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the splash goes: by the saved login, and to its dialogs when there is no network, the
 * server is down or refuses the app, or an update is due.
 */
public class SplashTest extends AppTestCase {

    /**
     * The title is compared too, because an earlier dialog can still be the latest one while a new
     * check runs.
     */
    private static AlertDialog dialogTitled(final String title) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // alertTitle is the title view of the AppCompat dialog layout, which AlertDialog
                // has no public getter for.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * After one first launch, a splash with no login saved goes straight to the home screen.
     */
    @Test
    public void guestsAndSavedLoginsThatCannotSignInOpenHome() throws Exception {
        firstLaunch();
        final SplashActivity guest = launch(null);
        until(guest::isFinishing);
        next(guest, MainActivity.class);
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // with nobody signed in to the social services, and a normal login with no network
        for (String type : new String[]{"google", "facebook", "normal"}) {
            prefs.saveLogin(type, "anna@example.com", "anna123", "token");
            if (type.equals("normal")) {
                // Only the normal login loses the network; it is the last type in the loop, so the
                // earlier ones keep their connection.
                network(null);
            }
            SplashActivity saved = launch(null);
            // This is checked right after setup with no waiting, so these launches decide where to
            // go during start-up.
            assertTrue(saved.isFinishing());
            next(saved, MainActivity.class);
            assertFalse(AppConfig.isLoggedIn);
        }
    }

    @Test
    public void noNetworkOffersTryAgain() throws Exception {
        // network returns the connection it replaced, kept here so it can be put back before the
        // retry.
        NetworkInfo online = network(null);
        final SplashActivity splash = launch(null);
        AlertDialog dialog = dialogTitled("No internet connection");
        assertEquals(splash.getString(R.string.error_connect_net_tryagain), message(dialog));

        // The network comes back before Try again is pressed, so the retried check succeeds and
        // the splash moves on.
        network(online);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(splash::isFinishing);
        // This test saves no login and skips firstLaunch, so a successful start leads to the login
        // screen.
        next(splash, LoginActivity.class);
    }

    @Test
    public void aForcedUpdateShowsTheUpdateDialog() throws Exception {
        // Changes the app details that the shared backend answers get_app_details with, so this
        // launch's check finds a forced update to version 2.
        server.app.put("force_update", "true").put("latest_version_code", "2").put("update_info", "Version 2 is out");
        SplashActivity splash = launch(null);
        AlertDialog dialog = dialogTitled("Update available");
        assertEquals("Version 2 is out", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package and finishes the splash.
        assertEquals("market://details?id=" + splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverDownOffersTryAgain() throws Exception {
        server.stop();
        final SplashActivity splash = launch(null);
        AlertDialog dialog = dialogTitled("Server error");
        assertEquals(splash.getString(R.string.server_no_conn), message(dialog));
        // Try again is the negative button, which is also the one the no-network test presses.
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // A new server on port 0 gets a free port, so SERVER_URL has to be set from its url()
        // before the retry.
        server = BackendServer.start(0);
        AppConfig.SERVER_URL = server.url();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        next(splash, LoginActivity.class);
    }

    @Test
    public void refusedRequestsShowTheServersMessage() throws Exception {
        // A server that answers every path with success "-1" and a message, to see that the app
        // shows the server's own message. Binding to port 0 picks a free port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"HD_WALLPAPER\":[{\"success\":\"-1\",\"MSG\":\"Key expired\"}]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        refusing.start();
        // The address is read back after binding, because the port is only known once the server
        // is up.
        String refusingUrl = "http://" + refusing.getAddress().getHostString() + ":" + refusing.getAddress().getPort() + "/";
        try {
            // the first launch's check: no retry, only exit
            AppConfig.SERVER_URL = refusingUrl;
            SplashActivity splash = launch(null);
            AlertDialog dialog = dialogTitled("Unauthorised access");
            assertEquals("Key expired", message(dialog));
            // The retry button is hidden on this dialog, so exit is the only choice.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());

            // a category's list
            AppConfig.SERVER_URL = server.url();
            firstLaunch();
            AppConfig.SERVER_URL = refusingUrl;
            // The cid and cname extras send the splash on to that category's wallpaper list, whose
            // request the refusing server then answers.
            final SplashActivity next = launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                    .putExtra("cid", "1").putExtra("cname", "Nature"));
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return next.isFinishing();
                }
            });
            WallpaperByCatActivity byCategory = next(next, WallpaperByCatActivity.class);
            dialog = dialogTitled("Unauthorised access");
            assertEquals("Key expired", message(dialog));
            // The refused category list ends with its empty text showing, under the same dialog.
            assertEquals(View.VISIBLE, byCategory.findViewById(R.id.tv_empty_wall).getVisibility());
        } finally {
            // Stopped in finally so the server's port is freed even when an assertion fails.
            refusing.stop(0);
        }
    }
}
