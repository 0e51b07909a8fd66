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
     * Lays the screen out at the phone's own size, where one page overflows a grid, and scrolls
     * the grid down as far as it goes.
     */
    static void scrollToEnd(Activity activity, RecyclerView grid) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        grid.scrollBy(0, 5000);
    }

    @Test
    public void latestGridLoadsTheNextPageAtItsEnd() throws Exception {
        MainActivity main = home();
        RecyclerView grid = grid(tab(main, R.id.nav_bottom_latest), 1);
        assertEquals(8 + 1, rows(grid));
        scrollToEnd(main, grid);
        until(() -> rows(grid) > 9);
        assertEquals(10 + 1, rows(grid));
        // the next page is empty: the end, where the footer goes
        scrollToEnd(main, grid);
        View footer = grid.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar);
        until(() -> footer.getVisibility() == View.GONE);
        assertEquals(10 + 1, rows(grid));
        layout(main);
        click(main, grid, 0, R.id.my_image_view);
        assertEquals(serverIds("get_latest", 0, "", "Portrait"), ids(AppConfig.wallpaperList));
    }

    @Test
    public void aGifTabAtItsEndLeavesTheOtherTabsPaging() throws Exception {
        MainActivity main = home();
        Fragment tabs = gifs(main);
        RecyclerView latest = grid(shown(tabs), 1);
        scrollToEnd(main, latest);
        until(() -> rows(latest) == 10 + 1);
        // the next page is empty: the end of this tab
        scrollToEnd(main, latest);
        View footer = latest.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar);
        until(() -> footer.getVisibility() == View.GONE);

        tabs.getView().findViewById(R.id.tv_gif_popular).performClick();
        RecyclerView popular = grid(shown(tabs), 1);
        assertEquals(8 + 1, rows(popular));
        scrollToEnd(main, popular);
        until(() -> rows(popular) == 10 + 1);
    }
}
