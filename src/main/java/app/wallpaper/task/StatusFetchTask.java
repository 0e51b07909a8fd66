/*
 * Runs the same status-only exchange as FavoriteTask. It posts the request body off the UI thread,
 * keeps the "success" and "MSG" values from the reply's "HD_WALLPAPER" array, and passes them with
 * a "1"/"0" parse flag to a FavoriteCallback.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.callback.FavoriteCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusFetchTask extends AsyncTask<String, String, String> {
    /**
     * These remain "0" and "" when the reply has no entries or cannot be read.
     */
    private String success = "0";
    private String message = "";
    private RequestBody request;
    private FavoriteCallback callback;

    public StatusFetchTask(FavoriteCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            // The last entry wins. An entry lacking either key throws and yields "0", though
            // success and message may already hold values from earlier entries.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                success = object.getString("success");
                message = object.getString("MSG");
            }
            return "1";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        callback.onResult(s, success, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
