/*
 * Fetches a page of GIF items by posting the request body and building a GifItem for each
 * non-status entry of the "HD_WALLPAPER" array. A status entry, if present, supplies the server's
 * code and message instead. All of it, with an optional total count, goes to the callback on the
 * UI thread after onStart has run.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.listener.GifListCallback;
import app.wallpaper.model.GifItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifListTask extends AsyncTask<String, String, String> {
    private String success = "0";
    private String message = "";
    private RequestBody request;
    private GifListCallback callback;
    private ArrayList<GifItem> wallpapers;
    /**
     * Stays -1 when no entry carries "num"; otherwise it holds the value from the last entry that
     * did.
     */
    private int count = -1;

    public GifListTask(GifListCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... params) {

        // Only the parsing below sits inside the try, so anything thrown while sending the request
        // leaves doInBackground uncaught.
        String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (!object.has("success")) {

                    if(object.has("num")){
                        String counter = object.getString("num");
                        // A "num" that is not an integer makes parseInt throw, which ends the
                        // whole parse with "0".
                        count = Integer.parseInt(counter);
                    }

                    String wall = object.getString("id");
                    String wallpaper = object.getString("gif_image").replace(" ", "%20");
                    String totalviews = object.getString("total_views");
                    String totalrate = object.getString("total_rate");
                    String rate_avg = object.getString("rate_avg");
                    String wallpaper_tags = object.getString("gif_tags");
                    // GIF entries supply no category, so an empty string fills that GifItem
                    // argument.
                    String cate = "";

                    // A missing "is_favorite" key throws and fails the whole page, not just this
                    // item.
                    boolean is_favorite = object.getBoolean("is_favorite");

                    GifItem wallpaper_item = new GifItem(wall, wallpaper, totalviews, totalrate, rate_avg, cate, wallpaper_tags, is_favorite);
                    wallpapers.add(wallpaper_item);
                } else {
                    success = object.getString("success");
                    message = object.getString("MSG");
                }
            }

            // "1" says only that the reply parsed; items built before a failing entry stay in the
            // list handed to onResult.
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, success, message, wallpapers, count);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
