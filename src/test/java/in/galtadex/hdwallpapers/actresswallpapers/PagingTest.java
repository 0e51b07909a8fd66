package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;

/**
 * Grids ask for the next page when scrolled to their end (the server's pages hold 8 rows, and
 * each wall type has 10 wallpapers, the GIFs 10).
 */
public class PagingTest extends ListTestCase {

    /**
     * Scrolls on at the end of a grid's last page: the next page is empty, so the footer goes.
     */
    private static void scrollPastTheEnd(Activity activity, RecyclerView grid) throws Exception {
        scrollToEnd(activity, grid);
        View footer = grid.findViewHolderForAdapterPosition(rows(grid) - 1).itemView.findViewById(R.id.progressBar);
        until(() -> footer.getVisibility() == View.GONE);
    }

    @Test
    public void latestGridLoadsTheNextPageAtItsEnd() throws Exception {
        MainActivity main = home();
        RecyclerView grid = grid(tab(main, R.id.nav_bottom_latest), 1);
        // First page: 8 rows plus the progress footer.
        assertEquals(8 + 1, rows(grid));
        scrollToEnd(main, grid);
        // Waits until the first page's 9 rows grow; the second page adds the last 2 of 10.
        until(() -> rows(grid) > 9);
        assertEquals(10 + 1, rows(grid));
        scrollPastTheEnd(main, grid);
        assertEquals(10 + 1, rows(grid));
        layout(main);
        click(main, grid, 0, R.id.my_image_view);
        // Page 0 is the whole list, so the opened list holds every loaded row in server order.
        assertEquals(serverIds("get_latest", 0, "", "Portrait"), ids(AppConfig.wallpaperList));
    }

    @Test
    public void aGifTabAtItsEndLeavesTheOtherTabsPaging() throws Exception {
        MainActivity main = home();
        Fragment tabs = gifs(main);
        RecyclerView latest = grid(shown(tabs), 1);
        scrollToEnd(main, latest);
        until(() -> rows(latest) == 10 + 1);
        scrollPastTheEnd(main, latest);

        tabs.getView().findViewById(R.id.tv_gif_popular).performClick();
        RecyclerView popular = grid(shown(tabs), 1);
        // The popular tab starts at its own first page, although the latest tab has run out.
        assertEquals(8 + 1, rows(popular));
        scrollToEnd(main, popular);
        until(() -> rows(popular) == 10 + 1);
    }
}
