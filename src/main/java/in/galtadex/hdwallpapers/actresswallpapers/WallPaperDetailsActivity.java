/*
 * A ViewPager pages through a shared list and reaches it only through the hooks getItemCount,
 * getImageUrl, showItem, setAverageRate and setFavorite, so a subclass can point every hook at
 * another list. On each selected page, showItem passes the item's fields to showDetails, which
 * fills the views below the pager and records postId and postType. Rating and favourite requests
 * send that id and type. Their replies are written into the list at the position that was current
 * when the request was sent, and the views change only if that page is still shown.
 */
package in.galtadex.hdwallpapers.actresswallpapers;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.like.LikeButton;
import com.like.OnLikeListener;

import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;
import in.gartebex.frescozoomablelib.zoomable.DoubleTapZoomListener;
import in.gartebex.frescozoomablelib.zoomable.ZoomableDraweeView;

import app.wallpaper.adapter.TagsAdapter;
import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.data.listener.RateCallback;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.FavoriteTask;
import app.wallpaper.task.RateTask;

import java.util.ArrayList;

/**
 * Pages through AppConfig.wallpaperList from the "pos" extra. Each page shows the full image,
 * zoomed by a double tap; below the pager stand the shown wallpaper's category, views, rating,
 * tags and favourite button. Every wallpaper shown is recorded as recently viewed.
 * GIFsDetailsActivity is this screen over AppConfig.detailItems: it overrides the item hooks.
 */
public class WallPaperDetailsActivity extends ToolbarActivity {

    private ViewPager viewPager;
    private TextView categoryText, viewsText, rateText;
    private RatingBar ratingBar;
    private LikeButton favButton;
    /**
     * This list is the same one given to TagsAdapter, so it is refilled in place instead of being
     * replaced.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private TagsAdapter tagsAdapter;
    // id and post type ("wallpaper" or "gif") of the shown item, sent with a rating or favourite
    private String postId, postType;

    /**
     * Gives the pager its page count. A subclass that overrides this must also override the other
     * hooks so that all of them read the same list.
     */
    protected int getItemCount() {
        return AppConfig.wallpaperList.size();
    }

    protected String getImageUrl(int position) {
        return AppConfig.wallpaperList.get(position).getImage();
    }

    /**
     * Shows the wallpaper at position and records it as recently viewed.
     */
    protected void showItem(int position) {
        Wallpaper wallpaper = AppConfig.wallpaperList.get(position);
        // Every page shown is stored under "recent", including pages shown again.
        new WallpaperDatabase(this).addWallpaper(wallpaper, "recent");
        showDetails("wallpaper", wallpaper.getId(), wallpaper.getCategoryName(), wallpaper.getTotalViews(),
                wallpaper.getAverageRate(), wallpaper.getTags(), wallpaper.isFavorite());
    }

    protected void setAverageRate(int position, String rate) {
        AppConfig.wallpaperList.get(position).setAverageRate(rate);
    }

    protected void setFavorite(int position, boolean favorite) {
        AppConfig.wallpaperList.get(position).setFavorite(favorite);
    }

    /**
     * Fills the detail views with the shown item; tags come comma separated.
     */
    protected void showDetails(String type, String id, String category, String views, String rate, String tagList, boolean favorite) {
        // These are overwritten on every page change, so a rating or favourite always targets the
        // item shown last.
        postType = type;
        postId = id;
        categoryText.setText(category);
        viewsText.setText(getString(R.string.detail_views, views));
        showRate(rate);
        tags.clear();
        // For example, "a, b,,c" yields "a", "b" and "c". Blank pieces are dropped, so an empty
        // tag string shows no tags.
        for (String tag : tagList.split(",")) {
            if (!tag.trim().isEmpty()) {
                tags.add(tag.trim());
            }
        }
        // The adapter holds this same list, so it must be told the contents changed.
        tagsAdapter.notifyDataSetChanged();
        favButton.setLiked(favorite);
    }

