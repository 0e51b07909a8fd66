/*
 * Posts a wallpaper list request in the background and turns the "HD_WALLPAPER" array into
 * Wallpaper objects, a status, a message and a total count. Entries that carry "success" supply
 * the status and message; every other entry is parsed as one wallpaper. onPreExecute calls
 * onStart, and onPostExecute passes the result flag, status, message, list and count to the
 * WallpaperListCallback. The flag is "1" when the whole array parses and "0" after any exception;
 * wallpapers parsed before the failure stay in the list and are still delivered.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.WallpaperListCallback;
import app.wallpaper.model.Wallpaper;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperListTask extends AsyncTask<String, String, String> {

    private WallpaperListCallback listener;
    private RequestBody params;

    private ArrayList<Wallpaper> wallpapers;
    private String status, message;
    private int totalCount;

    public WallpaperListTask(WallpaperListCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;

        status = "0";
        message = "";
        // -1 means no wallpaper entry carried a "num" field.
        totalCount = -1;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonobj;
        String json = NetworkRequest.postRequest(AppConfig.SERVER_URL, params);

        try {

            jsonobj = new JSONObject(json);

            JSONArray jsonarr = jsonobj.getJSONArray("HD_WALLPAPER");

            for (int j = 0; j < jsonarr.length(); j++) {

                JSONObject jsonObj = jsonarr.getJSONObject(j);

                // entries carrying "success" hold the status, all others are wallpapers
                if (!jsonObj.has("success")) {
                    if (jsonObj.has("num")) {
                        // Any wallpaper entry with "num" overwrites the count, so the last one
                        // wins. A non-numeric value throws NumberFormatException, which ends
                        // parsing with the result "0".
                        totalCount = Integer.parseInt(jsonObj.getString("num"));
                    }

                    String id = jsonObj.getString("id");

                    String cid = jsonObj.getString("cid");
                    String catName = jsonObj.getString("category_name");
                    // Spaces in the image paths are encoded so that they form valid URLs; for
                    // example, "a b.jpg" becomes "a%20b.jpg".
                    String image = jsonObj.getString("wallpaper_image").replace(" ", "%20");
                    String imageThumb = jsonObj.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String totalViews = jsonObj.getString("total_views");
                    String totalRate = jsonObj.getString("total_rate");
                    String avgRate = jsonObj.getString("rate_avg");
                    String tags = jsonObj.getString("wall_tags");
                    String type = jsonObj.getString("wallpaper_type");
                    String colors = jsonObj.getString("wall_colors");
                    // org.json accepts either a JSON boolean or the strings "true" and "false"
                    // here; any other value throws and ends parsing.
                    boolean isFav = jsonObj.getBoolean("is_favorite");

                    // An empty string fills the constructor argument between the average rate and
                    // the tags.
                    Wallpaper wall = new Wallpaper(id, cid, catName, image, imageThumb, colors, totalViews, totalRate, avgRate, "", tags, type, isFav);
                    wallpapers.add(wall);

                } else {
                    status = jsonObj.getString("success");
                    message = jsonObj.getString("MSG");
                }
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";

    }

    @Override
    protected void onPostExecute(String s) {
        listener.onResult(s, status, message, wallpapers, totalCount);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
