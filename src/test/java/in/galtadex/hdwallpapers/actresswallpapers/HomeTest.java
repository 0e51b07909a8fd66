package in.galtadex.hdwallpapers.actresswallpapers;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import app.gallery.DashboardFragment;
import app.gallery.RecentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ListTestCase {

    @Test
    public void homeShowsTheServersSections() throws Exception {
        final MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        final RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        until(() -> rows(latest) > 0);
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
        main.findViewById(R.id.button_latest_all).performClick();
        assertEquals(1, DashboardFragment.viewPager.getCurrentItem());
        assertEquals("Latest", main.getSupportActionBar().getTitle());

        main.findViewById(R.id.button_recent_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Recent Wallpapers") instanceof RecentFragment);
        assertEquals("Recent Wallpapers", main.getSupportActionBar().getTitle());
    }
}
