/*
 * Submits a rating request in the background and reads the updated total rate back from the
 * reply's "HD_WALLPAPER" array. Through onEnd it reports "true" or "false" for whether the reply
 * parsed, an empty message, and that total as a float.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import okhttp3.RequestBody;

import in.galtadex.hdwallpapers.utils.NetworkRequest;
import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.data.listener.RateCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateTask extends AsyncTask<String, String, Boolean> {
    private RequestBody request;
    private RateCallback callback;
    /**
     * Stays "0" when the array is empty or parsing fails, so onEnd then receives 0.0.
     */
    private String rate = "0";

    public RateTask(RateCallback callback, RequestBody request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    protected Boolean doInBackground(String... voids) {
        String response = NetworkRequest.postRequest(AppConfig.SERVER_URL, request);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Each entry overwrites rate, so only the last entry's "total_rate" is reported.
                rate = object.getString("total_rate");
            }
            return true;

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        callback.onEnd(String.valueOf(aBoolean), "", Float.parseFloat(rate));
        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
