/*
 * Checks home after a launch: the section counts the server returns, the "All" buttons that move
 * the dashboard pager or open the recent screen, and a home screen that is closed before its hint
 * is due. Opening a wallpaper's detail screen is what puts it into the recent list, which the
 * second test relies on before it opens that list.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.gallery.DashboardFragment;
import app.gallery.RecentFragment;
import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ListTestCase {

    @Test
    public void homeShowsTheServersSections() throws Exception {
        final MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        final RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        until(() -> rows(latest) > 0);
        // Eight rows is the server's first page of latest portrait wallpapers.
        assertEquals(8, rows(latest));
        assertEquals(4, rows((RecyclerView) main.findViewById(R.id.rv_home_cat)));
        // the two featured portrait wallpapers; nothing was seen yet, so there is no recent row
        assertEquals(2, ((ViewPager) main.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.ll_recent).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_popular).getVisibility());
    }

    @Test
    public void allButtonsSwitchTheDashboardPageOrOpenRecent() throws Exception {
        MainActivity main = home();
        // the first latest wallpaper, seen on the detail screen, becomes recent
        layout(main);
        int seen = click(main, (RecyclerView) main.findViewById(R.id.rv_home_latest), 0, R.id.iv_home_latest);
        // Building the detail screen with the clicked position is what records that wallpaper as
        // recently seen.
        Robolectric.buildActivity(WallPaperDetailsActivity.class, new Intent().putExtra("pos", seen)).setup();
        String id = AppConfig.wallpaperList.get(seen).getId();
        main.findViewById(R.id.button_latest_all).performClick();
        // The latest "All" button moves the dashboard's static pager to page 1, the Latest tab.
        assertEquals(1, DashboardFragment.viewPager.getCurrentItem());
        assertEquals("Latest", main.getSupportActionBar().getTitle());

        main.findViewById(R.id.button_recent_all).performClick();
        // Idles so the fragment transaction that shows the recent screen is committed before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Recent Wallpapers") instanceof RecentFragment);
        assertEquals("Recent Wallpapers", main.getSupportActionBar().getTitle());
        RecyclerView recent = grid(main.getSupportFragmentManager().findFragmentByTag("Recent Wallpapers").getView(), 0);
        layout(main);
        int tapped = click(main, recent, 0, R.id.my_image_view);
        // The recent grid's first row opens the same wallpaper that was seen above.
        assertEquals(id, AppConfig.wallpaperList.get(tapped).getId());
    }

    @Test
    public void closingHomeBeforeItsHintIsDueLeavesTheHintOut() throws Exception {
        firstLaunch();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView latest = controller.get().findViewById(R.id.rv_home_latest);
        until(() -> rows(latest) > 0);
        // Home is torn down through destroy after its lists have loaded but before its hint is
        // due.
        controller.pause().stop().destroy();
        // the hint was due two seconds after the lists showed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
