/*
 * Posts registration parameters to the server in the background and reports the outcome to a
 * RegisterCallback. onPreExecute calls onStart. doInBackground reads the status, message and user
 * details from the "HD_WALLPAPER" array, and onPostExecute passes all of them to onResult. The
 * result flag is "1" after a successful parse and "0" after any exception; fields not reached keep
 * their defaults of status "0" and empty strings.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.RegisterCallback;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, String, String> {

    private RegisterCallback listener;
    private RequestBody params;

    private String status, message, userId, name, email, authId;

    public RegisterTask(RegisterCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;

        status = "0";
        message = "";
        userId = "";
        name = "";
        email = "";
        authId = "";
    }

    @Override
    protected String doInBackground(String... strings) {
        JSONObject jsonobj;

        try {
            String json = NetworkRequest.postRequest(AppConfig.SERVER_URL, params);

            jsonobj = new JSONObject(json);

            JSONArray jsonarr = jsonobj.getJSONArray("HD_WALLPAPER");

            for (int j = 0; j < jsonarr.length(); j++) {

                JSONObject jsonObj = jsonarr.getJSONObject(j);

                // Each entry overwrites the status and message, so the last entry in the array
                // decides them.
                status = jsonObj.getString("success");

                message = jsonObj.getString("MSG");

                // User details are read only when the entry has "user_id". Once "user_id" is
                // present, a missing name, auth_id or email throws and the result becomes "0".
                if (jsonObj.has("user_id")) {
                    userId = jsonObj.getString("user_id");
                    name = jsonObj.getString("name");
                    authId = jsonObj.getString("auth_id");
                    email = jsonObj.getString("email");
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
        listener.onResult(s, status, message, userId, name, email, authId);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

}
