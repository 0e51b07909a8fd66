/*
 * Shows wallpaper categories in a three-column grid and loads them the first time the page becomes
 * visible to the user. setUserVisibleHint starts loadCategories. That method runs a CategoryTask
 * against the server when the network is available, or reads categories from WallpaperDatabase
 * when it is not. Both paths end in showCategories, which builds the adapter and chooses between
 * the grid and the empty text. The `categories` list is shared by the load callback, the adapter
 * and the click callback, which hides the parent fragment and pushes a CategoryFragment. The
 * search menu filters the adapter while the query text changes.
 */
package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.adapter.CategoryAdapter;
import app.wallpaper.callback.CategoriesCallback;
import app.wallpaper.listener.CategoryClickCallback;
import app.wallpaper.data.model.Category;
import app.wallpaper.task.CategoryTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import in.galtadex.hdwallpapers.actresswallpapers.MainActivity;
import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.RecyclerItemClickListener;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment {

    private AppUtils apiClient;
    private RecyclerView categoryList;
    /**
     * Set when setUserVisibleHint starts a load and cleared only when a server result arrives, so
     * a second load cannot start while one is running.
     */
    private Boolean loading = false;
    private CircularProgressBar progressBar;
    private TextView emptyView;
    private WallpaperDatabase cache;
    private SearchView mSearchView;
    private CategoryAdapter categoryAdapter;
    private AppPreferences preferences;
    private ArrayList<Category> categories;
    /**
     * Cleared as soon as a load starts, so later visibility changes do not reload; onCreateView
     * sets it again.
     */
    Boolean isFirst = true;

    public CategoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        CategoryClickCallback categoryClickCallback = new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int position, String from) {
                // The adapter position is turned into a category id and then looked up in the full
                // `categories` list, because the adapter can be filtered by search and its
                // positions need not match list indexes.
                int index = indexOfCategory(categoryAdapter.getCategoryId(position));

                CategoryFragment newFragment = new CategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", categories.get(index).getId());
                bundle.putString("cname", categories.get(index).getName());
                bundle.putString("from", "");
                newFragment.setArguments(bundle);
                // The transaction uses the parent's fragment manager. The new fragment is added to
                // frame_layout while the parent that holds this page is hidden, and Back pops the
                // entry named after the category.
                FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
                transaction.hide(CategoriesFragment.this.getParentFragment());
                transaction.add(R.id.frame_layout, newFragment, categories.get(index).getName());
                transaction.addToBackStack(categories.get(index).getName());
                // Lets the commit go through even after the activity has saved its state, at the
                // cost of losing the change if that state is restored.
                transaction.commitAllowingStateLoss();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(index).getName());
            }
        };

        preferences = new AppPreferences(getActivity());
        cache = new WallpaperDatabase(getActivity());
        // AppUtils is constructed with the category click callback; the grid's touch listener
        // below forwards each tap to its openWallpaper.
        apiClient = new AppUtils(getActivity(), categoryClickCallback);
        categories = new ArrayList<>();
        // A view built again starts empty, so the categories load again when it is next shown.
        isFirst = true;

        progressBar = rootView.findViewById(R.id.pb_cat);
        emptyView = rootView.findViewById(R.id.tv_empty_cat);
        categoryList = rootView.findViewById(R.id.rv_cat);

        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 3);
        categoryList.setLayoutManager(recyclerViewLayoutManager);
        categoryList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                String from = "";
                apiClient.openWallpaper(position, from);
            }
        }));

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Scans for the first category whose id equals cId. It returns 0 when nothing matches, so the
     * caller then reads the first category.
     */
    private int indexOfCategory(String cId) {
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (cId.equals(categories.get(i).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void loadCategories() {

        // The network check decides whether categories come from the server or from the local
        // cache.
        if (apiClient.isNetworkAvailable()) {

            CategoriesCallback categoriesListener = new CategoriesCallback() {

                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result, String success, String message, ArrayList<Category> categoryItems) {
                    // The task can finish after the fragment is detached; getActivity() being
                    // null then skips all view updates.
                    if (getActivity() != null) {
                        if (result.equals("1")) {
                            // A success of "-1" shows an unauthorised-access alert instead of the
                            // list.
                            if (!success.equals("-1")) {
                                // Results are appended; setUserVisibleHint clears the list
                                // beforehand so a reload does not duplicate items.
                                categories.addAll(categoryItems);
                                showCategories();
                            } else {
                                apiClient.showError(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }
                }
            };

            // The request carries the action "get_category", page 0 and the stored user id; all
            // other parameters are empty.
            new CategoryTask(getActivity(), categoriesListener, apiClient.getApiRequest("get_category", 0, "", preferences.getUserId(), "", "", "", "", "", "", "", "", "", "")).execute();

        } else {
            // The cached list replaces `categories` outright. If the cache returns null, nothing
            // is shown and only the progress bar is hidden.
            categories = cache.getCategories();
            if (categories != null) {
                showCategories();
            }
            // loading is not reset on this path, so setUserVisibleHint will not start a load here
            // again.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list shows the empty text in place of the grid; otherwise the grid is shown and the
     * text hidden.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A load starts only when the page becomes visible, no load has run since the view was
        // built, and none is in progress.
        if (isVisibleToUser && isFirst && !loading) {
            loading = true;
            isFirst = false;
            // The old adapter still refers to this list, so it is notified after the clear to drop
            // its items before the new load fills the list.
            categories.clear();
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
            loadCategories();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each call builds a fresh adapter around `categories`. The scale-in wrapper animates only
     * each item's first appearance, over 500 ms with an overshoot tension of 0.9.
     */
    public void showCategories() {
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryList.setAdapter(animationAdapter);
        updateEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so only the search item from menu_search is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem mSearchMenuItem = menu.findItem(R.id.menu_search);
        // The item is placed in the action bar when there is room and collapses its search view
        // when closed.
        mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        mSearchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submitting does nothing more, because filtering already follows each text change.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filters only while the search view is expanded, and only once showCategories has
            // created an adapter.
            if (!mSearchView.isIconified() && categoryAdapter != null) {
                categoryAdapter.getFilter().filter(s);
                categoryAdapter.notifyDataSetChanged();
            }
            // Returning false leaves the SearchView's default handling of the change in place.
            return false;
        }
    };
}
