/*
 * Types a query into the home toolbar's SearchView and follows it to the results screen. That is
 * SearchWallActivity, or SearchGIFActivity once the drawer has been switched to GIFs. results
 * waits until the screen's progress bar is gone, whether rows or the empty text appear, and then
 * lays the screen out so rows can be read and tapped. A tapped row opens the matching details
 * screen, whose view count shows which item was opened.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    /**
     * Submits the query in the search box of the home screen's toolbar.
     */
    private static void search(MainActivity main, String query) {
        // Running pending main-thread work first puts the toolbar menu in place before the search
        // item is looked up; setQuery's true argument submits the query at once.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
    }

    private static <T extends SearchWallActivity> T results(MainActivity main, Class<T> type) throws Exception {
        // Waits for the progress bar to be hidden, which happens whether the search found rows or
        // not.
        final T results = next(main, type);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return results.findViewById(R.id.pb_search).getVisibility() == View.GONE;
            }
        });
        layout(results);
        return results;
    }

    @Test
    public void findsWallpapers() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        search(main, "city");
        // The shared query is set as soon as the search is submitted, before the results screen is
        // read.
        assertEquals("city", AppConfig.searchQuery);
        SearchWallActivity results = results(main, SearchWallActivity.class);
        assertEquals("city", results.getSupportActionBar().getTitle());
        RecyclerView grid = results.findViewById(R.id.rv_search);
        // All three results come from the same category name, so the query matches through
        // category names as well as tags.
        assertEquals(Arrays.asList("City", "City", "City"), DetailTest.texts(grid, R.id.tv_wall_cat));
        DetailTest.tap(results, grid, 1, R.id.my_image_view);
        WallPaperDetailsActivity details = next(results, WallPaperDetailsActivity.class);
        // The second row's details show its view count, which shows the tap opened that row.
        assertEquals("260 views", DetailTest.text(details, R.id.tv_details_views));
    }

    @Test
    public void findsGifs() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        // Switching the drawer to GIFs sends the next search to the GIF results screen.
        drawer(main, R.id.nav_gifs, R.string.gifs);
        search(main, "funny");
        SearchGIFActivity results = results(main, SearchGIFActivity.class);
        assertEquals("funny", results.getSupportActionBar().getTitle());
        RecyclerView grid = results.findViewById(R.id.rv_search);
        assertEquals(2, rows(grid));
        DetailTest.tap(results, grid, 1, R.id.my_image_view);
        GIFsDetailsActivity details = next(results, GIFsDetailsActivity.class);
        assertEquals("890 views", DetailTest.text(details, R.id.tv_details_views));
    }

    @Test
    public void aQueryWithoutMatchesShowsTheEmptyText() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        search(main, "zebra");
        SearchWallActivity walls = results(main, SearchWallActivity.class);
        // With no matches, the empty text is shown and the grid is hidden, for both the wallpaper
        // and the GIF results.
        assertEquals(View.VISIBLE, walls.findViewById(R.id.tv_search_empty).getVisibility());
        assertEquals(View.GONE, walls.findViewById(R.id.rv_search).getVisibility());
        // The same home activity is reused, so the drawer switch decides which results screen
        // opens.
        drawer(main, R.id.nav_gifs, R.string.gifs);
        search(main, "zebra");
        SearchGIFActivity gifs = results(main, SearchGIFActivity.class);
        assertEquals(View.VISIBLE, gifs.findViewById(R.id.tv_search_empty).getVisibility());
        assertEquals(View.GONE, gifs.findViewById(R.id.rv_search).getVisibility());
    }
}
