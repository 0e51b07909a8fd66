/*
 * The search screen runs a different request: it asks for "search_gif" with the query as s3 and
 * the user id as s10. The results go into an ImageWallAdapter, and a tap copies them into
 * AppConfig.detailItems before GIFsDetailsActivity opens at the tapped position.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import in.galtadex.hdwallpapers.utils.AppConfig;

import app.wallpaper.adapter.ImageWallAdapter;
import app.wallpaper.listener.GifListCallback;
import app.wallpaper.model.GifItem;
import app.wallpaper.task.GifListTask;

import java.util.ArrayList;

/**
 * The search screen for GIFs: every GIF whose tags match AppConfig.searchQuery; a tap opens it in
 * GIFsDetailsActivity.
 */
public class SearchGIFActivity extends SearchWallActivity {

    @Override
    protected void search() {
        new GifListTask(new GifListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String success, String message, ArrayList<GifItem> items, int total) {
                // The grid, progress bar and empty text are handled by the inherited showResults;
                // total goes unused.
                showResults(new ImageWallAdapter(SearchGIFActivity.this, items,
                        detailsOpener(AppConfig.detailItems, items, GIFsDetailsActivity.class)));
            }
        }, appHelper.getApiRequest("search_gif", 0, "", "", "", AppConfig.searchQuery, "", "", "", "",
                "", "", AppConfig.userProfile.getId(), "")).execute();
    }
}
