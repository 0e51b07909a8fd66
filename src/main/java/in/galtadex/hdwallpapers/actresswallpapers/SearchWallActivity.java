package in.galtadex.hdwallpapers.actresswallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;

import app.wallpaper.adapter.ImageWallAdapter2;
import app.wallpaper.callback.WallpaperListCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.WallpaperListTask;

import java.util.ArrayList;

/**
 * Shows every wallpaper of the chosen wall type that matches AppConfig.searchQuery in a grid; a tap
 * opens it in WallPaperDetailsActivity. SearchGIFActivity is this screen searching GIFs.
 */
public class SearchWallActivity extends ToolbarActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * Requests every result (page 0) and shows them.
     */
    protected void search() {
        // The saved wall type is both the search filter and the grid choice. Landscape images are
        // wide, so they get two columns instead of the three set in onCreate.
        final String wallType = new AppPreferences(this).getOrientation();
        if (wallType.equals(getString(R.string.landscape))) {
            // Needs gridLayoutManager, so search must only run after onCreate has built it.
            gridLayoutManager.setSpanCount(2);
        }
        new WallpaperListTask(new WallpaperListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String success, String message, ArrayList<Wallpaper> wallpapers, int total) {
                showResults(new ImageWallAdapter2(SearchWallActivity.this, wallType, wallpapers,
                        detailsOpener(AppConfig.wallpaperList, wallpapers, WallPaperDetailsActivity.class)));
            }
        }, appHelper.getApiRequest("search_wallpaper", 0, "", wallType, "", AppConfig.searchQuery, "",
                "", "", "", "", "", AppConfig.userProfile.getId(), "")).execute();
    }

    /**
     * Hides the progress and shows the results in the grid, or the empty text when nothing matched.
     */
    protected void showResults(RecyclerView.Adapter adapter) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        // The empty text and the grid are never shown together. A count of 0 shows only the text.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap on a result puts the results into the list the detail screen reads (detailList) and
     * opens that screen at the tapped position.
     */
    protected <T> WallpaperClickListener detailsOpener(final ArrayList<T> detailList, final ArrayList<T> results,
                                                       final Class<?> detailsActivity) {
        return new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                // The shared list is filled only on a tap, not when results arrive. The position
                // indexes results, so the list must hold them in the same order.
                detailList.clear();
                detailList.addAll(results);
                Intent intent = new Intent(SearchWallActivity.this, detailsActivity);
                // The detail screen opens on this page. It reads the value as "pos" and defaults
                // to 0.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_search, R.id.toolbar_search);
        // The query doubles as the screen title.
        getSupportActionBar().setTitle(AppConfig.searchQuery);

        progressBar = (ProgressBar) findViewById(R.id.pb_search);
        emptyText = (TextView) findViewById(R.id.tv_search_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search);
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Runs last because it uses the grid, the progress bar and the empty text built above.
        search();
    }
}
