/*
 * Checks that the colour chips and the wall type button filter the wallpaper lists, comparing each
 * list with serverIds, which sends the same list request straight to the server.
 * AppConfig.wallpaperList holds the list that the detail screen pages through. Each click on a row
 * starts the detail screen, and click returns the "pos" index into that list, so a row's id is
 * read from it. The last test repeats a first launch as a guest after changing which wall types
 * the server enables.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.adapter.ColorAdapter;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists follow the colours and the wall type the user picks.
 */
public class FilterTest extends ListTestCase {

    @Test
    public void colourChipsThenGoListOnlyWallpapersOfThoseColours() throws Exception {
        MainActivity main = home();
        View page = tab(main, R.id.nav_bottom_latest);
        RecyclerView grid = grid(page, 1);
        layout(main);
        RecyclerView chips = page.findViewById(R.id.rv_wall_colors);
        // Green, Yellow, Green again (cleared), Red
        tap(chips, 2);
        tap(chips, 3);
        tap(chips, 2);
        tap(chips, 0);
        // Only the two chips still selected remain, in the order they were tapped; the cleared
        // Green chip is dropped.
        assertEquals("4,1", ((ColorAdapter) chips.getAdapter()).getSelectedColorIds());

        page.findViewById(R.id.button_colors_go).performClick();
        List<String> expected = serverIds("get_latest", 1, "4,1", "Portrait");
        // The extra row is the list's footer, so the grid shows exactly the server's first
        // filtered page.
        until(() -> rows(grid) == expected.size() + 1);
        layout(main);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            // Each click returns the position the detail screen was asked to open, and that
            // position is mapped to a wallpaper id.
            shown.add(AppConfig.wallpaperList.get(click(main, grid, i, R.id.my_image_view)).getId());
        }
        assertEquals(expected, shown);
        // the detail screen pages through the filtered list only
        assertEquals(expected, ids(AppConfig.wallpaperList));
    }

    @Test
    public void wallTypeButtonCyclesTypesAndReloadsHomeAndTheLists() throws Exception {
        MainActivity main = home();
        // the hint on the button shows on the first home screen
        ViewGroup content = main.findViewById(android.R.id.content);
        // The hint view is added last to the content frame, so the test polls the last child until
        // it appears.
        until(() -> content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        assertTrue(content.getChildAt(content.getChildCount() - 1).isShown());
        View sections = main.findViewById(R.id.ll_main_home);
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        RecyclerView grid = grid(tab(main, R.id.nav_bottom_latest), 1);
        // Each tap moves the type one step on from portrait, so three taps pass through landscape
        // and square and end back on portrait.
        for (String type : new String[]{"Landscape", "Square", "Portrait"}) {
            tab(main, R.id.nav_bottom_home);
            main.findViewById(R.id.fab_wallType).performClick();
            until(() -> sections.getVisibility() == View.VISIBLE);
            // The chosen type is saved to the preferences before the home sections show again.
            assertEquals(type, new AppPreferences(main).getOrientation());
            List<String> expected = serverIds("get_latest", 1, "", type);
            layout(main);
            // Opening home's first latest wallpaper exposes the list home loaded, which must match
            // the server's unfiltered first page for this type.
            click(main, latest, 0, R.id.iv_home_latest);
            assertEquals(expected, ids(AppConfig.wallpaperList));

            // The old adapter is kept so the wait can tell a reloaded grid from stale rows, which
            // would already meet rows(grid) > 1.
            RecyclerView.Adapter<?> before = grid.getAdapter();
            tab(main, R.id.nav_bottom_latest);
            until(() -> grid.getAdapter() != before && rows(grid) > 1);
            layout(main);
            click(main, grid, 0, R.id.my_image_view);
            assertEquals(expected, ids(AppConfig.wallpaperList));
        }
        // back on portrait, its hint does not show again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof ShowcaseView && content.getChildAt(i).isShown());
        }
    }

    @Test
    public void twoQuickWallTypeTapsFillHomeWithTheLastTypeOnly() throws Exception {
        MainActivity main = home();
        View button = main.findViewById(R.id.fab_wallType);
        button.performClick();
        // Two taps in a row go from portrait through landscape to square, so the landscape reply
        // can still be in flight when the square request is sent.
        button.performClick();
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        List<String> expected = serverIds("get_latest", 1, "", "Square");
        until(() -> {
            layout(main);
            // The poll retries until home's first row opens position 0 of a list equal to the
            // square page, so a landscape reply that briefly fills home does not end the test.
            return rows(latest) > 0 && click(main, latest, 0, R.id.iv_home_latest) == 0
                    && ids(AppConfig.wallpaperList).equals(expected);
        });
    }

    /**
     * A first launch again, with the wall types the server now enables, as a guest.
     */
    private View wallTypeButton(String portrait, String landscape) throws Exception {
        // Sets the server's flags for which types are enabled before the app reads them on launch.
        server.app.put("portrait", portrait).put("landscape", landscape);
        new AppPreferences(RuntimeEnvironment.getApplication()).setLoginRequired(true);
        return skipLogin(firstLaunch()).findViewById(R.id.fab_wallType);
    }

    @Test
    public void wallTypesFollowTheEnabledOnes() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // no landscape: portrait and square take turns
        View button = wallTypeButton("true", "false");
        // With landscape off, the cycle has only portrait and square, so each tap swaps between
        // the two.
        button.performClick();
        assertEquals("Square", prefs.getOrientation());
        button.performClick();
        assertEquals("Portrait", prefs.getOrientation());
        // no portrait: a saved portrait turns landscape
        assertEquals(View.VISIBLE, wallTypeButton("false", "true").getVisibility());
        assertEquals("Landscape", prefs.getOrientation());
        // square alone: the only type, with no button to change it
        assertEquals(View.GONE, wallTypeButton("false", "false").getVisibility());
        assertEquals("Square", prefs.getOrientation());
    }
}
