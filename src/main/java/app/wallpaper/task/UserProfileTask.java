/*
 * Fetches the user's profile from the server in the background and stores it in the shared
 * AppConfig.userProfile; the callback receives only the outcome. onPreExecute calls onStart.
 * doInBackground builds a new UserProfile from each "HD_WALLPAPER" entry, and onPostExecute
 * reports the result flag, status and message to the FavoriteCallback. The flag is "1" after a
 * successful parse and "0" after any exception.
 */
package app.wallpaper.task;

import android.os.AsyncTask;

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.model.UserProfile;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.NetworkRequest;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileTask extends AsyncTask<String, String, String> {

    private FavoriteCallback listener;
    private RequestBody params;

    private String status, message;

    public UserProfileTask(FavoriteCallback listener, RequestBody params) {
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

                JSONObject jsonObj = jsonarr.getJSONObject(j);

                // Each entry overwrites the status, so the last entry's value is reported.
                status = jsonObj.getString("success");

                String id = jsonObj.getString("user_id");
                if (id != null) {
                    String name = jsonObj.getString("name");
                    String email = jsonObj.getString("email");
                    String mobile = jsonObj.getString("phone");
                    // The password and image are copied from the existing profile because the
                    // response does not supply them. AppConfig.userProfile must therefore be set
                    // before this task runs.
                    String password = AppConfig.userProfile.getPassword();
                    String imageString = AppConfig.userProfile.getImage();
                    // Replaces the shared profile from the background thread. Readers on the main
                    // thread see the new object only after this assignment, and with several
                    // entries the last one wins.
                    AppConfig.userProfile = new UserProfile(id, name, email, mobile, imageString, password);
                } else {
                    status = "0";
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
        listener.onResult(s, status, message);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
}
