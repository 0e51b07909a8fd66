/*
 * Start and result hooks for one page of wallpapers, with status and total.
 */
package app.wallpaper.callback;

import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

public interface WallpaperListCallback {

    void onStart();

    void onResult(String result, String success, String message, ArrayList<Wallpaper> wallpapers, int total);
}
