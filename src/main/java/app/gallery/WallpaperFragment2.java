/*
 * Shows one tab of wallpapers in a grid, chosen by the "pos" argument: 0, 1 and 2 page through a
 * server list using three different request actions, and 3 reads a recent list straight from the
 * local database. The first time the tab becomes visible, setUserVisibleHint resets paging and,
 * half a second later, calls loadWallpapers. Scrolling near the end calls it again with
 * reloadRequested set, and the color Go button restarts it with the chosen color filter. Results
 * are appended to wallpapers, the displayed list that also holds null ad slots, and to
 * loadedWallpapers, the plain list handed to the detail screen. refreshAdapter then either builds
 * a new adapter or notifies the existing one, and without network the tabs fall back to the
 * database rows that online loads store.
 */
package app.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.actresswallpapers.SearchWallActivity;
import in.galtadex.hdwallpapers.actresswallpapers.WallPaperDetailsActivity;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.EndlessScrollListener;
import in.galtadex.hdwallpapers.utils.RecyclerItemClickListener;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.adapter.ColorAdapter;
import app.wallpaper.adapter.WallpaperAdapter2;
import app.wallpaper.listener.CategoryClickCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.callback.WallpaperListCallback;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.WallpaperListTask;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class WallpaperFragment2 extends Fragment {

    /**
     * Next server page to request. It is reset to 1 on a fresh load and advanced only after a
     * non-empty result, so an empty or failed response leaves the same page to be asked for again.
     */
    private int page = 1;
    /**
     * Once true, scroll-triggered loads stop and the footer spinner is hidden. It is set when the
     * server returns no items and after any database load, since those load everything at once.
     */
    private Boolean reachedEnd = false;
    /**
     * Set by the scroll listener before a load-more; while true, refreshAdapter only notifies the
     * current adapter instead of replacing it. It is cleared on a reset and on the offline path,
     * where the list object itself is replaced.
     */
    private Boolean reloadRequested = false;
    /**
     * Keeps setUserVisibleHint from starting a second initial load while a server request is in
     * flight.
     */
    private Boolean loading = false;
    /**
     * Color filter sent with requests and database queries; it stays empty until the Go button
     * reads the selection.
     */
    private String colorIds = "";
    /**
     * Not the grid's column count: it is the number of wallpapers between two null ad slots in
     * wallpapers. It stays 12 unless a native ad interval replaces it in onCreateView.
     */
    private int spanCount = 12;

    private RecyclerView colorsRecycler;
    private Button colorsGoButton;
    /**
     * Only real wallpapers, with no null slots. It is copied into AppConfig.wallpaperList for the
     * detail screen and passed to findPosition on a click.
     */
    private ArrayList<Wallpaper> loadedWallpapers;
    /**
     * The list shown by the adapter, interleaved with null entries where ad slots go; the offline
     * path replaces it wholesale.
     */
    private ArrayList<Wallpaper> wallpapers;
    /**
     * Tab kind from the "pos" argument: 0, 1 and 2 pick the server action and database query, and
     * 3 picks the recent list.
     */
    private int wallpaperType;
    private TextView emptyText;
    private RecyclerView wallpaperRecycler;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout colorsLayout;
    private CircularProgressBar progressBar;
    private FloatingActionButton fab;

    private WallpaperAdapter2 wallpaperAdapter;

    private String wallType;
    private AppUtils wallpaperApi;
    private WallpaperDatabase wallpaperDatabase;
    private AppPreferences appSettings;
    private ColorAdapter colorAdapter;

    /**
     * True until the tab first becomes visible, so the initial load and the color setup run once.
     */
    Boolean firstLoad = true;

    /**
     * Database branches (type 3, or no network) load everything at once and mark the end. The
     * network branch requests one page and appends it asynchronously in the callback.
     */
    private void loadWallpapers() {
        if (wallpaperType == 3) {
            wallpapers.addAll(
                wallpaperDatabase.getRecentWallpapers(appSettings.getOrientation(), colorIds, "30"));
            // A copy rather than the same list, so later clears of wallpapers leave it untouched.
            loadedWallpapers = new ArrayList<>(wallpapers);
            refreshAdapter();
            // The recent list is not paged, so the endless scroll listener must not ask for more.
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
            try {
                // The footer spinner is hidden through the adapter; any exception here is only
                // logged, so the load still completes.
                wallpaperAdapter.hideProgressBar();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (wallpaperApi.isNetworkAvailable()) {
                RequestBody wallpapersRequest = null;

                // The three tabs differ only in the action name. Page, colors, orientation and the
                // user id go in fixed argument slots, and the rest are empty strings.
                if (wallpaperType == 0) {
                    wallpapersRequest =
                        wallpaperApi.getApiRequest("get_latest", page,
                            colorIds, wallType, "", "", "", "", "", "",
                            "", "", AppConfig.userProfile.getId(), "");
                } else if (wallpaperType == 1) {
                    wallpapersRequest =
                        wallpaperApi.getApiRequest(
                            "get_wallpaper_most_viewed", page, colorIds,
                            wallType, "", "", "", "", "", "", "", "",
                            AppConfig.userProfile.getId(), "");
                } else if (wallpaperType == 2) {
                    wallpapersRequest =
                        wallpaperApi.getApiRequest(
                            "get_wallpaper_most_rated", page, colorIds,
                            wallType, "", "", "", "", "", "", "", "",
                            AppConfig.userProfile.getId(), "");
                }

                new WallpaperListTask(new WallpaperListCallback() {
                    @Override
                    public void onStart() {
                        // An empty displayed list means a fresh load (first show or color change),
                        // not a load-more. So the plain list and, for tab 0, its "latest" database
                        // rows are emptied, and the full-screen spinner is shown.
                        if (wallpapers.size() == 0) {
                            loadedWallpapers.clear();
                            if (wallpaperType == 0) {
                                wallpaperDatabase.clearWallpapers("latest");
                            }

                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(String result, String code, String msg,
                                         ArrayList<Wallpaper> wallpapers, int totalItems) {
                        // Results that arrive after the fragment has left its activity are
                        // dropped, since getString and runOnUiThread need an attached activity.
                        if (getActivity() != null) {
                            if (result.equals("1")) {
                                // Code "-1" inside a result of "1" is shown as an
                                // unauthorized-access error, and nothing is added.
                                if (code.equals("-1")) {
                                    wallpaperApi.showError(getString(R.string.error_unauth_access), msg);
                                } else if (wallpapers.size() != 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadedWallpapers.addAll(wallpapers);

                                            for (int i = 0; i < wallpapers.size(); i++) {
                                                // Every server item is stored under "latest",
                                                // whichever action fetched it; that is the type the
                                                // offline branch reads back.
                                                wallpaperDatabase.addWallpaper(wallpapers.get(i), "latest");

                                                WallpaperFragment2.this.wallpapers.add(wallpapers.get(i));

                                                // a null entry marks an extra slot after every spanCount wallpapers,
                                                // except after the very last wallpaper
                                                if (AppConfig.primaryNativeAdEnabled || AppConfig.secondaryNativeAdEnabled) {
                                                    // lastIndexOf gives -1 when no slot exists yet, so
                                                    // the count then covers the whole list. With
                                                    // spanCount 12, after the 12th wallpaper 12 items
                                                    // follow index -1, so a null goes at index 12. After
                                                    // the 24th wallpaper the list has 25 entries, 12 of
                                                    // them after index 12, so the next null lands at
                                                    // index 25.
                                                    int lastIndex =
                                                        WallpaperFragment2.this.wallpapers.lastIndexOf(null);
                                                    int itemsAfterLastIndex =
                                                        WallpaperFragment2.this.wallpapers.size() -
                                                            (lastIndex + 1);

                                                    // loadedWallpapers already holds the whole batch, so
                                                    // its size equalling totalItems means the server has
                                                    // nothing more. Only then is the batch's last item
                                                    // left without a trailing slot.
                                                    if (itemsAfterLastIndex % spanCount == 0 &&
                                                        !(wallpapers.size() - 1 == i &&
                                                            loadedWallpapers.size() == totalItems)) {
                                                        WallpaperFragment2.this.wallpapers.add(null);
                                                    }
                                                }
                                            }

                                            // Advanced after a non-empty page, so the next
                                            // load-more asks for the following one.
                                            page = page + 1;
                                            refreshAdapter();
                                        }
                                    });
                                } else {
                                    // An empty page ends paging. The footer spinner is dropped,
                                    // and the empty text shows if nothing was ever loaded.
                                    reachedEnd = true;
                                    try {
                                        wallpaperAdapter.hideProgressBar();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            } else {
                                // Any result other than "1" only refreshes the empty-or-grid view.
                                updateEmptyState();
                            }

                            progressBar.setVisibility(View.GONE);
                            // Cleared on every handled result, so setUserVisibleHint can start a
                            // load again only once firstLoad is also true.
                            loading = false;
                        }
                    }
                }, wallpapersRequest).execute();
            } else {
                // Offline, the stored "latest" rows are read back, filtered by orientation and
                // colors; tabs 1 and 2 pass "views" or "rate" as the second argument.
                if (wallpaperType == 0) {
                    wallpapers =
                        wallpaperDatabase.getWallpapersByType("latest", "", wallType, colorIds);
                } else if (wallpaperType == 1) {
                    wallpapers =
                        wallpaperDatabase.getWallpapersByType(
                            "latest", "views", wallType, colorIds);
                } else if (wallpaperType == 2) {
                    wallpapers =
                        wallpaperDatabase.getWallpapersByType("latest", "rate", wallType, colorIds);
                }
                // The list object was just replaced, so refreshAdapter must build a new adapter
                // over it rather than notify the old one.
                reloadRequested = false;
                loadedWallpapers = new ArrayList<>(wallpapers);

                refreshAdapter();
                // The stored list is shown whole, so scrolling does not request more.
                reachedEnd = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a tab whose "pos" argument becomes wallpaperType in onCreateView.
     */
    static WallpaperFragment2 newInstance(int position) {
        WallpaperFragment2 f = new WallpaperFragment2();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    private void setupColors() {
        // The color strip is set up only when the filter is enabled and colors exist; otherwise
        // its layout is hidden.
        if (AppConfig.colorFilterEnabled && AppConfig.colorList.size() > 0) {
            colorsRecycler.setHasFixedSize(true);
            LinearLayoutManager colorsLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorsRecycler.setLayoutManager(colorsLayoutManager);
            colorsRecycler.setNestedScrollingEnabled(false);

            colorAdapter =
                new ColorAdapter(getActivity(), AppConfig.colorList);

            colorsRecycler.setAdapter(colorAdapter);

            colorsGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go applies the selected colors by clearing the list and starting a fresh
                    // load; the empty list makes onStart treat it as a first page. For tab 3 the
                    // paging flags are left alone, and its load rereads the database with the new
                    // colors.
                    colorIds = colorAdapter.getSelectedColorIds();
                    wallpapers.clear();

                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }

                    if (wallpaperType != 3) {
                        page = 1;
                        reloadRequested = false;
                        reachedEnd = false;
                    }

                    loadWallpapers();
                }
            });

            colorsRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(),
                    new RecyclerItemClickListener.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Taps only toggle a color's selection; nothing reloads until Go is
                            // pressed.
                            colorAdapter.toggleSelection(position);
                        }
                    }));
        } else {
            colorsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty text instead of the grid when the displayed list has no entries; null ad
     * slots count as entries.
     */
    private void updateEmptyState() {
        progressBar.setVisibility(View.INVISIBLE);

        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            wallpaperRecycler.setVisibility(View.GONE);
        } else {
            wallpaperRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Native ads held by the adapter are released; the adapter is still null if nothing was
        // ever shown.
        if (wallpaperAdapter != null)
            wallpaperAdapter.destroyAdmobAds();

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Runs only the first time the tab becomes visible with no load in progress; later
        // visibility changes just pass through to super.
        if (visible && firstLoad && !loading) {
            setupColors();

            loading = true;
            firstLoad = false;
            wallpapers.clear();

            if (wallpaperAdapter != null) {
                wallpaperAdapter.notifyDataSetChanged();
            }

            if (wallpaperType != 3) {
                page = 1;
                reloadRequested = false;
                reachedEnd = false;
            }

            wallType = appSettings.getOrientation();

            // Two columns for landscape wallpapers and three otherwise, based on the saved
            // orientation preference.
            if (wallType.equals(getString(R.string.landscape))) {
                gridLayoutManager.setSpanCount(2);
            } else {
                gridLayoutManager.setSpanCount(3);
            }

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWallpapers();
                }
            }, 500L);
        }

        super.setUserVisibleHint(visible);
    }

    public void refreshAdapter() {
        // Fresh loads get a new adapter over wallpapers, wrapped in a scale-in animation that
        // plays only the first time each row appears. A load-more only notifies the existing
        // adapter, so the grid is not rebuilt from the top.
        if (!reloadRequested) {
            wallpaperAdapter = new WallpaperAdapter2(getActivity(),
                wallType, wallpapers,
                new WallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(int position) {
                        // A grid click hands the adapter position to AppUtils with an empty second
                        // argument.
                        wallpaperApi.openWallpaper(position, "");
                    }
                });

            AnimationAdapter animAdapter =
                new ScaleInAnimationAdapter(wallpaperAdapter);
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            wallpaperRecycler.setAdapter(animAdapter);

            updateEmptyState();
        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    SearchView.OnQueryTextListener queryListener =
        new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query reaches the search screen through the shared AppConfig field, not
                // through the intent.
                AppConfig.searchQuery = query;
                Intent iSearch = new Intent(getActivity(), SearchWallActivity.class);
                startActivity(iSearch);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared, so the menu holds only what is inflated here.
        menu.clear();

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        // The search item shows in the bar when there is room, and its search view collapses back
        // into the icon.
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // The primary ad interval takes priority over the secondary one; with neither enabled, the
        // slot spacing stays 12.
        if (AppConfig.primaryNativeAdEnabled) {
            spanCount = AppConfig.primaryNativeAdInterval;
        } else if (AppConfig.secondaryNativeAdEnabled) {
            spanCount = AppConfig.secondaryNativeAdInterval;
        }

        appSettings = new AppPreferences(getActivity());

        colorsGoButton = view.findViewById(R.id.button_colors_go);
        colorsRecycler = view.findViewById(R.id.rv_wall_colors);

        // Starts with three columns; setUserVisibleHint switches to two for landscape.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        if (getArguments() != null) {
            wallpaperType = getArguments().getInt("pos");
        }

        CategoryClickCallback wallpaperClickCallback =
            new CategoryClickCallback() {
                @Override
                public void onCategoryClick(int position, String categoryId) {
                    Intent iWallpaper = new Intent(getActivity(), WallPaperDetailsActivity.class);
                    // The adapter position goes through findPosition together with
                    // loadedWallpapers, the list without null slots. The tab type, page,
                    // orientation and colors are sent along with it.
                    iWallpaper.putExtra("pos",
                        wallpaperAdapter.findPosition(position,
                            loadedWallpapers));
                    iWallpaper.putExtra("pos_type", wallpaperType);
                    iWallpaper.putExtra("page", page);
                    iWallpaper.putExtra("wallType", wallType);
                    iWallpaper.putExtra("color_ids", colorIds);

                    // The detail screen receives the wallpapers through the shared AppConfig list,
                    // which is replaced on every click.
                    AppConfig.wallpaperList.clear();
                    AppConfig.wallpaperList.addAll(loadedWallpapers);

                    startActivity(iWallpaper);
                }
            };

        wallpaperDatabase = new WallpaperDatabase(getActivity());
        wallpaperApi = new AppUtils(getActivity(), wallpaperClickCallback);

        wallpapers = new ArrayList<>();
        loadedWallpapers = new ArrayList<>();

        fab = view.findViewById(R.id.fab);
        progressBar = view.findViewById(R.id.pb_wall);
        emptyText = view.findViewById(R.id.tv_empty_wall);
        colorsLayout = view.findViewById(R.id.layout_colors);
        wallpaperRecycler = view.findViewById(R.id.rv_wall);
        wallpaperRecycler.setHasFixedSize(true);

        // ad slots (negative view types) and footer rows take the whole row
        gridLayoutManager.setSpanSizeLookup(
            new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wallpaperAdapter.getItemViewType(position) >= 0 &&
                        !wallpaperAdapter.isFooterPosition(position)) {
                        return 1;
                    } else {
                        // The column count is read at call time, so the 2 or 3 set later in
                        // setUserVisibleHint applies to full-width rows.
                        return gridLayoutManager.getSpanCount();
                    }
                }
            });

        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        wallpaperRecycler.setNestedScrollingEnabled(false);

        wallpaperRecycler.addOnScrollListener(
            new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The listener's own page argument is unused; the page field decides what gets
                    // requested. After a one-second delay, reloadRequested is set so that
                    // refreshAdapter only notifies.
                    if (!reachedEnd) {
                        (new Handler()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    reloadRequested = true;
                                    loadWallpapers();
                                }
                            }, 1000);
                    } else {
                        wallpaperAdapter.hideProgressBar();
                    }
                }
            });

        wallpaperRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button shows once the first visible item is past position 6 and
                // hides again near the top.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wallpaperRecycler.smoothScrollToPosition(0);
                }
            });

        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }
}
