/*
 * Covers the categories page: opening a category, keeping its title when the screen turns, going
 * back to the dashboard, filtering categories through the toolbar search, and opening a category
 * that the splash receives in its extras. untilRows and top read the list and the fragment afresh
 * on each poll, so they follow fragment and activity changes.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import app.gallery.CategoryFragment;
import app.gallery.DashboardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the app and server set up fresh by AppTestCase for each test.
 */
public class CategoryTest extends AppTestCase {

    /**
     * Looks up rv_wall under the given root on every poll, so it works for a fragment's view or an
     * activity's decor view; an exact count is required, so any other number times out after 15 s.
     */
    private static void untilRows(final View screen, final int count) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows((RecyclerView) screen.findViewById(R.id.rv_wall)) == count;
            }
        });
    }

    /**
     * Whatever fragment currently fills the home screen's main frame.
     */
    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void categoriesPageOpensACategory() throws Exception {
        LoginActivity login = firstLaunch();
        login.findViewById(R.id.tv_login_skip).performClick();
        // Built through a controller rather than skipLogin so the test can recreate the same
        // activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.navigation_bottom).findViewById(R.id.nav_bottom_cat).performClick();
        final RecyclerView categories = main.findViewById(R.id.rv_cat);
        // Waits for all four category rows before laying out, since the tap needs bound child
        // views.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(categories) == 4;
            }
        });
        layout(main);
        // The second laid-out row, which the assertions below show to be City.
        touch(categories, categories.getChildAt(1));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return top(main) instanceof CategoryFragment;
            }
        });
        // City's three portrait wallpapers and the list's footer row
        untilRows(top(main).getView(), 4);
        assertEquals("City", main.getSupportActionBar().getTitle().toString());

        // the screen turns once home's wall-type hint has shown (HomeFragment fails before that)
        until(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup content = main.findViewById(android.R.id.content);
                return content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView;
            }
        });
        // recreate runs the activity through a configuration change, and the category title must
        // survive it.
        final MainActivity turned = controller.recreate().get();
        assertEquals("City", turned.getSupportActionBar().getTitle().toString());

        // Back removes the category fragment, so the dashboard must come back visible with its own
        // title.
        turned.onBackPressed();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return top(turned) instanceof DashboardFragment;
            }
        });
        assertTrue(top(turned).isVisible());
        assertEquals("Categories", turned.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void searchTextFiltersTheCategoriesAndATapOpensTheFoundOne() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        main.findViewById(R.id.nav_bottom_cat).performClick();
        RecyclerView categories = main.findViewById(R.id.rv_cat);
        until(() -> rows(categories) == 4);
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // The search view is expanded so the query applies; passing false filters without
        // submitting.
        search.setIconified(false);
        search.setQuery("abs", false);
        // "abs" matches only one of the four categories.
        until(() -> rows(categories) == 1);
        layout(main);
        // After filtering, the first child is the one match, Abstract.
        touch(categories, categories.getChildAt(0));
        until(() -> top(main) instanceof CategoryFragment);
        assertEquals("Abstract", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void splashOpensThePassedCategoryAndBackGoesHome() throws Exception {
        // A first launch runs beforehand, so this splash is a later launch.
        firstLaunch();
        // The cid and cname extras make the splash open that category's screen directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("cid", "3").putExtra("cname", "Abstract");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        WallpaperByCatActivity byCategory = next(splash, WallpaperByCatActivity.class);
        assertEquals("Abstract", byCategory.getSupportActionBar().getTitle().toString());
        // Abstract's two portrait wallpapers and the list's footer row
        untilRows(byCategory.getWindow().getDecorView(), 3);

        // nothing is behind this screen, so back opens the home screen
        byCategory.onBackPressed();
        // Back from a screen with nothing behind it has to start MainActivity.
        next(byCategory, MainActivity.class);
        assertTrue(byCategory.isFinishing());
    }
}
