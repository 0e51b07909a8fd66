/*
 * Lists the logged-in user's favourite GIF posts in a three-column grid. It fetches them page by
 * page through GifListTask and stores each one in WallpaperDatabase under "favourite"; with no
 * network it shows the stored favourites instead. The first load starts once, when the fragment is
 * both visible and created, through setUserVisibleHint or onCreateView. EndlessScrollListener then
 * requests further pages until an empty page sets endReached. items holds posts plus null
 * placeholders for ad rows and backs the adapter, while loadedItems holds only the posts and is
 * used for click positions and for GIFsDetailsActivity.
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

public class WallpaperFragment extends Fragment {

    /**
     * Per instance: set once this fragment's favourites have no further page.
     * Once true, scrolling only hides the adapter's progress row.
     */
    public Boolean endReached = false;
    private WallpaperAdapter adapter;
    /**
     * items mixes posts with null ad placeholders. loadedItems keeps the same posts in the same
     * order, without the placeholders.
     */
    private ArrayList<GifItem> items, loadedItems;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private AppUtils requester;
    /**
     * In setupAdapter, isLoadingMore chooses between building a new adapter and notifying the
     * existing one. initialLoadDone stops the first page from loading twice.
     */
    private Boolean isLoadingMore = false, initialLoadDone = false, userVisible = false;
    /**
     * pageNumber is the next page to request. spanCount is the number of posts between ad
     * placeholders, not the grid's column count; onCreateView replaces 12 with the configured ad
     * interval.
     */
    private int pageNumber = 1, spanCount = 12;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private WallpaperDatabase storage;
    private FloatingActionButton fab;
    private RelativeLayout colorsLayout;

    /**
     * Requests the current pageNumber of favourites, or falls back to the local store when
     * offline. Either way, the results end up in items and are shown through setupAdapter.
     */
    private void loadPosts() {
        if (requester.isNetworkAvailable()) {
            GifListTask task = new GifListTask(new GifListCallback() {
                @Override
                public void onStart() {
                    // Only the first page shows the full-screen spinner. Later pages rely on the
                    // adapter's own progress row.
                    if (items.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String result, String success, String message, ArrayList<GifItem> gifItems, int size) {
                    // A null context means the fragment is detached, so the result is dropped
                    // without touching any views.
                    if (getContext() != null) {
                        if (result.equals("1")) {

                            if (success.equals("-1")) {
                                requester.showError(getString(R.string.error_unauth_access), message);
                            }
                            else {
                                if (gifItems.size() != 0) {

                                    for (int i = 0; i < gifItems.size(); i++) {
                                        items.add(gifItems.get(i));
                                        storage.addGif(gifItems.get(i), "favourite");
                                        if (AppConfig.primaryNativeAdEnabled || AppConfig.secondaryNativeAdEnabled) {
                                            // dataCount counts the posts since the last
                                            // placeholder, or since the start if there is none.
                                            // With spanCount 12, the 12th post gives lastIndex -1
                                            // and dataCount 12, so a null follows it. After the
                                            // 24th post, lastIndex is 12 and dataCount is again
                                            // 12.
                                            int lastIndex = items.lastIndexOf(null);
                                            int dataCount = items.size() - (lastIndex + 1);

                                            // size is the total reported with the result.
                                            // loadedItems is only extended after this loop, so
                                            // loadedItems.size() + gifItems.size() is the count
                                            // after this page. With size 24 and a first page of 24
                                            // posts, post index 23 passes both tests and gets no
                                            // placeholder.
                                            if (dataCount % spanCount == 0) {

                                                // Skips the trailing placeholder after the last post
                                                // of the last page.
                                                if ((gifItems.size() - 1 == i) && (loadedItems.size() + gifItems.size() == size)) {
                                                    // do not add place holder
                                                } else {
                                                    items.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // pageNumber only advances on a non-empty page, so the next
                                    // scroll asks for the following page.
                                    loadedItems.addAll(gifItems);
                                    pageNumber++;
                                    setupAdapter();
                                }
                                else {
                                    // An empty page ends paging. The try guards hideProgress
                                    // because the adapter is still null when the very first page
                                    // comes back empty.
                                    endReached = true;
                                    try {
                                        adapter.hideProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            }
                        }
                        else {
                            // A result other than "1" leaves both lists unchanged and only
                            // refreshes the empty view.
                            updateEmptyState();
                        }
                        // The spinner is hidden on every outcome, including the
                        // unauthorised-access error.
                        progressBar.setVisibility(View.GONE);

                    }
                }
            }, requester.getApiRequest("get_favorite_post", pageNumber, "", "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "gif"));
            task.execute();
        }
        else {
            // Offline: the stored favourites replace items with no ad placeholders, and
            // loadedItems becomes a copy of them. isLoadingMore is cleared so setupAdapter builds
            // a fresh adapter, and endReached stops any scroll paging.
            items = storage.loadFavourites();
            isLoadingMore = false;
            loadedItems = new ArrayList<>(items);
            setupAdapter();
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEmptyState() {
        // The size includes null placeholders, so the empty message appears only when no rows
        // exist at all.
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if(adapter != null) {
            // Releases the adapter's AdMob ads before the view goes away. The adapter is null if
            // nothing was ever loaded.
            adapter.destroyAdmobAds();
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // FragmentPagerAdapter may send this hint before the view exists. The flag is kept so
        // onCreateView can start the load, and isAdded stops loadPosts from running while the
        // fragment is not attached.
        if (userVisible && isAdded() && !initialLoadDone) {
            loadPosts();
            initialLoadDone = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setupAdapter() {
        // The first load builds a new adapter around the items list. Load-more calls reach the
        // else branch, where the same list has already grown in place, so a notify is enough.
        if (!isLoadingMore) {
            adapter = new WallpaperAdapter(getContext(), items, new WallpaperClickListener() {
                @Override
                public void onWallpaperClick(int pos) {
                    requester.openWallpaper(pos, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
            // Each position is animated only the first time it is bound.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        if (AppConfig.primaryNativeAdEnabled) {
            spanCount = AppConfig.primaryNativeAdInterval;
        }
        else if (AppConfig.secondaryNativeAdEnabled) {
            spanCount = AppConfig.secondaryNativeAdInterval;
        }

        CategoryClickCallback clickCallback = new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int refId, String type) {
                // The position is looked up in loadedItems, which has no placeholders, so it
                // matches the list copied into AppConfig.detailItems.
                int pos = adapter.positionOf(refId, loadedItems);

                Intent intent = new Intent(getContext(), GIFsDetailsActivity.class);
                intent.putExtra("pos", pos);

                // This shared static list is cleared and refilled from loadedItems on every click,
                // before the activity starts.
                AppConfig.detailItems.clear();
                AppConfig.detailItems.addAll(loadedItems);

                startActivity(intent);
            }
        };

        storage = new WallpaperDatabase(getContext());

        // clickCallback is handed to requester, which also builds the API request and opens
        // wallpapers.
        requester = new AppUtils(getContext(), clickCallback);

        items = new ArrayList<>();
        loadedItems = new ArrayList<>();
        // A view built again starts from an empty list, so its favourites load again from page 1.
        initialLoadDone = isLoadingMore = endReached = false;
        pageNumber = 1;

        colorsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wall);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), 3);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows, with view types below -1, and the footer take the whole width of the
                // 3-column grid. Every other post takes one cell.
                return (adapter.getItemViewType(position) < -1 || adapter.isAdPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The 500 ms delay runs loadPosts later on a Handler. isLoadingMore is set first
                // so that the resulting setupAdapter call notifies the adapter instead of
                // rebuilding it.
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = true;
                            loadPosts();
                        }
                    }, 500);

                } else {
                    // No more pages: the loading row at the end of the adapter is removed.
                    adapter.hideProgress();
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                super.onScrolled(recyclerview, dx, dy);

                int position = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button appears once the first visible item is past position 6.
                if (position > 6) {
                    fab.show();
                }
                else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Covers a visibility hint that arrived before this view was built.
        if (userVisible && !initialLoadDone) {
            loadPosts();
            initialLoadDone = true;
        }

        return rootView;
    }

}
