package in.galtadex.hdwallpapers.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkRequest {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the body to url and returns the reply's body, or "" when the request fails.
     */
    public static String postRequest(String url, RequestBody body) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
            try {
                return response.body().string();
            } finally {
                // The finally block releases the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
