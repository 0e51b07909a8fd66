/*
 * Start and result hooks for a category request, with status strings and categories.
 */
package app.wallpaper.callback;

import app.wallpaper.data.model.Category;

import java.util.ArrayList;

public interface CategoriesCallback {

    void onStart();

    void onResult(String result, String success, String message, ArrayList<Category> categories);
}