    private void showRate(String rate) {
        // The rate must be numeric text, because parseFloat throws otherwise; "3.5" shows three
        // and a half stars. Because setRating is not a user change, the listener in onCreate does
        // not send it back to the server.
        ratingBar.setRating(Float.parseFloat(rate));
        rateText.setText(rate);
    }

    /**
     * Sends the user's rating of the item at position; the server answers with the new average.
     */
    private void ratePost(final int position, int rate) {
        // position is captured at call time, so the reply updates the item that was rated even if
        // the user has paged on.
        new RateTask(new RateCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String result, String message, float rate) {
                // Only "true" counts as accepted. The new average comes back as a float and is
                // stored as text, so 4.0f becomes "4.0".
                if (result.equals("true")) {
                    setAverageRate(position, String.valueOf(rate));
                    // the user may have paged on while the request ran
                    if (position == viewPager.getCurrentItem()) {
                        showRate(String.valueOf(rate));
                    }
                }
            }
        }, appHelper.getApiRequest("rate_post", 0, postId, "", "", "", String.valueOf(rate),
                "", "", "", "", "", AppConfig.userProfile.getId(), postType)).execute();
    }

    /**
     * Adds the item at position to the user's favourites or removes it; the server replies which.
     */
    private void toggleFavorite(final int position) {
        new FavoriteTask(new FavoriteCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result, String success, String message) {
                // "1" means the request was handled; success says whether the item is now a
                // favourite ("1") or was removed.
                if (result.equals("1")) {
                    setFavorite(position, success.equals("1"));
                    if (position == viewPager.getCurrentItem()) {
                        favButton.setLiked(success.equals("1"));
                    }
                    // The server's message appears in a snackbar anchored to the favourite button.
                    appHelper.updateFavoriteView(favButton, message);
                }
            }
        }, appHelper.getApiRequest("favorite_post", 0, postId, "", "", "", "", "", "", "", "",
                "", AppConfig.userProfile.getId(), postType)).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupScreen must run before the lookups below, because it sets the content view and
        // creates appHelper, which the requests use.
        setupScreen(R.layout.activity_wallpaper_details, R.id.toolbar_details);

        categoryText = (TextView) findViewById(R.id.tv_details_cat);
        viewsText = (TextView) findViewById(R.id.tv_details_views);
        rateText = (TextView) findViewById(R.id.tv_details_rate);
        ratingBar = (RatingBar) findViewById(R.id.rb_details);
        favButton = (LikeButton) findViewById(R.id.button_details_fav);
        RecyclerView tagsView = (RecyclerView) findViewById(R.id.rv_details_tags);
        tagsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagsAdapter = new TagsAdapter(tags);
        tagsView.setAdapter(tagsAdapter);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // ratings set by the screen itself are not sent
                if (fromUser) {
                    // The cast truncates, so a rating of 3.5 is sent as 3.
                    ratePost(viewPager.getCurrentItem(), (int) rating);
                }
            }
        });

        // Login is checked only once, at creation. A guest gets the login dialog instead of a like
        // listener.
        if (AppConfig.isLoggedIn) {
            favButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Liking and unliking both send the same toggle request; the reply then sets
                    // the button to the state the server reports.
                    toggleFavorite(viewPager.getCurrentItem());
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    toggleFavorite(viewPager.getCurrentItem());
                }
            });
        } else {
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appHelper.showLoginDialog();
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_details);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated without attaching it, then added by hand so that
                // destroyItem can remove the same view.
                ZoomableDraweeView imageView = (ZoomableDraweeView) getLayoutInflater()
                        .inflate(R.layout.activity_wallpaper_page, container, false);
                // animated images (GIFs) play; still images are not affected
                imageView.setController(Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(getImageUrl(position)))
                        .setAutoPlayAnimations(true)
                        .build());
                // A double tap zooms the image.
                imageView.setTapListener(new DoubleTapZoomListener(imageView));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        viewPager.setCurrentItem(pos);
        // The listener is added after setCurrentItem, so the start page is not shown through it;
        // showItem below shows that page exactly once.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showItem(position);
            }
        });
        showItem(pos);
    }
}
