/*
 * Sends a request body to the server in the background and reads back only a status code and a
 * message from the reply's "HD_WALLPAPER" array. It then hands the callback a parse flag of "1" or
 * "0", that code and that message on the UI thread.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.callback.FavoriteCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteTask extends AsyncTask<String, String, String> {
    /**
     * Left as "0" and "" when the array is empty or the reply cannot be read.
     */
    private String success = "0";
    private String message = "";
    private RequestBody request;
    private FavoriteCallback callback;

    public FavoriteTask(FavoriteCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            // Every entry must hold both "success" and "MSG", and the last entry read wins; a
            // missing key throws and yields "0", possibly after earlier entries have already set
            // the values.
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
