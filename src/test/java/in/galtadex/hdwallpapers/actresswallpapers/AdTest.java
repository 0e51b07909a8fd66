/*
 * Checks where the wallpaper and GIF grids put native-ad slots once the server's app details
 * switch native ads on. Each test first sets the ad switch and interval on the server, then
 * launches the app. It then opens a grid with helpers inherited from the base class and reads the
 * slot positions from the adapter's view types. The last test skips the server and feeds four
 * adapters directly with 1001 items and a trailing null.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.wallpaper.adapter.ImageWallAdapter;
import app.wallpaper.adapter.ImageWallAdapter2;
import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.adapter.WallpaperAdapter2;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * With native ads on in the app details, the grids leave a slot after every interval of items,
 * but none after the last item of the last page. The ad stand-ins deliver no ad to fill one.
 */
public class AdTest extends ListTestCase {

    /**
     * Each test calls this before launching, so the details the splash fetches already carry the
     * native-ad switch and its interval.
     */
    private void adsEvery(String interval) throws Exception {
        server.app.put("admob_native", "true").put("admob_native_interval", interval);
    }

    /**
     * Walks every row the adapter reports, footer included, and keeps the positions whose view
     * type is below -1, which this test treats as ad slots.
     */
    private static List<Integer> slots(RecyclerView grid) {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < rows(grid); i++) {
            if (grid.getAdapter().getItemViewType(i) < -1) {
                slots.add(i);
            }
        }
        return slots;
    }

    /**
     * Two pages of ten items (8 and 2) with a slot every 5: one slot, then the footer.
     */
    private static void pageTwice(MainActivity main, RecyclerView grid) throws Exception {
        // First page: 8 items, 1 slot after the fifth item (position 5) and 1 footer row, so 10
        // rows.
        assertEquals(8 + 1 + 1, rows(grid));
        assertEquals(Collections.singletonList(5), slots(grid));
        scrollToEnd(main, grid);
        // The first page gives exactly 10 rows, so a count above 10 means the second page has
        // arrived.
        until(() -> rows(grid) > 10);
        // Ten items would put a second slot after the tenth item, at position 11, but that item
        // ends the last page, so there are 12 rows and the only slot is still at 5.
        assertEquals(10 + 1 + 1, rows(grid));
        assertEquals(Collections.singletonList(5), slots(grid));
    }

    @Test
    public void wallpaperGridLeavesEmptySlots() throws Exception {
        adsEvery("5");
        MainActivity main = home();
        RecyclerView grid = grid(tab(main, R.id.nav_bottom_latest), 1);
        pageTwice(main, grid);
        // Rows bind only after layout; without it the holder for position 5 would be null.
        layout(main);
        ViewGroup slot = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.rl_native_ad);
        // The slot's container exists but stays empty because no ad arrives to fill it.
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void gifGridHasNoSlotAfterItsLastGif() throws Exception {
        adsEvery("5");
        MainActivity main = home();
        pageTwice(main, grid(shown(gifs(main)), 1));
    }

    @Test
    public void favouriteGifsHaveNoSlotAfterTheLastGif() throws Exception {
        // An interval of 1 asks for a slot after every GIF, so any slot would show up here.
        adsEvery("1");
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        RecyclerView gifs = favouriteGifs(main);
        // anna's one favourite GIF and the footer
        assertEquals(Collections.emptyList(), slots(gifs));
        assertEquals(1 + 1, rows(gifs));
    }

    @Test
    public void rowsPastAThousandAreStillWallpapersAndNullsAds() {
        // The activity only serves as a context for inflating rows.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<Wallpaper> walls = new ArrayList<>();
        ArrayList<GifItem> gifs = new ArrayList<>();
        for (int i = 0; i < 1001; i++) {
            walls.add(new Wallpaper("" + i, "1", "Nature", "w.jpg", "w.jpg", "", "0", "0", "0", "0", "", "Portrait", false));
            gifs.add(new GifItem("" + i, "g.gif", "0", "0", "0", "", "", false));
        }
        // The null entry sits at position 1001, right after the real item at 1000.
        walls.add(null);
        gifs.add(null);
        // onCreateViewHolder needs a parent to inflate rows against.
        ViewGroup parent = new FrameLayout(activity);
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{
                new WallpaperAdapter2(activity, "Portrait", walls, null), new ImageWallAdapter2(activity, "Portrait", walls, null),
                new WallpaperAdapter(activity, gifs, null), new ImageWallAdapter(activity, gifs, null)}) {
            // Position 1000 holds a real item, so every adapter must build an image row for it
            // even past a thousand rows.
            assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1000)).itemView.findViewById(R.id.my_image_view));
            // The null at 1001 must give an ad-slot row, so the view type depends on the entry
            // being null and not on the position.
            assertNotNull(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1001)).itemView.findViewById(R.id.rl_native_ad));
        }
    }
}
