package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.actresswallpapers.WallPaperDetailsActivity;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.EndlessScrollListener;

import app.wallpaper.adapter.WallpaperAdapter2;
import app.wallpaper.callback.WallpaperListCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.WallpaperListTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * The wallpapers of one category (arguments cid, cname, from) in a grid, one page per request,
 * loaded as soon as the view is created.
 */
public class CategoryFragment extends Fragment {

    /**
     * Next page to request. It starts at 1 and moves on only when a reply brings wallpapers, so an
     * empty or refused reply asks for the same page again.
     */
    private int page = 1;
    /**
     * The same list is handed to the adapter and copied into AppConfig.wallpaperList on a tap.
     * Items are only ever appended to it.
     */
    private ArrayList<Wallpaper> wallpapers;
    private WallpaperAdapter2 wallpaperAdapter;
    private RecyclerView wallpaperRecycler;
    private TextView emptyText;
    private CircularProgressBar progressBar;

    AppUtils api;
    String wallType;

    /**
     * The request for one page; GifFavouriteFragment asks for the user's favourites instead.
     */
    RequestBody getRequest(int page) {
        // Needs the cid argument. wallType is the orientation read from preferences in
        // onCreateView.
        return api.getApiRequest("get_wallpaper_by_category", page, "", wallType, getArguments().getString("cid"),
                "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "");
    }

    private void loadWallpapers() {
        new WallpaperListTask(new WallpaperListCallback() {
            @Override
            public void onStart() {
                // the big spinner only for the first page, later pages show the footer row
                if (wallpapers.size() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(String result, String success, String message, ArrayList<Wallpaper> list, int total) {
                // the view may be gone by the time the reply arrives
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A result of "1" with success "-1" is the server refusing this user. Only that
                // case shows the server's message.
                if (result.equals("1") && success.equals("-1")) {
                    api.showError(getString(R.string.error_unauth_access), message);
                } else if (list.size() != 0) {
                    wallpapers.addAll(list);
                    // Moved on only after a page arrived. The next load reads this field, not the
                    // scroll listener's nextPage.
                    page = page + 1;
                    wallpaperAdapter.notifyDataSetChanged();
                } else {
                    // an empty page is the end of the list
                    wallpaperAdapter.hideProgressBar();
                }
                // Checked after every reply, so the empty text shows only while nothing has loaded
                // at all.
                emptyText.setVisibility(wallpapers.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, getRequest(page)).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // This layout is shared with lists that use the colour chips; a category page hides them.
        view.findViewById(R.id.layout_colors).setVisibility(View.GONE);

        api = new AppUtils(getActivity());
        wallType = new AppPreferences(getActivity()).getOrientation();
        // Must be created before the adapter and the first load, which both use it.
        wallpapers = new ArrayList<>();

        progressBar = view.findViewById(R.id.pb_wall);
        emptyText = view.findViewById(R.id.tv_empty_wall);
        wallpaperRecycler = view.findViewById(R.id.rv_wall);

        wallpaperAdapter = new WallpaperAdapter2(getActivity(), wallType, wallpapers, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int position) {
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                // the grid holds no ad slots, so its positions are the list's
                intent.putExtra("pos", position);
                // the detail screen pages through the shared list
                AppConfig.wallpaperList.clear();
                // Copied at tap time, so the detail screen also gets pages loaded since the last
                // tap.
                AppConfig.wallpaperList.addAll(wallpapers);
                startActivity(intent);
            }
        });

        // landscape walls two per row, the others three; the footer row takes the whole width
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                wallType.equals(getString(R.string.landscape)) ? 2 : 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return wallpaperAdapter.isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        wallpaperRecycler.setAdapter(wallpaperAdapter);
        wallpaperRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int nextPage, int totalItemsCount) {
                // nextPage is ignored; the page field decides which page is requested.
                loadWallpapers();
            }
        });

        loadWallpapers();
        return view;
    }
}
