/*
 * Builds the home screen of the wallpaper gallery for the current wall type (Portrait, Landscape
 * or Square) stored in AppPreferences. It shows a featured pager and horizontal rows of recent,
 * latest and popular wallpapers and of categories. onCreateView binds the views and decides from
 * the AppConfig flags whether the wall type can be toggled. It then calls updateLayoutParams and
 * loadHomeData, which fills the five lists either from a HomeLoadTask request or, offline, from
 * WallpaperDatabase. Both load paths end in setupRecyclers, which builds adapters over those lists
 * and calls updateSectionVisibility. Clicks pass through AppUtils to a CategoryClickCallback that
 * copies the chosen list into AppConfig.wallpaperList before opening the detail screen, and the
 * wall-type button cycles the type and repeats the layout and load steps.
 */
package app.gallery;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import in.galtadex.hdwallpapers.actresswallpapers.MainActivity;
import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.actresswallpapers.SearchWallActivity;
import in.galtadex.hdwallpapers.actresswallpapers.WallPaperDetailsActivity;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppPreferences;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.RecyclerItemClickListener;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.adapter.CategoryAdapter2;
import app.wallpaper.adapter.HomeLatestAdapter;
import app.wallpaper.task.FavoriteTask;
import app.wallpaper.task.HomeLoadTask;
import app.wallpaper.listener.CategoryClickCallback;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.data.listener.HomeDataCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.data.model.Banner;
import app.wallpaper.data.model.Category;
import app.wallpaper.model.Wallpaper;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Cycles the wall type on click. It is hidden in onCreateView when at most one wall type is
     * enabled.
     */
    private FloatingActionButton wallTypeButton;
    private LinearLayout recentSection;
    private LinearLayout latestSection;
    private LinearLayout popularSection;
    private LinearLayout categorySection;
    private LinearLayout mainContainer;
    private Button recentAllButton;
    private Button latestAllButton;
    private Button popularAllButton;
    private Button categoryAllButton;
    /**
     * The three dividers get one shared LayoutParams from updateLayoutParams, so their height
     * follows the wall type.
     */
    private View recentDivider;
    private View latestDivider;
    private View popularDivider;
    private EnchantedViewPager featuredPager;
    private RecyclerView recentRecycler;
    private RecyclerView latestRecycler;
    private RecyclerView popularRecycler;
    private RecyclerView categoryRecycler;
    /**
     * Stays null until the first call to setupRecyclers and is reused after that, which is why
     * onStart checks it before notifying.
     */
    private HomePagerAdapter featuredAdapter;
    private HomeLatestAdapter recentAdapter;
    private HomeLatestAdapter latestAdapter;
    private HomeLatestAdapter popularAdapter;
    private CategoryAdapter2 categoryAdapter;
    /**
     * Created in onCreateView with the click callback. The keys passed to its openWallpaper
     * ("recent", "latest", "popular", "featured", "cat") are the cases that callback handles.
     */
    private AppUtils wallpaperHelper;
    /**
     * Holds the wall type string that nearly every method here reads; the code compares it with
     * "Portrait", "Landscape", "Square" or sets it to empty.
     */
    private AppPreferences wallTypePrefs;
    /**
     * The five lists are created in onCreateView. The online load empties and refills these same
     * objects, while the offline load replaces them with new lists from the database, so
     * setupRecyclers must run after any load to give the adapters the current references.
     */
    private ArrayList<Wallpaper> featuredList;
    private ArrayList<Wallpaper> recentList;
    private ArrayList<Wallpaper> latestList;
    private ArrayList<Wallpaper> popularList;
    private ArrayList<Category> categoryList;
    /**
     * TRUE when fewer than two wall types can be chosen; setupRecyclers then skips the toggle
     * hint.
     */
    private Boolean singleWallType = Boolean.FALSE;
    private CircularProgressBar loadingIndicator;
    private WallpaperDatabase database;
    /**
     * The last hint that was built. It is hidden before each navigation and each wall type change
     * so it does not stay over the next screen.
     */
    private ShowcaseView showcase;
    /**
     * The query goes into the shared AppConfig.searchQuery rather than into the intent, so
     * SearchWallActivity must read it from there.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling; nothing is
            // searched while typing.
            return false;
        }
    };

    /**
     * Sizes the featured pager and the dividers for the wall type. Portrait and any unmatched
     * value use 55% of screen height and a 230dp divider, so a 1920px screen gives a 1056px pager.
     * Landscape uses 30% (576px) and 120dp. Square uses screen width minus 200px, so 1080 gives
     * 880. These checks compare against string resources, while the other methods compare against
     * literals.
     */
    private void updateLayoutParams() {
        float px;
        int margin;
        LinearLayout.LayoutParams params;
        Resources resources = getResources();

        if (wallTypePrefs.getOrientation().equals(getString(R.string.portrait))) {

            double height = wallpaperHelper.getScreenHeight();
            height = height * 0.55;

            // applyDimension turns dp into pixels with the display density; for example, 230dp at
            // density 3.0 is 690px, and the int cast truncates any fraction.
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
            margin = (int) px;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        } else if (wallTypePrefs.getOrientation().equals(getString(R.string.landscape))) {
            double height = wallpaperHelper.getScreenHeight();
            height = height * 0.3;
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics());

            margin = (int) px;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);

        } else if (wallTypePrefs.getOrientation().equals(getString(R.string.square))) {
            int width = wallpaperHelper.getScreenWidth();
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, resources.getDisplayMetrics());

            margin = (int) px;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width - 200);

        } else {
            double height = wallpaperHelper.getScreenHeight();

            height = height * 0.55;

            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
            margin = (int) px;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        }
        // These margins are raw pixels, not dp, so the visible gap shrinks on denser screens.
        params.setMargins(0, 50, 0, 50);
        featuredPager.setLayoutParams(params);

        // The dividers are 90px wide and as tall as the dp value converted above. One params
        // object is set on all three views, so a change to it affects every divider.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(90, margin);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        popularDivider.setLayoutParams(relativeParams);
        latestDivider.setLayoutParams(relativeParams);
        recentDivider.setLayoutParams(relativeParams);
    }

    /**
     * Chooses the source from network availability. Online, the lists fill when the task calls
     * back. Offline, they are read from the local database at once, and both paths finish in
     * setupRecyclers.
     */
    private void loadHomeData() {
        if (wallpaperHelper.isNetworkAvailable()) {
            // The request uses the "get_home" action with the wall type, a request key the
            // database builds for that type, and the user id. onStart runs before the request and
            // onResult runs with the parsed lists.
            new HomeLoadTask(getActivity(), new HomeDataCallback() {
                @Override
                public void onStart() {
                    // The lists are cleared in place rather than replaced so the adapters built
                    // earlier still point at them; AppConfig.colorList holds the banner results
                    // and is shared outside this class.
                    AppConfig.colorList.clear();
                    featuredList.clear();
                    recentList.clear();
                    latestList.clear();
                    popularList.clear();
                    categoryList.clear();

                    // The featured adapter's getCount reads featuredList directly, so the pager is
                    // notified now to drop pages for items that no longer exist.
                    if (featuredAdapter != null) {
                        featuredAdapter.notifyDataSetChanged();
                    }
                    // The content stays hidden behind the progress bar until
                    // updateSectionVisibility swaps them back.
                    mainContainer.setVisibility(View.GONE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String result, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                                     ArrayList<Wallpaper> popular, ArrayList<Wallpaper> recent, ArrayList<Category> categories,
                                     ArrayList<Banner> banners) {

                    // Results are dropped if the fragment is no longer attached to an activity.
                    // setupRecyclers needs the activity and resources. The lists are emptied again,
                    // as at the start, so a reply to an earlier request still running is replaced.
                    if (getActivity() != null) {
                        onStart();
                        // Results are added to the same list objects that were cleared in onStart,
                        // so the existing references stay valid.
                        featuredList.addAll(featured);
                        latestList.addAll(latest);
                        popularList.addAll(popular);
                        recentList.addAll(recent);
                        categoryList.addAll(categories);
                        AppConfig.colorList.addAll(banners);

                        // Rebuilds every adapter over the refilled lists and then updates which
                        // sections are visible.
                        setupRecyclers();
                    }

                }
            }, wallpaperHelper.getApiRequest("get_home", 0, database.getRequestKey(wallTypePrefs.getOrientation(), ""), wallTypePrefs.getOrientation(), "",
                    "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "")).execute();

        } else {
            // Offline, recent is capped by the limit argument "10". Popular is read with the
            // "latest" type and the extra "views" argument, and these calls assign new list
            // objects to the fields.
            recentList = database.getRecentWallpapers(wallTypePrefs.getOrientation(), "", "10");
            featuredList = database.getWallpapersByType("featured", "", wallTypePrefs.getOrientation(), "");
            latestList = database.getWallpapersByType("latest", "", wallTypePrefs.getOrientation(), "");
            popularList = database.getWallpapersByType("latest", "views", wallTypePrefs.getOrientation(), "");
            categoryList = database.getCategories();
            // Runs at once here because the database reads above are synchronous.
            setupRecyclers();
        }
    }

    /**
     * Hides the hint only if it is showing. Any exception is printed and swallowed so the
     * navigation or wall type change that follows still runs.
     */
    private void dismissShowcase() {
        try {
            if (showcase != null && showcase.isShowing()) {
                showcase.hide();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * pos indexes featuredList, so this is only valid for pages of the featured pager. The item is
     * taken now, so a reload that empties the list while a request is running does not matter.
     */
    private void toggleFavorite(final int pos, final RelativeLayout container) {
        // A logged-out user gets the login dialog and an offline user gets a toast; in both cases
        // no request is sent and the model is unchanged.
        if (AppConfig.isLoggedIn) {
            if (wallpaperHelper.isNetworkAvailable()) {
                final Wallpaper item = featuredList.get(pos);
                // Liking and unliking send the same "favorite_post" request with this wallpaper's
                // id, and the server's reply decides the new state. The request arguments are
                // evaluated now, while featuredList still holds the item.
                new FavoriteTask(new FavoriteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String result, String success, String message) {
                        // The server returns "1" for success. On any other result the model and
                        // the view are left unchanged. success "1" means the item is now a
                        // favourite, and any other value clears the flag.
                        if (result.equals("1")) {
                            if (success.equals("1")) {
                                item.setFavorite(true);
                            } else {
                                item.setFavorite(false);
                            }
                            // The container is the page captured when it was created, and the
                            // server's message is passed on for display.
                            wallpaperHelper.updateFavoriteView(container, message);
                        }
                    }
                }, wallpaperHelper.getApiRequest("favorite_post", 0, featuredList.get(pos).getId(), "", "", "", "", "", "", "",
                        "", "", AppConfig.userProfile.getId(), "wallpaper")).execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            wallpaperHelper.showLoginDialog();
        }
    }

    /**
     * Builds new adapters on every call, so each load resets the rows to their start. Each adapter
     * is wrapped in SlideInRightAnimationAdapter with setFirstOnly(true), so items slide in over
     * 500 ms with a 0.9 overshoot only the first time they are bound.
     */
    private void setupRecyclers() {

        recentAdapter = new HomeLatestAdapter(getActivity(), wallTypePrefs.getOrientation(), recentList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int pos) {
                // The "recent" key makes the click callback copy recentList for the detail screen.
                wallpaperHelper.openWallpaper(pos, "recent");
            }
        });
        AnimationAdapter animatedAdapterRecent = new SlideInRightAnimationAdapter(recentAdapter);
        animatedAdapterRecent.setFirstOnly(true);
        animatedAdapterRecent.setDuration(500);
        animatedAdapterRecent.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(animatedAdapterRecent);

        latestAdapter = new HomeLatestAdapter(getActivity(), wallTypePrefs.getOrientation(), latestList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int pos) {
                wallpaperHelper.openWallpaper(pos, "latest");
            }
        });
        AnimationAdapter animatedAdapterLatest = new SlideInRightAnimationAdapter(latestAdapter);
        animatedAdapterLatest.setFirstOnly(true);
        animatedAdapterLatest.setDuration(500);
        animatedAdapterLatest.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(animatedAdapterLatest);

        popularAdapter = new HomeLatestAdapter(getActivity(), wallTypePrefs.getOrientation(), popularList, new WallpaperClickListener() {
            @Override
            public void onWallpaperClick(int pos) {
                wallpaperHelper.openWallpaper(pos, "popular");
            }
        });
        AnimationAdapter animatedAdapterPopular = new SlideInRightAnimationAdapter(popularAdapter);
        animatedAdapterPopular.setFirstOnly(true);
        animatedAdapterPopular.setDuration(500);
        animatedAdapterPopular.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(animatedAdapterPopular);

        // Category clicks come from the touch listener added in onCreateView, not from this
        // adapter.
        categoryAdapter = new CategoryAdapter2(getActivity(), categoryList);
        AnimationAdapter animatedAdapterCat = new SlideInRightAnimationAdapter(categoryAdapter);
        animatedAdapterCat.setFirstOnly(true);
        animatedAdapterCat.setDuration(500);
        animatedAdapterCat.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(animatedAdapterCat);

        // The pager adapter is made once. Later loads notify it (getItemPosition returns
        // POSITION_NONE, so all pages are rebuilt) and return to page 0, because the old index may
        // be past the end of the new list.
        if (featuredAdapter == null) {
            featuredAdapter = new HomePagerAdapter();
            featuredAdapter.q();
            featuredPager.setAdapter(featuredAdapter);
        } else {
            featuredAdapter.notifyDataSetChanged();
            featuredPager.setCurrentItem(0);
        }
        // Shows the content again and hides empty sections.
        updateSectionVisibility();

        // The hint is only offered when the button is visible, that is, when more than one wall
        // type can be chosen.
        if (!singleWallType) {

            // Hint on the wall type button, pointing to the next available type
            new Handler().postDelayed(new Runnable() {
                // Runs 2000 ms after the load on the thread that created the Handler.
                @Override
                public void run() {
                    // The home screen may have been closed during the wait.
                    if (getActivity() == null) return;
                    long showCaseDuration;
                    ShowcaseView.Builder builder;
                    String text = "";
                    // The text names the type the button would switch to next, in the same order
                    // as its click handler: Portrait to Landscape or Square, Landscape to Square
                    // or Portrait, Square to Portrait or Landscape. If neither alternative is
                    // enabled the text stays empty. Any other value, including an empty type,
                    // returns without a hint.
                    switch (wallTypePrefs.getOrientation()) {
                        case "Portrait":
                            if (AppConfig.landscapeEnabled) {
                                text = getString(R.string.click_chage_landscape);
                            } else if (AppConfig.squareEnabled) {
                                text = getString(R.string.click_chage_square);
                            }
                            // Each wall type passes its own value to singleShot, so ShowcaseView
                            // tracks each type's hint separately and does not show one again once
                            // it has been shown.
                            showCaseDuration = 111;
                            builder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            break;
                        case "Landscape":
                            if (AppConfig.squareEnabled) {
                                text = getString(R.string.click_chage_square);
                            } else if (AppConfig.portraitEnabled) {
                                text = getString(R.string.click_chage_portrait);
                            }
                            showCaseDuration = 222;

                            builder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            break;
                        case "Square":
                            if (AppConfig.portraitEnabled) {
                                text = getString(R.string.click_chage_portrait);
                            } else if (AppConfig.landscapeEnabled) {
                                text = getString(R.string.click_chage_landscape);
                            }
                            showCaseDuration = 333;

                            builder = new ShowcaseView.Builder(getActivity())
                                    .withMaterialShowcase()
                                    .setStyle(R.style.CustomShowcaseTheme)
                                    .setTarget(new ViewTarget(wallTypeButton))
                                    .setContentTitle(getString(R.string.toggle_wall_type))
                                    .setContentText(text)
                                    .hideOnTouchOutside();
                            break;
                        default:
                            return;
                    }
                    builder.singleShot(showCaseDuration);
                    // The built view is kept so that dismissShowcase can hide it before
                    // navigation.
                    showcase = builder.build();
                    showcase.hideButton();
                    showcase.forceTextPosition(1);

                }
            }, 2000);

        }
    }

    /**
     * Swaps the progress bar for the content. The recent section needs at least 2 items, so a
     * single recent wallpaper hides it. The other sections and the pager need at least 1.
     */
    private void updateSectionVisibility() {

        mainContainer.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);

        if (recentList.size() < 2) {
            recentSection.setVisibility(View.GONE);
        } else {
            recentSection.setVisibility(View.VISIBLE);
        }
        if (latestList.size() == 0) {
            latestSection.setVisibility(View.GONE);
        } else {
            latestSection.setVisibility(View.VISIBLE);
        }
        if (popularList.size() == 0) {
            popularSection.setVisibility(View.GONE);
        } else {
            popularSection.setVisibility(View.VISIBLE);
        }
        if (categoryList.size() == 0) {
            categorySection.setVisibility(View.GONE);
        } else {
            categorySection.setVisibility(View.VISIBLE);
        }
        if (featuredList.size() == 0) {
            featuredPager.setVisibility(View.GONE);
        } else {
            featuredPager.setVisibility(View.VISIBLE);
        }

    }

    /**
     * An empty or unknown wall type returns without changing the icon, so the button keeps
     * whatever it showed before.
     */
    private void updateWallTypeIcon() {
        switch (wallTypePrefs.getOrientation()) {
            case "Portrait":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeButton.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
            default:
                return;
        }
    }

    /**
     * Runs because onCreateView calls setHasOptionsMenu(true). Clearing first drops items already
     * in the menu, so only the items from menu_search remain. The collapse flag lets the search
     * view fold back to its icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchViewItem = menu.findItem(R.id.menu_search);
        searchViewItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchViewAndroidActionBar = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchViewAndroidActionBar.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The order matters. The database, preferences and helper are created before anything reads
     * them, the lists are created before the wall type logic and the listeners use them, and every
     * view is bound before updateLayoutParams and loadHomeData run at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The database is opened here and used for request keys and for offline reads.
        database = new WallpaperDatabase(getActivity());
        database.open();
        wallTypePrefs = new AppPreferences(getActivity());

        // Receives every click routed through the helper. The from key picks the list, and pos
        // indexes into that list.
        wallpaperHelper = new AppUtils(getActivity(), new CategoryClickCallback() {
            @Override
            public void onCategoryClick(int pos, String from) {
                // The hint is hidden first so it does not stay over the screen that opens.
                dismissShowcase();
                Intent intent;
                Fragment fragment;
                FragmentTransaction fragmentTransaction;
                switch (from) {
                    // Opens CategoryFragment on top of the parent fragment, which it hides, with
                    // the category name as both tag and back stack name so Back returns here. This
                    // path expects the fragment to sit inside a parent fragment and the activity
                    // to be a MainActivity.
                    case "cat":
                        fragment = new CategoryFragment();
                        Bundle args = new Bundle();
                        args.putString("cid", categoryList.get(pos).getId());
                        args.putString("cname", categoryList.get(pos).getName());
                        args.putString("from", "");
                        fragment.setArguments(args);
                        fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
                        fragmentTransaction.hide(getParentFragment());
                        fragmentTransaction.add(R.id.frame_layout, fragment, categoryList.get(pos).getName());
                        fragmentTransaction.addToBackStack(categoryList.get(pos).getName());
                        fragmentTransaction.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(pos).getName());

                        break;
                    // The selected list is copied into the shared AppConfig.wallpaperList, and the
                    // detail screen gets only the index and page 0. A later reload that empties
                    // featuredList therefore does not change what the detail screen shows.
                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(featuredList);
                        intent.putExtra("pos", pos);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(recentList);
                        intent.putExtra("pos", pos);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(latestList);
                        intent.putExtra("pos", pos);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(popularList);
                        intent.putExtra("pos", pos);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    // Unknown keys are ignored.
                    default:
                        break;
                }
            }
        });

        // These lists must exist before the wall type logic and the first load, which clear or
        // read them.
        featuredList = new ArrayList<>();
        recentList = new ArrayList<>();
        latestList = new ArrayList<>();
        popularList = new ArrayList<>();
        categoryList = new ArrayList<>();

        wallTypeButton = (FloatingActionButton) view.findViewById(R.id.fab_wallType);

        // Any pair of enabled types that includes Portrait, or all three, allows toggling, and the
        // stored type is kept as it is. Landscape plus Square allows toggling but moves a stored
        // Portrait to Landscape. With one type, for example only Square, the preference is forced
        // to "Square" and the button is hidden. With none it is set to empty.
        if ((AppConfig.portraitEnabled && AppConfig.landscapeEnabled && AppConfig.squareEnabled) ||
                (AppConfig.portraitEnabled && AppConfig.landscapeEnabled) ||
                (AppConfig.portraitEnabled && AppConfig.squareEnabled)) {
            singleWallType = Boolean.FALSE;
        } else if (AppConfig.squareEnabled && AppConfig.landscapeEnabled) {
            singleWallType = Boolean.FALSE;
            if (wallTypePrefs.getOrientation().equals("Portrait")) {
                wallTypePrefs.setOrientation("Landscape");
            }
        } else {
            singleWallType = Boolean.TRUE;
            if (AppConfig.portraitEnabled) {
                wallTypePrefs.setOrientation("Portrait");
            } else if (AppConfig.landscapeEnabled) {
                wallTypePrefs.setOrientation("Landscape");
            } else if (AppConfig.squareEnabled) {
                wallTypePrefs.setOrientation("Square");
            } else {
                wallTypePrefs.setOrientation("");
            }
            wallTypeButton.setVisibility(View.GONE);
        }

        updateWallTypeIcon();

        // First marks dashboard pages 1, 3 and 4 and the categories page 2 to load again on their
        // next show, using the fragments the pager adapter returns. A failure there is printed and
        // ignored so the type still changes.
        wallTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Make the dashboard pages reload for the new wall type
                try {
                    ((WallpaperFragment2) DashboardFragment.viewPager.getAdapter()
                            .instantiateItem(DashboardFragment.viewPager, 1)).firstLoad = Boolean.TRUE;
                    ((WallpaperFragment2) DashboardFragment.viewPager.getAdapter()
                            .instantiateItem(DashboardFragment.viewPager, 3)).firstLoad = Boolean.TRUE;
                    ((WallpaperFragment2) DashboardFragment.viewPager.getAdapter()
                            .instantiateItem(DashboardFragment.viewPager, 4)).firstLoad = Boolean.TRUE;
                    ((CategoriesFragment) DashboardFragment.viewPager.getAdapter()
                            .instantiateItem(DashboardFragment.viewPager, 2)).isFirst = Boolean.TRUE;

                } catch (Exception exe) {
                    exe.printStackTrace();
                }


                dismissShowcase();
                // Moves to the next enabled type and skips a disabled one. For example, Portrait
                // with Landscape off and Square on becomes Square. If no other type is enabled, or
                // the type is empty, the value stays the same.
                switch (wallTypePrefs.getOrientation()) {
                    case "Portrait":
                        if (AppConfig.landscapeEnabled) {
                            wallTypePrefs.setOrientation("Landscape");
                        } else if (AppConfig.squareEnabled) {
                            wallTypePrefs.setOrientation("Square");
                        }
                        break;
                    case "Landscape":
                        if (AppConfig.squareEnabled) {
                            wallTypePrefs.setOrientation("Square");
                        } else if (AppConfig.portraitEnabled) {
                            wallTypePrefs.setOrientation("Portrait");
                        }
                        break;
                    case "Square":
                        if (AppConfig.portraitEnabled) {
                            wallTypePrefs.setOrientation("Portrait");
                        } else if (AppConfig.landscapeEnabled) {
                            wallTypePrefs.setOrientation("Landscape");
                        }
                        break;
                }
                // The icon, the sizes and the data are refreshed in that order, and the layout is
                // set before the load fills the pager.
                updateWallTypeIcon();
                updateLayoutParams();
                loadHomeData();
            }
        });

        recentSection = (LinearLayout) view.findViewById(R.id.ll_recent);
        latestSection = (LinearLayout) view.findViewById(R.id.ll_latest);
        popularSection = (LinearLayout) view.findViewById(R.id.ll_popular);
        categorySection = (LinearLayout) view.findViewById(R.id.ll_cat);

        categoryAllButton = (Button) view.findViewById(R.id.button_cat_all);
        recentAllButton = (Button) view.findViewById(R.id.button_recent_all);
        latestAllButton = (Button) view.findViewById(R.id.button_latest_all);
        popularAllButton = (Button) view.findViewById(R.id.button_popular_all);

        recentDivider = view.findViewById(R.id.view_recent);
        latestDivider = view.findViewById(R.id.view_latest);
        popularDivider = view.findViewById(R.id.view_popular);
        
        // The helper loads the ad into this container.
        LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.ll_adView1);
        wallpaperHelper.loadAd(adLayout);

        recentRecycler = (RecyclerView) view.findViewById(R.id.rv_home_recent);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the row's own size,
        // so it can skip relayout of the parent.
        recentRecycler.setHasFixedSize(true);
        // Each row has its own horizontal manager, because a RecyclerView cannot share one.
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(layoutManager1);

        latestRecycler = (RecyclerView) view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(layoutManager2);

        popularRecycler = (RecyclerView) view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        final LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(layoutManager3);

        categoryRecycler = (RecyclerView) view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        final LinearLayoutManager layoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager4);

        mainContainer = (LinearLayout) view.findViewById(R.id.ll_main_home);
        loadingIndicator = (CircularProgressBar) view.findViewById(R.id.pb_home);

        // The shared flag is cleared here as the view is built and its data loads; this class
        // never sets it back.
        AppConfig.refreshHome = Boolean.FALSE;

        // Opens RecentFragment over the hidden parent fragment and titles the action bar, like the
        // category path in the click callback.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentFragment homeFragment = new RecentFragment();
                FragmentTransaction fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getParentFragment());
                fragmentTransaction.add(R.id.frame_layout, homeFragment, getString(R.string.recent_wallpaper));
                fragmentTransaction.addToBackStack(getString(R.string.recent_wallpaper));
                fragmentTransaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        // The page indexes here (1 latest, 3 popular, 2 categories) are the same dashboard pages
        // the wall type button marks for reload. The static pager is null-checked, and other
        // failures are printed and ignored.
        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }

            }
        });
        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }

            }
        });
        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.viewPager != null) {
                        DashboardFragment.viewPager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
            }
        });

        // Category taps are detected by touch position and sent through the helper with the "cat"
        // key, so they reach the CategoryFragment branch.
        categoryRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        wallpaperHelper.openWallpaper(position, "cat");
                    }
                })
        );

        // The pager must be bound before updateLayoutParams runs just below, since that method
        // sets its size; useAlpha and useScale turn on the fade and scale effects for side pages.
        featuredPager = (EnchantedViewPager) view.findViewById(R.id.infinitViewPager);
        featuredPager.useAlpha();
        featuredPager.useScale();

        // The pager and dividers are sized for the wall type before the first load fills them.
        updateLayoutParams();
        loadHomeData();

        // Without this call onCreateOptionsMenu would not run and the search item would not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Inner class that reads the fragment's featuredList field directly, so getCount and the pages
     * follow the list even when the offline load assigns a new object.
     */
    private class HomePagerAdapter extends EnchantedViewPagerAdapter {

        private LayoutInflater inflater;

        /**
         * The list given to super is the one present at creation; the inflater comes from the
         * fragment.
         */
        private HomePagerAdapter() {
            super(featuredList);
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return featuredList.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
         * reload never leaves stale wallpapers on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its root view, the one returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        /**
         * Inflates one page and sets its like state and category name from the model. The image is
         * loaded with Picasso from a URL built from the image path and a key formed from the home
         * string resource followed by the wall type.
         */
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View myImageLayout = inflater.inflate(R.layout.layout_viewpager_home, view, false);
            final RoundedImageView myImage = (RoundedImageView) myImageLayout.findViewById(R.id.iv_vp_home);
            final TextView cat = (TextView) myImageLayout.findViewById(R.id.tv_pager_cat);
            final RelativeLayout container = (RelativeLayout) myImageLayout.findViewById(R.id.rl);
            LikeButton likeButton = (LikeButton) myImageLayout.findViewById(R.id.button_pager_fav);
            likeButton.setLiked(featuredList.get(position).isFavorite());

            // The listener is chosen when the page is created. Liking and unliking both call
            // toggleFavorite because the server reply decides the new state, and the try blocks
            // print any failure so the tap does nothing further.
            if (AppConfig.isLoggedIn) {
                likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, container);
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, container);
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                });
            } else {
                // A logged-out user's tap only opens the login dialog; pages built before login
                // keep this listener until they are recreated.
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppConfig.isLoggedIn) {
                            wallpaperHelper.showLoginDialog();
                        }
                    }
                });
            }

            cat.setText(featuredList.get(position).getCategoryName());
            RequestCreator requestCreator = Picasso.get()
                    .load(wallpaperHelper.getImageUrl(featuredList.get(position).getImagePath(),
                            getString(R.string.home).concat(wallTypePrefs.getOrientation())));
            // The placeholder shows until Picasso finishes loading the image or if the load fails.
            requestCreator.placeholder(R.drawable.placeholder_wall);
            requestCreator.into(myImage);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager's current item rather than this page's own position.
                    wallpaperHelper.openWallpaper(featuredPager.getCurrentItem(), "featured");
                }
            });
            // Tags the page with the position-based key EnchantedViewPager uses to find the view
            // for a position when it applies its alpha and scale effects.
            myImageLayout.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            // The same view is added and returned, which is the identity that isViewFromObject and
            // destroyItem rely on.
            view.addView(myImageLayout);
            return myImageLayout;
        }

    }

}
