/*
 * Posts the given request parameters to the server in the background and reports only a status and
 * message to a FavoriteCallback. onPreExecute calls onStart. doInBackground takes "success" and
 * "MSG" from the "HD_WALLPAPER" entries, and onPostExecute passes the result flag and both values
 * to onResult. The flag is "1" when parsing succeeds and "0" after any exception, with the status
 * then left at "0" unless an entry was read first.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.FavoriteCallback;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultStatusTask extends AsyncTask<String, String, String> {

    private FavoriteCallback listener;
    private RequestBody params;

    private String status, message;

    public ResultStatusTask(FavoriteCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;

        status = "0";
        message = "";
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonobj;

        try {
            String json = NetworkRequest.postRequest(AppConfig.SERVER_URL, params);

            jsonobj = new JSONObject(json);

            JSONArray jsonarr = jsonobj.getJSONArray("HD_WALLPAPER");

            for (int j = 0; j < jsonarr.length(); j++) {

                // Each entry overwrites the status and message, so only the last entry's values
                // reach the callback.
                JSONObject jsonObj = jsonarr.getJSONObject(j);

                status = jsonObj.getString("success");

                message = jsonObj.getString("MSG");

            }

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
