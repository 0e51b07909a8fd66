package in.galtadex.hdwallpapers.actresswallpapers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.wallpaper.adapter.ColorAdapter;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import static org.junit.Assert.assertEquals;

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
        assertEquals("4,1", ((ColorAdapter) chips.getAdapter()).getSelectedColorIds());

        page.findViewById(R.id.button_colors_go).performClick();
        List<String> expected = serverIds("get_latest", 1, "4,1", "Portrait");
        until(() -> rows(grid) == expected.size() + 1);
        layout(main);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < expected.size(); i++) {
            shown.add(AppConfig.wallpaperList.get(click(main, grid, i, R.id.my_image_view)).getId());
        }
        assertEquals(expected, shown);
        // the detail screen pages through the filtered list only
        assertEquals(expected, ids(AppConfig.wallpaperList));
    }

    @Test
    public void wallTypeButtonCyclesTypesAndReloadsHome() throws Exception {
        MainActivity main = home();
        View sections = main.findViewById(R.id.ll_main_home);
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        for (String type : new String[]{"Landscape", "Square", "Portrait"}) {
            main.findViewById(R.id.fab_wallType).performClick();
            until(() -> sections.getVisibility() == View.VISIBLE);
            assertEquals(type, new AppPreferences(main).getOrientation());
            layout(main);
            click(main, latest, 0, R.id.iv_home_latest);
            assertEquals(serverIds("get_latest", 1, "", type), ids(AppConfig.wallpaperList));
        }
    }
}
