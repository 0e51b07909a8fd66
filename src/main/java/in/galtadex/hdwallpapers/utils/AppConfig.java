package in.galtadex.hdwallpapers.utils;

import java.util.ArrayList;

import app.wallpaper.data.model.Banner;
import app.wallpaper.model.AppDetails;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.UserProfile;
import app.wallpaper.model.Wallpaper;

/**
 * State shared by the screens: the server address, the app details and flags the server sends,
 * the signed-in user and the lists handed to the detail screens.
 */
public class AppConfig {

    /**
     * The backend's address, a setting: the system property "server.url" points it elsewhere.
     */
    public static String SERVER_URL = System.getProperty("server.url", "http://127.0.0.1:8080/");
    /**
     * Only declared and reset here. AppUtils.getImageUrl does not use it.
     */
    public static String logoBaseUrl = "";

    public static AppDetails details = new AppDetails("", "", "", "", "", "", "", "");
    /**
     * The server's app details row as received, kept so WallpaperDatabase can store it.
     */
    public static String detailsJson = "";
    public static boolean forceUpdate = false;
    public static String latestVersionCode = "";
    public static String updateInfo = "";
    public static boolean portraitEnabled = true, landscapeEnabled = true, squareEnabled = true;
    public static boolean isGifEnabled = true;
    public static boolean colorFilterEnabled = true;

    public static boolean primaryNativeAdEnabled = false, secondaryNativeAdEnabled = false;
    public static int primaryNativeAdInterval = 12, secondaryNativeAdInterval = 12;
    public static String admobNativeId = "", facebookNativeId = "";

    /**
     * Boxed: the checks unbox it, so setting it to null would throw NullPointerException.
     */
    public static Boolean isLoggedIn = false;
    /**
     * A guest with an empty id until someone logs in.
     */
    public static UserProfile userProfile = new UserProfile("", "", "", "", "", "");

    /**
     * WallPaperDetailsActivity pages through this list by position, so changing it while that
     * screen is open changes its pages.
     */
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
    /**
     * Plays the same role as wallpaperList, for the GIF detail screen.
     */
    public static ArrayList<GifItem> detailItems = new ArrayList<>();
    public static ArrayList<Banner> colorList = new ArrayList<>();
    /**
     * The search screens send this as the query and show it as their title.
     */
    public static String searchQuery = "";
    public static Boolean refreshHome = false;

    public static int itemWidth, itemHeight;
}
