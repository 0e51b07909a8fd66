/*
 * Loads everything the home screen shows in one request. The reply's "HD_WALLPAPER" object holds
 * named arrays of featured, latest, popular and recent wallpapers, categories and colors, and each
 * array is parsed into its own list. onPreExecute clears the featured, latest and color caches
 * before the request is sent. The background pass then writes entries back as it parses them.
 * Arrays are read in a fixed order and parsing stops at the first exception, so lists after a
 * failing array stay empty. The callback receives "true" or "false" along with all six lists.
 */
package app.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.data.listener.HomeDataCallback;
import app.wallpaper.data.model.Banner;
import app.wallpaper.data.model.Category;
import app.wallpaper.model.Wallpaper;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLoadTask extends AsyncTask<String, String, Boolean> {
    private RequestBody request;
    private HomeDataCallback callback;
    /**
     * Created empty in the constructor and filled only by doInBackground; onPostExecute passes
     * them on as they stand, even if empty.
     */
    private ArrayList<Wallpaper> latest, featured, popular, recent;
    private ArrayList<Category> categories;
    /**
     * Filled from the "wallpaper_colors" array with each color's id, name and code.
     */
    private ArrayList<Banner> colors;
    private WallpaperDatabase database;

    public HomeLoadTask(
            Context context,
            HomeDataCallback callback,
            RequestBody request
    ) {
        database = new WallpaperDatabase(context);
        this.callback = callback;
        this.request = request;

        featured = new ArrayList<>();
        popular = new ArrayList<>();
        latest = new ArrayList<>();
        categories = new ArrayList<>();
        colors = new ArrayList<>();
        recent = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The request is sent outside the try, so only parsing errors are turned into false.
        String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Here "HD_WALLPAPER" is an object of named arrays rather than an array. Each
            // getJSONArray below throws if its key is absent, which ends the load with false.
            JSONObject jsonObjectChild = jsonObject.getJSONObject("HD_WALLPAPER");

            JSONArray featured_wallpaper = jsonObjectChild.getJSONArray("featured_wallpaper");
            for (int i = 0; i < featured_wallpaper.length(); i++) {
                JSONObject object = featured_wallpaper.getJSONObject(i);

                String wall = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                // Only spaces in image paths are escaped, e.g. "blue sky.jpg" becomes
                // "blue%20sky.jpg".
                String wallpaper = object.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_thumb = object.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalviews = object.getString("total_views");
                String totalrate = object.getString("total_rate");
                String rate_avg = object.getString("rate_avg");
                String wallpaper_tags = object.getString("wall_tags");
                String wallpaper_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                boolean is_favorite = object.getBoolean("is_favorite");

                // No reply field maps to the tenth constructor argument, so it gets an empty
                // string.
                Wallpaper wallpaper_item = new Wallpaper(wall, cid, category_name, wallpaper, wallpaper_thumb, wall_colors, totalviews, totalrate, rate_avg, "", wallpaper_tags, wallpaper_type, is_favorite);
                featured.add(wallpaper_item);
                // Items are stored the moment they are built, so if a later entry fails, the items
                // before it are already both listed and stored.
                database.addWallpaper(wallpaper_item, "featured");
            }

            JSONArray latest_wallpaper = jsonObjectChild.getJSONArray("latest_wallpaper");
            for (int i = 0; i < latest_wallpaper.length(); i++) {
                JSONObject object = latest_wallpaper.getJSONObject(i);

                String wall = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String wallpaper = object.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_thumb = object.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalviews = object.getString("total_views");
                String totalrate = object.getString("total_rate");
                String rate_avg = object.getString("rate_avg");
                String wallpaper_tags = object.getString("wall_tags");
                String wallpaper_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                boolean is_favorite = object.getBoolean("is_favorite");
                Wallpaper wallpaper_item = new Wallpaper(wall, cid, category_name, wallpaper, wallpaper_thumb, wall_colors, totalviews, totalrate, rate_avg, "", wallpaper_tags, wallpaper_type, is_favorite);

                database.addWallpaper(wallpaper_item, "latest");
                latest.add(wallpaper_item);
            }

            JSONArray popular_wallpaper = jsonObjectChild.getJSONArray("popular_wallpaper");
            for (int i = 0; i < popular_wallpaper.length(); i++) {
                JSONObject object = popular_wallpaper.getJSONObject(i);

                String wall = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String wallpaper = object.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_thumb = object.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalviews = object.getString("total_views");
                String totalrate = object.getString("total_rate");
                String rate_avg = object.getString("rate_avg");
                String wallpaper_tags = object.getString("wall_tags");
                String wallpaper_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                boolean is_favorite = object.getBoolean("is_favorite");
                Wallpaper wallpaper_item = new Wallpaper(wall, cid, category_name, wallpaper, wallpaper_thumb, wall_colors, totalviews, totalrate, rate_avg, "", wallpaper_tags, wallpaper_type, is_favorite);
                database.addWallpaper(wallpaper_item, "latest");
                popular.add(wallpaper_item);
            }

            JSONArray recent_wallpaper = jsonObjectChild.getJSONArray("recent_wallpapers");
            for (int i = 0; i < recent_wallpaper.length(); i++) {
                JSONObject object = recent_wallpaper.getJSONObject(i);

                String wall = object.getString("id");
                String cid = object.getString("cid");
                String category_name = object.getString("category_name");
                String wallpaper = object.getString("wallpaper_image").replace(" ", "%20");
                String wallpaper_thumb = object.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalviews = object.getString("total_views");
                String totalrate = object.getString("total_rate");
                String rate_avg = object.getString("rate_avg");
                String wallpaper_tags = object.getString("wall_tags");
                String wallpaper_type = object.getString("wallpaper_type");
                String wall_colors = object.getString("wall_colors");
                boolean is_favorite = object.getBoolean("is_favorite");

                Wallpaper wallpaper_item = new Wallpaper(wall, cid, category_name, wallpaper, wallpaper_thumb, wall_colors, totalviews, totalrate, rate_avg, "", wallpaper_tags, wallpaper_type, is_favorite);
                // Recent wallpapers are only collected in the list; none of them is written to the
                // database.
                recent.add(wallpaper_item);
            }

            JSONArray wallpaper_category = jsonObjectChild.getJSONArray("wallpaper_category");
            for (int i = 0; i < wallpaper_category.length(); i++) {
                JSONObject object = wallpaper_category.getJSONObject(i);
                String cid = object.getString("cid");
                String category = object.getString("category_name");
                String c_image = object.getString("category_image").replace(" ", "%20");
                String c_image_thumb = object.getString("category_image_thumb").replace(" ", "%20");
                String category_total_wall = object.getString("category_total_wall");

                // Unlike CategoryTask, this task keeps categories only in the list and does not
                // store them.
                Category category1 = new Category(cid, category, c_image, c_image_thumb, category_total_wall);
                categories.add(category1);
            }

            JSONArray wallpaper_colors = jsonObjectChild.getJSONArray("wallpaper_colors");
            for (int i = 0; i < wallpaper_colors.length(); i++) {
                JSONObject object = wallpaper_colors.getJSONObject(i);
                String c_id = object.getString("color_id");
                String name = object.getString("color_name");
                String code = object.getString("color_code");

                Banner color = new Banner(c_id, name, code);
                colors.add(color);
                // Colors are stored as they are parsed, refilling the color cache that
                // onPreExecute cleared.
                database.addColor(color);
            }

            // Reaching here means all six arrays were present and every entry in them parsed.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The callback gets the Boolean as the string "true" or "false", not the "1"/"0" flags the
        // other tasks use.
        callback.onResult(String.valueOf(aBoolean), featured, latest, popular, recent, categories, colors);
        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        // These clears run on the UI thread before the request is sent, so what they remove stays
        // removed if the load then fails.
        database.clearWallpapers("latest");
        database.clearWallpapers("featured");
        database.clearColors();
        callback.onStart();
        super.onPreExecute();
    }
}
