package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.model.Wallpaper;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests of the lists: reaching the dashboard, its pages and rows, and the
 * server's own answer to compare a list with.
 */
public abstract class ListTestCase extends AppTestCase {

    /**
     * First launch, skipping the login, up to the home page with its sections loaded.
     */
    protected MainActivity home() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // Home's latest row filling is taken as the sign that its sections have loaded.
        until(() -> rows(latest) > 0);
        return main;
    }

    /**
     * Taps a tab of the bottom bar and returns the page it shows.
     */
    protected static View tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        return shown(main.getSupportFragmentManager().findFragmentByTag("dashboard"));
    }

    /**
     * The page a pager fragment shows.
     */
    protected static View shown(Fragment host) {
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            // The user-visible hint marks the pager's current page. If no page has it yet, the
            // result is null.
            if (page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * Waits until the grid of a page shows more than n rows.
     */
    protected static RecyclerView grid(View page, int n) throws Exception {
        RecyclerView grid = page.findViewById(R.id.rv_wall);
        until(() -> rows(grid) > n);
        return grid;
    }

    /**
     * Touches a row of a list the way a finger does (for lists that listen to touches).
     */
    protected static void tap(RecyclerView list, int position) {
        // findViewByPosition gives null for a row that is not laid out, so call layout first.
        touch(list, list.getLayoutManager().findViewByPosition(position));
    }

    /**
     * Clicks a view of a list row and returns the position the detail screen is asked to show.
     */
    protected static int click(Activity from, RecyclerView list, int position, int view) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        // The started intent is only recorded, and a missing "pos" extra reads as -1.
        return shadowOf(from).getNextStartedActivity().getIntExtra("pos", -1);
    }

    protected static List<String> ids(List<Wallpaper> wallpapers) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            ids.add(wallpaper.getId());
        }
        return ids;
    }

    /**
     * Opens the GIFs from the drawer and returns their tabs.
     */
    protected static Fragment gifs(MainActivity main) {
        return drawer(main, R.id.nav_gifs, R.string.gifs);
    }

    /**
     * Opens the favourites from the drawer, then their GIF tab, and waits for its rows.
     */
    protected static RecyclerView favouriteGifs(MainActivity main) throws Exception {
        Fragment favourites = drawer(main, R.id.nav_fav, R.string.favourites);
        favourites.getView().findViewById(R.id.tv_tabs_gif).performClick();
        RecyclerView gifs = DetailTest.tab(favourites, R.id.container_fav, 1);
        until(() -> rows(gifs) > 1);
        return gifs;
    }

    /**
     * Lays the screen out at the phone's own size, where one page overflows a grid, and scrolls
     * the grid down as far as it goes.
     */
    protected static void scrollToEnd(Activity activity, RecyclerView grid) {
        View root = activity.getWindow().getDecorView();
        // An exact 320 by 470 size makes the grid taller than the screen, so the scroll has room
        // to move.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        // 5000 pixels is more than the grid can scroll, so it stops at the last row.
        grid.scrollBy(0, 5000);
    }

    /**
     * Ids of the rows the server answers a list request with (colours, wall type).
     */
    protected static List<String> serverIds(String method, int page, String colors, String type) throws Exception {
        AppUtils api = new AppUtils(RuntimeEnvironment.getApplication());
        // The test asks the same server with the app's own request builder. The trailing empty
        // strings fill the parameters a list request leaves unset.
        JSONArray rows = new JSONObject(NetworkRequest.postRequest(AppConfig.SERVER_URL,
                api.getApiRequest(method, page, colors, type, "", "", "", "", "", "", "", "", "", "")))
                .getJSONArray("HD_WALLPAPER");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // Rows without an id are left out.
            if (rows.getJSONObject(i).has("id")) {
                ids.add(rows.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }
}
