/*
 * Writes wallpapers, GIFs, categories and colours into the app's local database and reads them
 * back through the same class. The tests check list separation, wall-type filtering, colour
 * filtering, sorting, recent order and clearing. The last test checks that a later launch restores
 * the app details stored by the first one. wall and fields build and flatten wallpapers whose
 * every field is derived from the id, so one string comparison covers a full round trip.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.wallpaper.data.model.Banner;
import app.wallpaper.data.model.Category;
import app.wallpaper.model.AppDetails;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.Wallpaper;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local store the offline screens read: what goes in comes back, per list and wall type, in
 * the order the screens expect.
 */
public class DatabaseTest extends ListTestCase {

    /**
     * Created per test instance against the application Robolectric provides.
     */
    private final WallpaperDatabase db = new WallpaperDatabase(RuntimeEnvironment.getApplication());

    /**
     * Every field is derived from the id so rows can be told apart; only id "2" is a favourite.
     */
    private static Wallpaper wall(String id, String type, String colors, String views, String rate) {
        return new Wallpaper(id, "c" + id, "cat" + id, "big" + id, "thumb" + id, colors, views, "3", rate, "7",
                "tag" + id, type, id.equals("2"));
    }

    /**
     * Joins all thirteen getters with "|", so one equality checks every stored column.
     */
    private static String fields(Wallpaper w) {
        return String.join("|", w.getId(), w.getCid(), w.getCategoryName(), w.getImage(), w.getImagePath(),
                w.getColors(), w.getTotalViews(), w.getTotalRate(), w.getAverageRate(), w.getDownloads(), w.getTags(),
                w.getType(), String.valueOf(w.isFavorite()));
    }

    @Test
    public void wallpaperListsKeepTheirOrderFilterByColourAndSort() {
        // Four wallpapers go to the latest list (one of them Landscape) and one to featured.
        db.addWallpaper(wall("1", "Portrait", "2,3", "340", "4.2"), "latest");
        db.addWallpaper(wall("2", "Portrait", "5,4", "1000", "4.6"), "latest");
        db.addWallpaper(wall("3", "Portrait", "12", "95", "4.4"), "latest");
        db.addWallpaper(wall("4", "Landscape", "2", "830", "4.7"), "latest");
        db.addWallpaper(wall("5", "Portrait", "2", "500", "5.0"), "featured");
        // stored again by another list's load: keeps its place
        db.addWallpaper(wall("1", "Portrait", "2,3", "340", "4.2"), "latest");

        // With no sort, the latest list keeps insertion order, Landscape is left out, and the
        // re-added 1 stays first.
        assertEquals(Arrays.asList("1", "2", "3"), ids(db.getWallpapersByType("latest", "", "Portrait", "")));
        // Views 1000, 340 and 95 give 2, 1, 3, so the sort is numeric and descending; as strings
        // "95" would come first.
        assertEquals(Arrays.asList("2", "1", "3"), ids(db.getWallpapersByType("latest", "views", "Portrait", "")));
        // Rates 4.6, 4.4 and 4.2 give 2, 3, 1.
        assertEquals(Arrays.asList("2", "3", "1"), ids(db.getWallpapersByType("latest", "rate", "Portrait", "")));
        // Colour "2" matches "2,3" but not "12", so colours match as whole values.
        assertEquals(Arrays.asList("1"), ids(db.getWallpapersByType("latest", "", "Portrait", "2")));
        // "4,1" matches wallpaper 2's "5,4": one shared colour is enough.
        assertEquals(Arrays.asList("2"), ids(db.getWallpapersByType("latest", "", "Portrait", "4,1")));
        // The full row, favourite flag included, comes back unchanged.
        assertEquals(fields(wall("2", "Portrait", "5,4", "1000", "4.6")),
                fields(db.getWallpapersByType("latest", "", "Portrait", "4").get(0)));

        // Clearing one list name leaves the rows stored under other list names.
        db.clearWallpapers("latest");
        assertEquals(0, db.getWallpapersByType("latest", "", "Portrait", "").size());
        assertEquals(Arrays.asList("5"), ids(db.getWallpapersByType("featured", "", "Portrait", "")));
    }

