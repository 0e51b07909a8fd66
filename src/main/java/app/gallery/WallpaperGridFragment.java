/*
 * Shows one GIF feed as a paginated three-column grid, with the feed picked by the "pos" argument.
 * The first load runs once, from either setUserVisibleHint or onCreateView, whichever finds the
 * page visible first; later pages come from EndlessScrollListener after a 500 ms delay. Each page
 * is fetched by GifListTask, appended to items (with null ad markers) and fetchedItems (real items
 * only), and cached in WallpaperDatabase. When offline, the cached list replaces items and paging
 * stops. The loadingMore flag decides whether updateAdapter builds a new adapter or only notifies
 * the existing one.
 */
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

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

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

import okhttp3.RequestBody;

public class WallpaperGridFragment extends Fragment {

    /**
     * Per instance: once this tab reaches its end, it stops asking for more pages.
     */
    public Boolean reachedEnd = false;
    /**
     * loadingMore stays false until the first scroll-triggered load and picks updateAdapter's
     * branch; loaded keeps the first load from running twice; visible holds the latest
     * user-visible hint.
     */
    private Boolean loadingMore = false,loaded = false,visible = false;
    private RecyclerView recyclerView;
    private WallpaperDatabase dataStore;
    private WallpaperAdapter gifAdapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private AppUtils apiClient;
    /**
     * items is what the grid shows, including null ad markers; fetchedItems holds only real items
     * and is what the last-page check and the detail screen use.
     */
    private ArrayList<GifItem> items, fetchedItems;
    private RelativeLayout colorsLayout;
    private GridLayoutManager layoutManager;
    private FloatingActionButton fab;
    /**
     * page is the next page number to request, starting at 1 and advanced only after a non-empty
     * page; pageSize is the number of items between ad markers, replaced by the configured ad
     * interval in onCreateView.
     */
    private int position, page = 1, pageSize = 12;


