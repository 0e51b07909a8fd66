/*
 * Drives the favourite hearts through Robolectric screens against the test server and checks what
 * the favourites screen lists afterwards. The first test signs in and toggles hearts on a GIF
 * grid, the home pager, home's latest row and the latest grid. It then opens the favourites from
 * the drawer and reads both of its tabs. The second test taps hearts and reloads the lists at
 * once, so the like replies arrive after their rows are gone. The third test taps a heart as a
 * guest, goes through the login dialog and login screen, then taps again on rows that were bound
 * before the login.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.galtadex.hdwallpapers.utils.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hearts on home and on the grids change the signed-in user's favourites.
 */
public class FavouriteTest extends ListTestCase {

    /**
     * Reads the bound view holder at an adapter position, so the list must be laid out first,
     * which is why each caller runs layout before this; an unbound position gives a null holder,
     * and the lookup would then throw.
     */
    private static LikeButton heart(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void heartsOnHomeAndTheGridsReachTheFavourites() throws Exception {
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        // the newest GIF (10); the grid tells the reply in a snackbar
        RecyclerView gifs = grid(shown(gifs(main)), 1);
        // Lays the grid out so its view holders exist for the heart lookup.
        layout(main);
        LikeButton gif = heart(gifs, 0, R.id.button_wall_fav);
        gif.performClick();
        // Waits for the snackbar, so the like reply has landed before the GIF screen is left.
        until(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        main.onBackPressed();

        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        // Home's rows load asynchronously, and the pager and row hearts are only there once they
        // have arrived.
        until(() -> rows(latest) > 0);
        layout(main);
        // the first featured wallpaper (4, Animals) is a favourite already: its heart takes it out
        LikeButton featured = main.findViewById(R.id.infinitViewPager)
                .findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").findViewById(R.id.button_pager_fav);
        // Precondition: the server already counts this wallpaper as a favourite, so the click
        // below removes it.
        assertTrue(featured.isLiked());
        featured.performClick();
        // the newest wallpaper (10, City) on home's row, the next (9, Nature) on the latest grid
        LikeButton row = heart(latest, 0, R.id.button_home_fav);
        row.performClick();
        RecyclerView walls = grid(tab(main, R.id.nav_bottom_latest), 1);
        layout(main);
        LikeButton wall = heart(walls, 1, R.id.button_wall_fav);
        wall.performClick();
        // These checks read only the buttons' own liked state; the server side is checked through
        // the favourites screen below.
        assertFalse(featured.isLiked());
        assertTrue(row.isLiked() && wall.isLiked() && gif.isLiked());

        Fragment favourites = drawer(main, R.id.nav_fav, R.string.favourites);
        RecyclerView favouriteWalls = DetailTest.tab(favourites, R.id.container_fav, 0);
        // Layout runs again on each poll because the favourite rows arrive asynchronously and must
        // be bound before their texts can be read.
        until(() -> {
            layout(main);
            return DetailTest.texts(favouriteWalls, R.id.tv_wall_cat).size() == 3;
        });
        // 12 (City) was a favourite before
        assertEquals(Arrays.asList("City", "City", "Nature"), DetailTest.texts(favouriteWalls, R.id.tv_wall_cat));

        // Switching to the GIF tab makes the favourites fragment load its second page.
        favourites.getView().findViewById(R.id.tv_tabs_gif).performClick();
        RecyclerView favouriteGifs = DetailTest.tab(favourites, R.id.container_fav, 1);
        // More than two rows means the two favourite GIFs (3 and 10) plus the list's footer row.
        until(() -> rows(favouriteGifs) > 2);
        layout(main);
        // Opening the first favourite GIF fills AppConfig.detailItems with the favourites GIF
        // list, in the order that is shown.
        click(main, favouriteGifs, 0, R.id.my_image_view);
        // 3 was a favourite before
        assertEquals("3", AppConfig.detailItems.get(0).getId());
        assertEquals("10", AppConfig.detailItems.get(1).getId());
        // Exactly two items shows the detail list holds the favourites only, not the whole GIF
        // list.
        assertEquals(2, AppConfig.detailItems.size());
    }

    @Test
    public void likesStillOnTheirWayWhenTheListsEmptyDoNotBreakTheScreen() throws Exception {
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        RecyclerView latest = main.findViewById(R.id.rv_home_latest);
        until(() -> rows(latest) > 0);
        // the latest grid's second wallpaper (9), then the colours' go button empties the grid
        View page = tab(main, R.id.nav_bottom_latest);
        RecyclerView walls = grid(page, 1);
        layout(main);
        // The like request for wallpaper 9 is still in flight when the go button clears and
        // refills the grid.
        heart(walls, 1, R.id.button_wall_fav).performClick();
        page.findViewById(R.id.button_colors_go).performClick();
        // the first featured wallpaper and the first on home's row, then the wall type empties home
        tab(main, R.id.nav_bottom_home);
        layout(main);
        main.findViewById(R.id.infinitViewPager).findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0")
                .findViewById(R.id.button_pager_fav).performClick();
        heart(latest, 0, R.id.button_home_fav).performClick();
        // The wall type button reloads home while the two like requests from the pager and the row
        // are still pending.
        main.findViewById(R.id.fab_wallType).performClick();
        View sections = main.findViewById(R.id.ll_main_home);
        until(() -> sections.getVisibility() == View.VISIBLE && rows(latest) > 0);
        // A like reply that lands after the reloads still shows its toast, and the test passes as
        // long as the screens above reloaded without throwing.
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHeartTappedBeforeLoggingInWorksOnceLoggedIn() throws Exception {
        firstLaunch();
        // The cid and cname extras make the splash open the category screen for category 3 instead
        // of home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                        .putExtra("cid", "3").putExtra("cname", "Abstract")).setup().get();
        until(splash::isFinishing);
        WallpaperByCatActivity byCategory = next(splash, WallpaperByCatActivity.class);
        RecyclerView walls = grid(byCategory.getWindow().getDecorView(), 1);
        layout(byCategory);
        // As a guest, the heart opens a dialog instead of sending a like; its positive button
        // leads to the login screen.
        heart(walls, 0, R.id.button_wall_fav).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog's click and the login screen's start are processed
        // before next reads the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        logIn(next(byCategory, LoginActivity.class), "anna@example.com", "anna123");
        // back on the category screen, whose rows were bound before the login
        LikeButton heart = heart(walls, 0, R.id.button_wall_fav);
        heart.performClick();
        // Waits for the server's reply, which proves the row's click handler now sees the
        // logged-in user.
        until(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heart.isLiked());
    }
}