    @Test
    public void recentWallpapersComeNewestFirstPerWallType() {
        // Inserts 1, 2, 3, 4 and then 1 again; only 2 is Landscape.
        for (String id : new String[]{"1", "2", "3", "4", "1"}) {
            db.addWallpaper(wall(id, id.equals("2") ? "Landscape" : "Portrait", "1", "0", "0"), "recent");
        }
        // Newest first with the re-added 1 moved to the front: 1, 4, 3, unlike the latest list,
        // where a re-add kept its place.
        assertEquals(Arrays.asList("1", "4", "3"), ids(db.getRecentWallpapers("Portrait", "", "10")));
        // The limit arrives as a string and cuts the list to the first two.
        assertEquals(Arrays.asList("1", "4"), ids(db.getRecentWallpapers("Portrait", "", "2")));
        // The request key joins the same recent ids with commas and is empty when a wall type has
        // none.
        assertEquals("1,4,3", db.getRequestKey("Portrait", ""));
        assertEquals("2", db.getRequestKey("Landscape", ""));
        assertEquals("", db.getRequestKey("Square", ""));
    }

    @Test
    public void gifsCategoriesAndColoursComeBack() {
        db.addGif(new GifItem("1", "g1.gif", "150", "3", "4.0", "", "rain,loop", false), "gif");
        db.addGif(new GifItem("2", "g2.gif", "420", "6", "4.5", "", "fire", true), "gif");
        db.addGif(new GifItem("2", "g2.gif", "420", "6", "4.5", "", "fire", true), "favourite");
        // Three adds across two list names give two GIFs from getAll, in insertion order.
        List<GifItem> gifs = db.getAll();
        assertEquals(2, gifs.size());
        GifItem gif = gifs.get(1);
        assertEquals("2|g2.gif|420|6|4.5|fire|true", String.join("|", gif.getId(), gif.getImageUrl(),
                gif.getTotalViews(), gif.getTotalRate(), gif.getAverageRate(), gif.getTags(), String.valueOf(gif.isFavorite())));
        // Only the GIF stored under "favourite" counts as a favourite.
        assertEquals(1, db.loadFavourites().size());

        db.addCategory(new Category("1", "Nature", "c1.jpg", "c1t.jpg", "9"));
        db.addCategory(new Category("2", "City", "c2.jpg", "c2t.jpg", "4"));
        // The second category in insertion order.
        Category city = db.getCategories().get(1);
        assertEquals("2|City|c2.jpg|c2t.jpg|4", String.join("|", city.getId(), city.getName(), city.getImage(),
                city.getThumb(), city.getTotal()));
        db.clearCategories();
        assertEquals(0, db.getCategories().size());

        db.addColor(new Banner("1", "Red", "#E53935"));
        // Adding the same colour id twice stores one row, so three adds leave two rows.
        db.addColor(new Banner("1", "Red", "#E53935"));
        db.addColor(new Banner("2", "Blue", "#1E88E5"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "colors"));
        db.clearColors();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "colors"));
    }

    @Test
    public void aLaterLaunchRestoresTheDetailsTheFirstStored() throws Exception {
        firstLaunch();
        // The in-memory config is reset so the values checked below can only come from storage.
        AppConfig.details = new AppDetails("", "", "", "", "", "", "", "");
        AppConfig.isGifEnabled = false;
        AppConfig.colorFilterEnabled = false;
        // 12 differs from the stored interval of 6, so a value left over from before would fail
        // the check.
        AppConfig.primaryNativeAdInterval = 12;
        AppConfig.logoBaseUrl = "";

        // no login to restore: the splash skips the details request and opens home
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once it has restored the stored details.
        until(splash::isFinishing);
        next(splash, MainActivity.class);
        assertEquals("Wallpaper Gallery", AppConfig.details.getAppName());
        assertEquals("Example Studio", AppConfig.details.getCompany());
        assertTrue(AppConfig.isGifEnabled && AppConfig.colorFilterEnabled);
        assertEquals(6, AppConfig.primaryNativeAdInterval);
        // The logo base is the server URL with "images/" appended.
        assertEquals(server.url() + "images/", AppConfig.logoBaseUrl);
    }
}
