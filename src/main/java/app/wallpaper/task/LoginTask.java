/*
 * Posts login parameters to the server off the main thread and reports the outcome to a
 * LoginCallback. onPreExecute calls onStart. doInBackground parses the "HD_WALLPAPER" array, and
 * onPostExecute passes the result flag, success code, message, user id and name to onResult. The
 * flag is "1" when the response was fetched and parsed and "0" after any exception; in that case
 * the fields keep their constructor defaults or hold whatever was parsed before the failure.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.LoginCallback;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, String, String> {

    private LoginCallback listener;
    private RequestBody params;

    private String userId, userName, success;
    private String message;

    public LoginTask(LoginCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;

        // Defaults handed to the callback when no entry sets them: success "0" and empty strings.
        userId = "";
        success = "0";
        message = "";
        userName = "";
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonobj;

        try {
            String json = NetworkRequest.postRequest(AppConfig.SERVER_URL, params);

            jsonobj = new JSONObject(json);

            JSONArray jsonarr = jsonobj.getJSONArray("HD_WALLPAPER");

            // Every entry overwrites the fields, so when the array has several entries the last
            // one wins.
            for (int j = 0; j < jsonarr.length(); j++) {

                JSONObject jsonObj = jsonarr.getJSONObject(j);

                success = jsonObj.getString("success");

                // The user id and name are read only for success "1"; any other code leaves them
                // empty.
                if (success.equals("1")) {

                    userId = jsonObj.getString("user_id");
                    userName = jsonObj.getString("name");
                }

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
        listener.onResult(s, success, message, userId, userName);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
