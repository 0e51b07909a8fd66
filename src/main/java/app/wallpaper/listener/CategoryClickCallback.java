package app.wallpaper.listener;

/**
 * Receives a tapped item's position and the list it was tapped in.
 */
public interface CategoryClickCallback {

    /**
     * type tells apart the lists that share one callback, since their positions alone would
     * overlap.
     */
    void onCategoryClick(int position, String type);
}
