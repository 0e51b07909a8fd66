/*
 * Checks that lists the app has shown once online come back from what it stored when the home
 * screen starts again with no network. Each test first opens a screen online, which fills the
 * store and the shared lists in AppConfig, then calls restartOffline and taps a stored row. The
 * expected ids come from serverIds, the order the backend gives for the same request. A tap fills
 * AppConfig.wallpaperList, or AppConfig.detailItems for GIFs, and the position the tap returns
 * indexes into that list.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;

/**
 * Lists seen online come back from the local store when the app starts without a network.
 */
public class OfflineTest extends ListTestCase {

    /**
     * Loses the network and starts the home screen again.
     */
    private static MainActivity restartOffline() {
        // Dropping the network before the activity is built means its start sees no connection, so
        // every list it shows has to come from the store.
        network(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tests tap rows straight after this, and a RecyclerView only has view holders to find
        // once it has been laid out.
        layout(main);
        return main;
    }

    /**
     * Opening two latest wallpapers online is what makes them recent, so the offline home screen
     * has a recent section to show.
     */
    @Test
    public void homeOfflineShowsTheStoredSections() throws Exception {
        MainActivity main = home();
        layout(main);
        List<String> latest = serverIds("get_latest", 1, "", "Portrait");
        // open the first latest wallpaper and page on to the second: both become recent
        int pos = click(main, (RecyclerView) main.findViewById(R.id.rv_home_latest), 0, R.id.iv_home_latest);
        ((ViewPager) Robolectric.buildActivity(WallPaperDetailsActivity.class, new Intent().putExtra("pos", pos))
                .setup().get().findViewById(R.id.viewpager_details)).setCurrentItem(1);

        // Every section checked below was loaded by the online home() call above.
        MainActivity offline = restartOffline();
        // The recent section is visible only because two wallpapers were opened online.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_recent).getVisibility());
        click(offline, (RecyclerView) offline.findViewById(R.id.rv_home_recent), 0, R.id.iv_home_latest);
        // Recent rows come newest-viewed first: latest[0] was opened and the pager then moved to
        // latest[1], so the list reads [latest[1], latest[0]].
        assertEquals(Arrays.asList(latest.get(1), latest.get(0)), ids(AppConfig.wallpaperList));
        click(offline, (RecyclerView) offline.findViewById(R.id.rv_home_latest), 0, R.id.iv_home_latest);
        // Only the first latest.size() entries are compared, so stored rows after the first page
        // don't fail the check.
        assertEquals(latest, ids(AppConfig.wallpaperList).subList(0, latest.size()));
        // popular rows are stored with the latest ones and sorted by views
        click(offline, (RecyclerView) offline.findViewById(R.id.rv_home_popular), 0, R.id.iv_home_latest);
        // Page 0 asks the server for the whole most-viewed list, not one page of it.
        assertEquals(serverIds("get_wallpaper_most_viewed", 0, "", "Portrait"), ids(AppConfig.wallpaperList));
        // the stub's two featured portrait wallpapers
        assertEquals(2, ((ViewPager) offline.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
    }

    /**
     * The online grid(...) call loads the latest grid's first page, which is what the offline grid
     * must show again.
     */
    @Test
    public void dashboardGridOfflineOpensTheTappedWallpaper() throws Exception {
        grid(tab(home(), R.id.nav_bottom_latest), 1);
        MainActivity offline = restartOffline();
        RecyclerView grid = grid(tab(offline, R.id.nav_bottom_latest), 1);
        layout(offline);
        List<String> latest = serverIds("get_latest", 1, "", "Portrait");
        // The extra row is the footer, the grid's last position, which holds the progress bar.
        assertEquals(latest.size() + 1, rows(grid));
        int pos = click(offline, grid, 3, R.id.my_image_view);
        // The fourth row (index 3) must open the fourth stored wallpaper, matched through the
        // position that click returns.
        assertEquals(latest.get(3), AppConfig.wallpaperList.get(pos).getId());
    }

    /**
     * Works like the latest-grid test, but GIF taps fill AppConfig.detailItems instead of
     * wallpaperList.
     */
    @Test
    public void gifGridOfflineOpensTheTappedGif() throws Exception {
        grid(shown(gifs(home())), 1);
        MainActivity offline = restartOffline();
        RecyclerView grid = grid(shown(gifs(offline)), 1);
        layout(offline);
        List<String> gifs = serverIds("get_latest_gif", 1, "", "");
        assertEquals(gifs.size() + 1, rows(grid));
        int pos = click(offline, grid, 2, R.id.my_image_view);
        assertEquals(gifs.get(2), AppConfig.detailItems.get(pos).getId());
    }

    @Test
    public void categoriesOfflineOpenTheTappedCategory() throws Exception {
        RecyclerView online = tab(home(), R.id.nav_bottom_cat).findViewById(R.id.rv_cat);
        // The categories load asynchronously, so the test waits until at least one row has arrived
        // before going on.
        until(() -> rows(online) > 0);
        // a fetch that fails leaves the stored categories as they were
        server.stop();
        View failed = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.nav_bottom_cat);
        // The failed fetch shows the empty text, and the offline run below still expects all 4
        // stored categories, so a failure must not clear the store.
        until(() -> failed.findViewById(R.id.tv_empty_cat).getVisibility() == View.VISIBLE);
        MainActivity offline = restartOffline();
        View page = tab(offline, R.id.nav_bottom_cat);
        layout(offline);
        RecyclerView stored = page.findViewById(R.id.rv_cat);
        // Four rows means all the categories stored on the online visit.
        assertEquals(4, rows(stored));
        tap(stored, 2);
        // the stub's third category
        assertEquals("Abstract", offline.getSupportActionBar().getTitle());
    }

    @Test
    public void favouriteGifsOfflineOpenTheTappedOne() throws Exception {
        // The favourite GIFs are opened once while signed in, which stores them before the network
        // goes away.
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        favouriteGifs(main);
        network(null);
        // The same activity is reused here rather than restarted, so only the favourites fetch
        // runs without a network.
        RecyclerView stored = favouriteGifs(main);
        layout(main);
        // anna's one favourite GIF
        assertEquals("3", AppConfig.detailItems.get(click(main, stored, 0, R.id.my_image_view)).getId());
    }
}
