/*
 * Checks the dashboard's navigation: the bottom tabs and the pager kept in step, the drawer
 * entries for GIFs, favourites, about and login or logout, and the recent list. The screens opened
 * from the drawer appear in the activity's frame_layout container. The helper shown waits until
 * the fragment there has a list with an exact number of rows, a count that includes the footer
 * row. Login state lives in AppConfig statics and AppPreferences, and the logout test checks both,
 * then runs a fresh splash launch.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import app.gallery.GifTabsFragment;
import app.gallery.RecentFragment;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends AppTestCase {

    /**
     * The screen shown over the dashboard, once its list has the given number of rows.
     */
    private static Fragment shown(final MainActivity main, final int listRows) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Re-reads the top fragment on every poll, because the drawer can replace it while
                // the wait is running.
                Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                return top.getView() != null && rows((RecyclerView) top.getView().findViewById(R.id.rv_wall)) == listRows;
            }
        });
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void bottomTabsSwitchPagesAndTitles() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        BottomNavigationView tabs = main.findViewById(R.id.navigation_bottom);
        ViewPager pager = main.findViewById(R.id.vp_bottom);
        int[] items = {R.id.nav_bottom_home, R.id.nav_bottom_latest, R.id.nav_bottom_cat, R.id.nav_bottom_popular, R.id.nav_bottom_rated};
        String[] titles = {"Home", "Latest", "Categories", "Popular", "Top Rated"};
        // Walks the tabs from last to first, so that every click changes the pager, which starts
        // on home, page 0.
        for (int i = items.length - 1; i >= 0; i--) {
            tabs.findViewById(items[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], title(main));
        }
        // a swipe ends in the pager selecting the page
        pager.setCurrentItem(3);
        assertEquals(R.id.nav_bottom_popular, tabs.getSelectedItemId());
        assertEquals("Popular", title(main));
    }

    @Test
    public void drawerOpensGifs() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        drawer(main, R.id.nav_gifs);
        // the first page of the latest GIFs (the server's 8) and the list's footer row
        assertTrue(shown(main, 9) instanceof GifTabsFragment);
        assertEquals("GIFs", title(main));
    }

    @Test
    public void favouritesNeedALogin() throws Exception {
        final MainActivity guest = skipLogin(firstLaunch());
        // A guest sees the login prompt in place of the favourites tabs.
        drawer(guest, R.id.nav_fav);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return guest.findViewById(R.id.tv_fav_log) != null;
            }
        });
        assertEquals(View.VISIBLE, guest.findViewById(R.id.tv_fav_log).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.ll_fav).getVisibility());

        // For a guest this entry opens the login screen; once logged in, the same entry logs out,
        // as the last test below shows.
        drawer(guest, R.id.nav_login);
        MainActivity main = logIn(next(guest, LoginActivity.class), "anna@example.com", "anna123");
        drawer(main, R.id.nav_fav);
        // anna's two favourite wallpapers and the list's footer row
        shown(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_fav).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_fav_log).getVisibility());
    }

    @Test
    public void aboutShowsTheServersDetails() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        drawer(main, R.id.nav_about);
        final AboutActivity about = next(main, AboutActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Wallpaper Gallery".equals(((TextView) about.findViewById(R.id.textView_about_appname)).getText().toString());
            }
        });
        // The about screen fills its fields from the server, so the name is polled before the
        // e-mail is checked.
        assertEquals("support@example.com", ((TextView) about.findViewById(R.id.textView_about_email)).getText().toString());
    }

    @Test
    public void logoutForgetsTheLogin() throws Exception {
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        // Logging out finishes home and starts it again as a guest.
        drawer(main, R.id.nav_login);
        assertTrue(main.isFinishing());
        main = next(main, MainActivity.class);
        assertFalse(AppConfig.isLoggedIn);
        AppPreferences preferences = new AppPreferences(main);
        assertFalse(preferences.hasSavedLogin());
        // The saved session key is cleared to an empty string along with the saved login.
        assertEquals("", preferences.getSessionKey());

        // With nothing saved, a fresh splash launch ends on home with an empty profile id.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        next(splash, MainActivity.class);
        assertFalse(AppConfig.isLoggedIn);
        assertEquals("", AppConfig.userProfile.getId());
    }

    @Test
    public void recentListsAnOpenedWallpaper() throws Exception {
        final MainActivity main = skipLogin(firstLaunch());
        final RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(latest) > 0;
            }
        });
        layout(main);
        // Row 0 is the first child only after the layout above has bound it.
        latest.getChildAt(0).findViewById(R.id.iv_home_latest).performClick();
        // Opening the detail screen is what adds the wallpaper to the recent list.
        next(main, WallPaperDetailsActivity.class);

        main.findViewById(R.id.button_recent_all).performClick();
        // the opened wallpaper and the list's footer row
        assertTrue(shown(main, 2) instanceof RecentFragment);
        assertEquals("Recent Wallpapers", title(main));
    }
}