    /**
     * Online, the request method is chosen by position and sent with the page number and user id,
     * with all other fields empty. Offline, the cached list is shown instead and paging ends;
     * loadingMore is reset so updateAdapter builds a new adapter around the replaced list.
     */
    private void loadNextPage() {
        RequestBody req = null;
        if (apiClient.isNetworkAvailable()) {

            if (position == 0)
                req = apiClient.getApiRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "");
            else if (position == 1)
                req = apiClient.getApiRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "");
            else if (position == 2)
                req = apiClient.getApiRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "");

            GifListTask gifListTask = new GifListTask(new GifListCallback() {

                @Override
                public void onStart() {
                    // The full-screen spinner is only for an empty grid; later pages rely on the
                    // adapter's own indicator, hidden through hideProgress.
                    if (items.size() == 0)
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result, String success, String message, ArrayList<GifItem> gifItems, int total) {
                    // A detached fragment has no context, so getString and the view updates below
                    // would fail.
                    if (getActivity() == null) return;
                    if (result.equals("1")) {
                        // A success of "-1" reports unauthorised access; no items are added and
                        // page stays the same.
                        if (success.equals("-1"))
                            apiClient.showError(getString(R.string.error_unauth_access), message);
                        else if (gifItems.size() != 0) {
                            // fetchedItems is extended only after this loop, so inside it
                            // fetchedItems.size() + gifItems.size() is the count with this page
                            // included, which the last-page check compares with total.
                            for (int i = 0; i < gifItems.size(); i++) {
                                items.add(gifItems.get(i));
                                // Every item is cached under type "gif"; the offline branch reads
                                // the cache back with getAll.
                                dataStore.addGif(gifItems.get(i), "gif");
                                if (AppConfig.primaryNativeAdEnabled || AppConfig.secondaryNativeAdEnabled) {
                                    // a null entry marks an ad slot after every pageSize items
                                    int lastIndex = items.lastIndexOf(null);
                                    // Example with pageSize 12: no marker yet gives lastIndex -1,
                                    // and after the 12th item (12 - 0) % 12 = 0 adds a null at
                                    // index 12; after 12 more items the size is 25, lastIndex is
                                    // 12, and (25 - 13) % 12 = 0 adds the next one.
                                    int remainder = (items.size() - (lastIndex + 1)) % pageSize;
                                    // No slot follows the last item of the last page.
                                    if (remainder == 0 && !(gifItems.size() - 1 == i &&
                                            fetchedItems.size() + gifItems.size() == total)) {
                                        items.add(null);
                                    }
                                }
                            }
                            fetchedItems.addAll(gifItems);
                            // A failed or unauthorised response skips this, so the same page is
                            // requested again on the next scroll.
                            page++;
                            // On the first page loadingMore is still false, so this builds the
                            // adapter; after scroll loads it only notifies.
                            updateAdapter();
                        } else {
                            // An empty page ends paging for this tab.
                            reachedEnd = true;
                            // gifAdapter is still null when the very first page comes back empty.
                            if (gifAdapter != null)
                                gifAdapter.hideProgress();
                            updateEmptyState();
                        }
                    } else
                        updateEmptyState();
                    // Runs for every delivered result except the early return for a detached
                    // fragment.
                    progressBar.setVisibility(View.GONE);
                }
            }, req);
            gifListTask.execute();
        } else {
            items = dataStore.getAll();
            loadingMore = false;
            fetchedItems = new ArrayList<>(items);
            updateAdapter();
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The position goes into the arguments bundle, which survives fragment recreation, and
     * onCreateView reads it back under the same "pos" key.
     */
    static WallpaperGridFragment newInstance(int position) {
        WallpaperGridFragment gridFragment = new WallpaperGridFragment();
        Bundle bundle  = new Bundle();
        bundle.putInt("pos",position);
        gridFragment.setArguments(bundle);
        return gridFragment;
    }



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
    public void onDestroy() {
        // Releases the adapter's ad views; there is no adapter if no page was ever shown.
        if (gifAdapter != null)
            gifAdapter.destroyAdmobAds();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleHint) {
        visible = isVisibleHint;
        // isAdded keeps a hint sent before the fragment is attached from starting a load; the
        // loaded flag makes the load happen only once.
        if (visible && isAdded() && !loaded) {
            loadNextPage();
            loaded = true;
        }
        super.setUserVisibleHint(isVisibleHint);
    }

    /**
     * Without a load in progress, wraps a new adapter over items in a scale-in animation that runs
     * only on each item's first appearance, for 500 ms with a slight overshoot. During a scroll
     * load, the existing adapter shares the same items list, so notifying it is enough to show the
     * appended items.
     */
    public void updateAdapter() {
        if (!loadingMore) {
            gifAdapter = new WallpaperAdapter(getActivity(), items, new WallpaperClickListener() {
                @Override
                public void onWallpaperClick(int position) {
                    apiClient.openWallpaper(position, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(gifAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The primary interval wins when both ad types are enabled; with neither, pageSize stays
        // 12 but no markers are inserted.
        if (AppConfig.primaryNativeAdEnabled)
            pageSize = AppConfig.primaryNativeAdInterval;
        else if (AppConfig.secondaryNativeAdEnabled)
            pageSize = AppConfig.secondaryNativeAdInterval;

        position = getArguments().getInt("pos");
        CategoryClickCallback clickCallback = new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int position, String target) {
                // The adapter position is mapped to an index in fetchedItems, which has no ad
                // markers, so that index matches the AppConfig.detailItems list filled below.
                position = gifAdapter.positionOf(position, fetchedItems);
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                AppConfig.detailItems.clear();
                AppConfig.detailItems.addAll(fetchedItems);
                startActivity(intent);
            }
        };

        dataStore = new WallpaperDatabase(getActivity());
        apiClient = new AppUtils(getActivity(), clickCallback);
        items = new ArrayList<>();
        fetchedItems = new ArrayList<>();

        colorsLayout = (RelativeLayout) v.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_wall);
        emptyView = (TextView) v.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The lookup reads gifAdapter, which works because RecyclerView lays out no items before
        // an adapter is set.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad slots (negative view types) and full-span items take the whole row
                return gifAdapter.getItemViewType(position) >= 0 && !gifAdapter.isAdPosition(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The 500 ms delay postpones the request; setting loadingMore inside it makes
                // updateAdapter notify rather than rebuild. Once reachedEnd is set, only the
                // loading footer is hidden.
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
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With three columns, index 7 is in the third row (ignoring full-width ad rows),
                // so the button appears once the first two rows have scrolled away.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Handles a page already marked visible whose first load has not yet run.
        if (visible && !loaded) {
            loadNextPage();
            loaded = true;
        }
        return v;
    }

}
