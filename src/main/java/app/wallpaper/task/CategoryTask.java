/*
 * Posts a prepared request body to the server on a worker thread and turns the reply's
 * "HD_WALLPAPER" array into Category objects. Each category goes both into a list and into the
 * local WallpaperDatabase. The callback brackets the work: onStart runs before the request, and
 * onResult runs on the UI thread. onResult gets a "1"/"0" flag for whether the reply parsed, the
 * server's status code and message, and the categories.
 */
package app.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.callback.CategoriesCallback;
import app.wallpaper.data.model.Category;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTask extends AsyncTask<String, String, String> {
    /**
     * These defaults, code "0" and an empty message, hold when the reply has no status entry.
     */
    private String successCode = "0";
    private String message = "";
    private RequestBody request;
    private CategoriesCallback callback;
    private ArrayList<Category> categories;
    private WallpaperDatabase database;

    public CategoryTask(Context context, CategoriesCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        categories = new ArrayList<>();
        database = new WallpaperDatabase(context);
    }

    /**
     * params is ignored; the request body comes from the constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            // Emptied only once a reply is read, so a fetch that gets none keeps the cache.
            database.clearCategories();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Entries carrying "success" are status records, not categories, and the array may
                // mix both kinds; a later status entry overwrites an earlier one's code and
                // message.
                if (!object.has("success")) {
                    String cid = object.getString("cid");
                    String category = object.getString("category_name");
                    // Only spaces in image paths are escaped, e.g. "sea view.jpg" becomes
                    // "sea%20view.jpg".
                    String category_image = object.getString("category_image").replace(" ", "%20");
                    String category_image_thumb = object.getString("category_image_thumb").replace(" ", "%20");
                    String category_total_wall = object.getString("category_total_wall");

                    Category category1 = new Category(cid, category, category_image, category_image_thumb, category_total_wall);
                    categories.add(category1);
                    // Each category is written as soon as it is built, refilling the cache emptied
                    // above one entry at a time.
                    database.addCategory(category1);
                } else {
                    successCode = object.getString("success");
                    message = object.getString("MSG");
                }
            }

            // "1" only means the reply parsed; whether the server reported success is in
            // successCode. Any exception, such as a missing key in one entry, yields "0", and
            // onResult still gets the categories gathered before it.
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, successCode, message, categories);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
