/*
 * Opens wallpaper and GIF detail screens from the home row, the popular tab and the GIF tabs, then
 * checks what they show. The tests also cover swiping to the next wallpaper, rating, tags,
 * favourites, the guest's login prompt and the recent list. The helpers wait for rows, lay the
 * screen out and only then reach into bound views, because unbound rows have no views.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DetailTest extends AppTestCase {

    /**
     * Waits for the list's rows (more than the footer some grids add), lays the screen out and
     * taps the view of the row at position.
     */
    static void tap(Activity activity, final RecyclerView list, int position, int viewId) throws Exception {
        // More than one row, because some grids show only a footer until data arrives.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) > 1;
            }
        });
        layout(activity);
        // The holder is null if that position was not laid out on the 1080 x 1920 screen, which
        // then throws here.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /**
     * From the home screen's latest row, the wallpaper at position.
     */
    static WallPaperDetailsActivity openLatest(MainActivity main, int position) throws Exception {
        tap(main, (RecyclerView) main.findViewById(R.id.rv_home_latest), position, R.id.iv_home_latest);
        return next(main, WallPaperDetailsActivity.class);
    }

    /**
     * The grid of page position in a fragment's pager of tabs.
     */
    static RecyclerView tab(Fragment host, int pagerId, int position) {
        // Pager fragments are tagged "android:switcher:<pager id>:<position>"; a page that was
        // never created has no fragment, and the lookup throws.
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position)
                .getView().findViewById(R.id.rv_wall);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Texts of the view id in the rows the list shows.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached children count, so only rows bound by the last layout; rows lacking the
        // view, such as a footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void opensFromHomeAndSwipesToTheNext() throws Exception {
        // Latest position 1 is the Nature wallpaper with 405 views.
        WallPaperDetailsActivity details = openLatest(logIn(firstLaunch(), "anna@example.com", "anna123"), 1);
        assertEquals("Nature", text(details, R.id.tv_details_cat));
        assertEquals("405 views", text(details, R.id.tv_details_views));
        layout(details);
        ViewPager pager = details.findViewById(R.id.viewpager_details);
        pager.beginFakeDrag();
        // A leftward drag of 700 px, over half the 1080 px width, settles on the next wallpaper.
        pager.fakeDragBy(-700);
        pager.endFakeDrag();
        assertEquals("Animals", text(details, R.id.tv_details_cat));
        assertEquals("610 views", text(details, R.id.tv_details_views));
    }

    @Test
    public void opensFromThePopularTab() throws Exception {
        MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        main.findViewById(R.id.nav_bottom_popular).performClick();
        Fragment dashboard = main.getSupportFragmentManager().findFragmentByTag("dashboard");
        // Position 1 of this tab's grid is the same Animals wallpaper that the swipe above
        // reaches.
        tap(main, tab(dashboard, R.id.vp_bottom, 3), 1, R.id.my_image_view);
        WallPaperDetailsActivity details = next(main, WallPaperDetailsActivity.class);
        assertEquals("Animals", text(details, R.id.tv_details_cat));
        assertEquals("610 views", text(details, R.id.tv_details_views));
    }

    @Test
    public void ratingShowsTheServersNewAverage() throws Exception {
        final WallPaperDetailsActivity details = openLatest(logIn(firstLaunch(), "anna@example.com", "anna123"), 0);
        assertEquals("3.5", text(details, R.id.tv_details_rate));
        layout(details);
        View bar = details.findViewById(R.id.rb_details);
        long time = SystemClock.uptimeMillis();
        // The last pixel of the bar selects its highest rating.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // four votes averaging 3.5 and this 5
        until(new Callable<Boolean>() {
            // (4 x 3.5 + 5) / 5 = 19 / 5 = 3.8, shown once the server answers.
            public Boolean call() {
                return text(details, R.id.tv_details_rate).equals("3.8");
            }
        });
    }

    @Test
    public void showsTheTags() throws Exception {
        WallPaperDetailsActivity details = openLatest(logIn(firstLaunch(), "anna@example.com", "anna123"), 1);
        layout(details);
        assertEquals(Arrays.asList("mountain", "snow"),
                texts((RecyclerView) details.findViewById(R.id.rv_details_tags), R.id.tv_tags));
    }

    @Test
    public void aFavouriteShowsInFavourites() throws Exception {
        final MainActivity main = logIn(firstLaunch(), "anna@example.com", "anna123");
        WallPaperDetailsActivity details = openLatest(main, 1);
        LikeButton like = details.findViewById(R.id.button_details_fav);
        assertFalse(like.isLiked());
        // Liked on the details screen before the favourites page is opened from the home screen's
        // drawer.
        like.performClick();
        Fragment favourites = drawer(main, R.id.nav_fav, R.string.favourites);
        final RecyclerView list = tab(favourites, R.id.container_fav, 0);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll lays the screen out again, since new rows bind only after layout.
                layout(main);
                return texts(list, R.id.tv_wall_cat).size() == 3;
            }
        });
        assertEquals(Arrays.asList("Animals", "City", "Nature"), texts(list, R.id.tv_wall_cat));
        // The like stays set after the favourite is saved.
        assertTrue(like.isLiked());
    }

    @Test
    public void aGuestsFavouriteAsksForLogin() throws Exception {
        WallPaperDetailsActivity details = openLatest(skipLogin(firstLaunch()), 1);
        LikeButton like = details.findViewById(R.id.button_details_fav);
        like.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A guest's tap opens a dialog instead of saving, and the like stays off.
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.login_required),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(like.isLiked());
    }

    @Test
    public void opensAGifFromTheGifTabs() throws Exception {
        MainActivity main = skipLogin(firstLaunch());
        Fragment gifs = drawer(main, R.id.nav_gifs, R.string.gifs);
        // The fourth row of the first GIF tab.
        tap(main, tab(gifs, R.id.container_gifs, 0), 3, R.id.my_image_view);
        GIFsDetailsActivity details = next(main, GIFsDetailsActivity.class);
        assertEquals("640 views", text(details, R.id.tv_details_views));
    }

    @Test
    public void shownWallpapersBecomeRecent() throws Exception {
        WallPaperDetailsActivity details = openLatest(logIn(firstLaunch(), "anna@example.com", "anna123"), 0);
        layout(details);
        ((ViewPager) details.findViewById(R.id.viewpager_details)).arrowScroll(View.FOCUS_RIGHT);
        // the next start of the app logs in with the saved login
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes after logging in with the saved login.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // With a saved login the splash goes straight to the home screen.
        final MainActivity main = next(splash, MainActivity.class);
        final RecyclerView recent = main.findViewById(R.id.rv_home_recent);
        until(new Callable<Boolean>() {
            public Boolean call() {
                layout(main);
                return texts(recent, R.id.tv_home_cat).size() == 2;
            }
        });
        // Position 1 (Nature) was shown last and so leads, then position 0 (City): newest first.
        assertEquals(Arrays.asList("Nature", "City"), texts(recent, R.id.tv_home_cat));
    }
}
