package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.wallpaper.model.AppDetails;
import app.wallpaper.model.UserProfile;
import backend.BackendServer;
import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub backend started on a free port, with the app's
 * shared state reset, and drives it the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system pick a free port, so parallel or repeated runs don't clash.
        server = BackendServer.start(0);
        // Set before any activity is built, so the first request already goes to this server.
        AppConfig.SERVER_URL = server.url();
        // AppConfig holds static state. Resetting it keeps one test's details, login and lists out
        // of the next test.
        AppConfig.details = new AppDetails("", "", "", "", "", "", "", "");
        AppConfig.isLoggedIn = false;
        AppConfig.userProfile = new UserProfile("", "", "", "", "", "");
        AppConfig.wallpaperList = new ArrayList<>();
        AppConfig.detailItems = new ArrayList<>();
        AppConfig.colorList = new ArrayList<>();
        // Picasso takes its context from this provider, so images can load in the activities under
        // test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the main looper and its clock run until the condition holds, for at most 15 s.
     */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall time, not the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advancing the paused main looper by 100 ms runs due posts and delayed tasks. The
            // sleep gives background threads, such as server calls, real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Starts the activity that the given one asked for, as Android would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the activity started nothing, since the intent is then null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * First launch: the splash checks the app details with the server and opens the login screen.
     */
    protected LoginActivity firstLaunch() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return next(splash, LoginActivity.class);
    }

    /**
     * Logs in from the login screen and returns the home screen it opens.
     */
    protected MainActivity logIn(final LoginActivity login, String email, String password) throws Exception {
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.button_login).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, MainActivity.class);
    }

    /**
     * Skips the login: the home screen as a guest.
     */
    protected static MainActivity skipLogin(LoginActivity login) {
        login.findViewById(R.id.tv_login_skip).performClick();
        return next(login, MainActivity.class);
    }

    /**
     * Picks an item of the home screen's drawer.
     */
    protected static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Picks a drawer item and returns the fragment it shows over the dashboard.
     */
    protected static Fragment drawer(MainActivity main, int item, int title) {
        drawer(main, item);
        // Runs the pending fragment transaction, so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer's fragment is found by a tag that equals the text of its title string.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
    }

    /**
     * Sets the network the app sees (null for none) and returns the one it saw before.
     */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // Null means the app sees no network.
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    /**
     * A finger's tap in the middle of a row of a list (for lists that listen to touches).
     */
    protected static void touch(RecyclerView list, View row) {
        // The row's left and top are in the list's coordinates, which the list's touch events use
        // too.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so the list takes it as a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Number of rows a list shows, 0 while it has no adapter.
     */
    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Lays the activity's views out on a phone-sized screen so lists bind their rows.
     */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 1080 × 1920 px, a phone-sized screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
