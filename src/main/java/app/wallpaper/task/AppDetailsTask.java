/*
 * Posts the request on a background thread, parses the HD_WALLPAPER array of the reply and applies
 * every row that carries app details to AppConfig's static fields. onPreExecute calls the
 * listener's onStart before the request. onPostExecute then passes the "1" or "0" result together
 * with the last row's success and MSG, both on the main thread. applyDetails is public and static,
 * so a stored row can be applied without a network call.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.model.AppDetails;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app details and the settings the server decides (update, wall types, GIFs, colour
 * filter, ads) into AppConfig. Returns "1" when the reply parsed and "0" otherwise.
 */
public class AppDetailsTask extends AsyncTask<String, String, String> {

    private FavoriteCallback listener;
    private RequestBody params;
    /**
     * These defaults stand until a row parses, so a failed request reports success "0" and an
     * empty message.
     */
    private String status = "0", message = "";

    public AppDetailsTask(FavoriteCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
    }

    /**
     * Fills AppConfig from one details row, as received or as stored by WallpaperDatabase.
     */
    public static void applyDetails(JSONObject row) throws JSONException {
        AppConfig.details = new AppDetails(row.getString("app_name"), row.getString("app_logo"),
                row.getString("app_description"), row.getString("app_version"), row.getString("app_company"),
                row.getString("app_contact"), row.getString("app_email"), row.getString("app_website"));
        // The logo base is always derived from SERVER_URL, not read from the row.
        AppConfig.logoBaseUrl = AppConfig.SERVER_URL + "images/";
        // getBoolean accepts true or false, or those words as strings. Any other value or a
        // missing key throws, leaving the fields assigned before it already changed.
        AppConfig.forceUpdate = row.getBoolean("force_update");
        AppConfig.latestVersionCode = row.getString("latest_version_code");
        AppConfig.updateInfo = row.getString("update_info");
        AppConfig.portraitEnabled = row.getBoolean("portrait");
        AppConfig.landscapeEnabled = row.getBoolean("landscape");
        AppConfig.squareEnabled = row.getBoolean("square");
        AppConfig.isGifEnabled = row.getBoolean("gif_enabled");
        AppConfig.colorFilterEnabled = row.getBoolean("color_filter");
        AppConfig.primaryNativeAdEnabled = row.getBoolean("admob_native");
        AppConfig.secondaryNativeAdEnabled = row.getBoolean("facebook_native");
        AppConfig.admobNativeId = row.getString("admob_native_id");
        AppConfig.facebookNativeId = row.getString("facebook_native_id");
        AppConfig.primaryNativeAdInterval = row.getInt("admob_native_interval");
        AppConfig.secondaryNativeAdInterval = row.getInt("facebook_native_interval");
        // Keeps the whole row as text so it can be stored and later applied again through this
        // method.
        AppConfig.detailsJson = row.toString();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The reply must be a JSON object holding an HD_WALLPAPER array; anything else throws,
            // is caught below and yields "0".
            JSONArray rows = new JSONObject(NetworkRequest.postRequest(AppConfig.SERVER_URL, params)).getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Each row overwrites status and message, so with several rows the last one's
                // values reach the listener.
                status = row.getString("success");
                message = row.getString("MSG");
                // A row without app_name only reports status and leaves AppConfig as it was.
                if (row.has("app_name")) {
                    applyDetails(row);
                }
            }
            // Returns "1" once the reply parsed, even when success says the server refused; the
            // listener gets both to tell these apart.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onResult(s, status, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
