/*
 * Start and result hooks for the home page request, which delivers every section at once:
 * featured, latest, popular and recent wallpapers, the categories and the filter colours.
 */
package app.wallpaper.data.listener;

import app.wallpaper.data.model.Banner;
import app.wallpaper.data.model.Category;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

public interface HomeDataCallback {

    void onStart();

    void onResult(String result, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest, ArrayList<Wallpaper> popular,
                  ArrayList<Wallpaper> recent, ArrayList<Category> categories, ArrayList<Banner> colors);
}
