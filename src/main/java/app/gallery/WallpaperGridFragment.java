package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.galtadex.hdwallpapers.actresswallpapers.GIFsDetailsActivity;
import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.EndlessScrollListener;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.adapter.WallpaperAdapter;
import app.wallpaper.listener.CategoryClickCallback;
import app.wallpaper.listener.GifListCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.GifItem;
import app.wallpaper.task.GifListTask;
import java.util.ArrayList;

import n.e0;

/**
 * One grid of GIF items for a single tab, loaded a page at a time and falling back to the local
 * database when offline.
 */
public class WallpaperGridFragment extends Fragment {

    /**
     * Static, so it is shared by every grid instance: once one tab reaches its end, the others
     * also stop asking for more pages.
     */
    public static Boolean reachedEnd = false;
    private Boolean loadingMore = false,loaded = false,visible = false;
    private RecyclerView recyclerView;
    private WallpaperDatabase dataStore;
    private WallpaperAdapter gifAdapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private AppUtils apiClient;
    private ArrayList<GifItem> items, fetchedItems;
    private RelativeLayout colorsLayout;
    private GridLayoutManager layoutManager;
    private FloatingActionButton fab;
    /**
     * page starts at 1 and only increases after a non-empty result; pageSize doubles as the ad
     * spacing and is replaced by the ad interval in onCreateView.
     */
    private int position, page = 1, pageSize = 12;


    private void loadNextPage() {
        e0 req = null;
        if (apiClient.isConnected()) {

            // The position from the arguments picks the endpoint; any other value leaves req null.
            if (position == 0)
                req = apiClient.request("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", AppConfig.prefs.getValue(), "");
            else if (position == 1)
                req = apiClient.request("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", AppConfig.prefs.getValue(), "");
            else if (position == 2)
                req = apiClient.request("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", AppConfig.prefs.getValue(), "");

            GifListTask gifListTask = new GifListTask(new GifListCallback() {

                @Override
                public void onStart() {
                    // The spinner appears only for the first load; later pages rely on the
                    // adapter's own footer progress.
                    if (items.size() == 0)
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String success, String message, String error, ArrayList<GifItem> gifItems, int total) {
                    // The result can arrive after the fragment has been detached; stopping here
                    // avoids touching views with no context.
                    if (k() == null) return;
                    if (success.equals("1")) {
                        // A message of "-1" reports unauthorised access; no items are added and
                        // page stays the same.
                        if (message.equals("-1"))
                            apiClient.showError(V(R.string.error_unauth_access), error);
                        else if (gifItems.size() != 0) {
                            for (int i = 0; i < gifItems.size(); i++) {
                                items.add(gifItems.get(i));
                                if (AppConfig.admobEnabled || AppConfig.facebookEnabled) {
                                    // a null entry marks an ad slot after every pageSize items
                                    int lastIndex = items.lastIndexOf(null);
                                    // Counts items since the last ad slot. With pageSize 12 and no
                                    // slot yet, lastIndex is -1, so the 12th item gives (12 - 0) %
                                    // 12 == 0 and a slot follows it.
                                    int remainder = (items.size() - (lastIndex + 1)) % pageSize;
                                    // fetchedItems is only updated after this loop, so the size
                                    // compared with total is the count from earlier pages.
                                    if (remainder == 0 && !(gifItems.size() - 1 == i &&
                                            fetchedItems.size() == total)) {
                                        items.add(null);
                                    }
                                }
                            }
                            // fetchedItems holds real items only, with no ad slots; detail
                            // positions are resolved against this list.
                            fetchedItems.addAll(gifItems);
                            page++;
                            updateAdapter();
                        } else {
                            // An empty page ends paging for every tab, since reachedEnd is static.
                            reachedEnd = true;
                            if (gifAdapter != null)
                                gifAdapter.hideProgress();
                            updateEmptyState();
                        }
                    } else
                        updateEmptyState();
                    progressBar.setVisibility(View.GONE);
                }
            }, req);
            gifListTask.execute();
        } else {
            // Offline, the whole list is replaced by stored items and paging stops, so no network
            // load is tried later.
            items = dataStore.getAll();
            updateAdapter();
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    static WallpaperGridFragment newInstance(int position) {
        WallpaperGridFragment gridFragment = new WallpaperGridFragment();
        Bundle bundle  = new Bundle();
        bundle.putInt("pos",position);
        gridFragment.D1(bundle);
        return gridFragment;
    }



    /**
     * Shows either the empty message or the grid, never both.
     */
    private void updateEmptyState() {
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void A0() {
        if (gifAdapter != null)
            gifAdapter.destroyAdmobAds();
        super.A0();
    }

    @Override
    public void O1(boolean isVisibleHint) {
        visible = isVisibleHint;
        // Loads once, and only when the tab becomes visible while added; tabs kept off-screen by
        // the pager do not fetch until shown.
        if (visible && d0() && !loaded) {
            loadNextPage();
            loaded = true;
        }
        super.O1(isVisibleHint);
    }

    public void updateAdapter() {
        // The first load builds a new adapter with its entry animation; later pages only notify
        // the existing adapter so the scroll position is kept.
        if (!loadingMore) {
            gifAdapter = new WallpaperAdapter(k(), items, new WallpaperClickListener() {
                @Override
                public void onItemClick(int position) {
                    apiClient.openItem(position, "");
                }
            });
            l.a.a.a.a animationAdapter = new l.a.a.a.b(gifAdapter);
            animationAdapter.z(true);
            animationAdapter.y(500);
            animationAdapter.A(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // AdMob takes priority when both ad networks are enabled.
        if (AppConfig.admobEnabled)
            pageSize = AppConfig.admobAdInterval;
        else if (AppConfig.facebookEnabled)
            pageSize = AppConfig.facebookAdInterval;

        position = r().getInt("pos");
        CategoryClickCallback clickCallback = new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int position, String target) {
                // Converts a grid position, which counts ad slots, into an index within
                // fetchedItems.
                position = gifAdapter.positionOf(position, fetchedItems);
                Intent intent = new Intent(k(), GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                // The detail screen reads its list from shared config, so that list is replaced
                // with this tab's items right before it opens.
                AppConfig.selectedItems.clear();
                AppConfig.selectedItems.addAll(fetchedItems);
                P1(intent);
            }
        };

        dataStore = new WallpaperDatabase(k());
        apiClient = new AppUtils(k(), clickCallback);
        items = new ArrayList<>();
        fetchedItems = new ArrayList<>();

        colorsLayout = (RelativeLayout) v.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_wall);
        emptyView = (TextView) v.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(k(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types of 1000 and up, and full-span items, take the whole row
                return gifAdapter.getItemViewType(position) < 1000 && !gifAdapter.isFullSpan(position) ? 1 : layoutManager.T2();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.k(new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The 500 ms delay postpones the request; loadingMore is only set when it runs,
                // and that makes updateAdapter reuse the adapter instead of rebuilding it.
                if (!reachedEnd) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadingMore = true;
                            loadNextPage();
                        }
                    }, 500);
                } else {
                    gifAdapter.hideProgress();
                }
            }
        });
        recyclerView.k(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The jump-to-top button appears once the first visible item is past position 6
                // and hides again near the top.
                if (layoutManager.Y1() > 6) {
                    fab.t();
                } else {
                    fab.l();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.r1(0);
            }
        });

        // Covers a visibility hint that arrived before the view existed, when loadNextPage could
        // not run yet.
        if (visible && !loaded) {
            loadNextPage();
            loaded = true;
        }
        return v;
    }

}
