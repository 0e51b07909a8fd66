/*
 * Receives the position of a tapped wallpaper in its adapter's list.
 */
package app.wallpaper.listener;

public interface WallpaperClickListener {

    void onWallpaperClick(int position);
}
