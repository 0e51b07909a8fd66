/*
 * Start and result hooks for one page of GIFs, with status and total.
 */
package app.wallpaper.listener;

import app.wallpaper.model.GifItem;

import java.util.ArrayList;

public interface GifListCallback {

    void onStart();

    void onResult(String result, String success, String message, ArrayList<GifItem> items, int total);
}
