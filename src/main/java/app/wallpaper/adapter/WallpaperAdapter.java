/*
 * Backs a RecyclerView grid of GIF wallpapers in which null entries become native ad slots and one
 * extra trailing position shows a progress footer. The constructor sizes cells from a column width
 * and starts loading native ads from one of two ad networks, chosen by AppConfig flags. The load
 * callbacks set adsLoaded, which onBindViewHolder checks before filling an ad slot.
 * getItemViewType encodes the kind of each slot in its view type and onCreateViewHolder decodes it
 * to pick a layout. A tap on a like button goes through toggleFavorite, which sends a favorite
 * request and updates the item and its row from the reply.
 */
package app.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;

import app.wallpaper.task.FavoriteTask;

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.GifItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GifItem> wallpapers;
    private WallpaperClickListener clickListener;
    private AppUtils appUtils;
    /**
     * Cell width from AppUtils, computed once in the constructor and reused for every image and
     * overlay layout.
     */
    private int columnWidth = 0;
    /**
     * Row height is 1.55 times the column width, truncated by the int cast: a width of 301 gives
     * 466.
     */
    private int rowHeight = 0;
    private NativeAdsManager nativeAdsManager;
    /**
     * Set to true by either network's load callback and never reset; ad slots stay empty while it
     * is false.
     */
    private Boolean adsLoaded = false;
    private AdLoader admobLoader = null;
    /**
     * Admob ads in load order; onBindViewHolder picks from these at random once at least five have
     * arrived.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();
    /**
     * Facebook ads taken from the manager, filled by the first five ad binds and then reused.
     */
    private ArrayList<NativeAd> facebookAds = new ArrayList<>();
    /**
     * Set whenever onCreateViewHolder builds the footer holder, so the latest one wins; stays null
     * until then, which hideProgress and the footer bind depend on.
     */
    private ProgressViewHolder footer;

    /**
     * The list is kept by reference, so changes the caller makes to it show up here after the
     * caller notifies the adapter.
     */
    public WallpaperAdapter(Context context, ArrayList<GifItem> wallpapers, WallpaperClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.context = context;
        appUtils = new AppUtils(context);
        this.clickListener = clickListener;
        columnWidth = appUtils.getColumnWidth(3, 3);
        rowHeight = (int) (columnWidth * 1.55);
        // Ads start loading as soon as the adapter exists, before any row is bound, so the context
        // must already be usable for ad requests.
        loadAds();
    }

    /**
     * The adapter keeps its own footer holder, so each grid hides only its own progress bar.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private CircularProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);

        }
    }

    /**
     * Holds the container into which an inflated ad view is added on the first bind after ads
     * load.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.rl_native_ad);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView wallImage;
        private TextView categoryLabel;
        private LikeButton likeButton;
        private View wallView;
        private RelativeLayout rootLayout;

        private ImageViewHolder(View view) {
            super(view);
            categoryLabel = view.findViewById(R.id.tv_wall_cat);
            wallView = view.findViewById(R.id.view_wall);
            rootLayout = view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            wallImage = view.findViewById(R.id.my_image_view);
        }
    }

    /**
     * Requires both a logged-in user and a network; otherwise it shows the login dialog or a
     * not-connected toast and sends nothing.
     */
    private void toggleFavorite(final int position, final RelativeLayout rowLayout) {
        if (AppConfig.isLoggedIn) {
            if (appUtils.isNetworkAvailable()) {
                // The item is captured now, so the reply updates this object even if the list has
                // shifted by the time it arrives.
                final GifItem item = wallpapers.get(position);
                FavoriteTask favoriteTask = new FavoriteTask(new FavoriteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String result, String success, String message) {
                        // A result of "1" means the request succeeded, and success
                        // then gives the new state: "1" is favorite, anything else is not. On any
                        // other result, the item and the view are left unchanged.
                        if (result.equals("1")) {
                            if (success.equals("1")) {
                                item.setFavorite(true);
                            } else {
                                item.setFavorite(false);
                            }
                            appUtils.updateFavoriteView(rowLayout, message);

                        }

                    }
                }, appUtils.getApiRequest("favorite_post", 0, wallpapers.get(position).getId(), "", "", "", "", "", "", "", "", "",
                        AppConfig.userProfile.getId(), "gif"));

                // The request carries the item's id, the user's profile id and the "gif" type; the
                // reply is handled in onResult above.
                favoriteTask.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            appUtils.showLoginDialog();
        }
    }

    /**
     * Admob takes priority: when the primary flag is on, Facebook is never loaded even if the
     * secondary flag is also on; with both off, adsLoaded stays false and ad slots stay empty.
     */
    private void loadAds() {
        if (AppConfig.primaryNativeAdEnabled) {
            //Load Admob ads
            AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.admobNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // adsLoaded turns true with the first ad, but the Admob bind path still waits
                    // until five are stored.
                    admobAds.add(unifiedNativeAd);
                    adsLoaded = true;
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
            admobLoader = builder.build();
            // Five ads are requested, which matches the five-ad threshold checked in
            // onBindViewHolder.
            admobLoader.loadAds(new AdRequest.Builder().build(), 5);

        } else if (AppConfig.secondaryNativeAdEnabled) {
            //Load Facebook ads
            nativeAdsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, 5);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    adsLoaded = true;
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            nativeAdsManager.loadAds();

        }

    }

    /**
     * Each asset view must be registered on the ad view before it is filled, and setNativeAd runs
     * last, after every asset is in place.
     */
    private void populateAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is set without a null check.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The other assets are hidden when missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // Unlike the other assets, a missing icon uses GONE, so its space collapses instead of
            // staying blank.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to its view.
        adView.setNativeAd(nativeAd);

    }


    /**
     * Destroys every stored Admob ad; an exception from one stops the loop and is only logged.
     */
    public void destroyAdmobAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps an adapter position to the index of the same item in another list, using GifItem
     * equality; it returns -1 if that list lacks the item and throws if pos is outside this
     * adapter's list.
     */
    public int positionOf(int pos, ArrayList<GifItem> wallpapers) {
        return wallpapers.indexOf(this.wallpapers.get(pos));
    }

    /**
     * Throws and logs instead of hiding anything when no footer holder has been created yet.
     */
    public void hideProgress() {
        try {
            footer.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches only the trailing footer slot: with ten wallpapers, position 10 is the only one that
     * returns true.
     */
    public boolean isAdPosition(int position) {
        return position == wallpapers.size();
    }

    @Override
    public int getItemCount() {
        // The extra position is the progress footer, so an empty list still yields one item.
        return wallpapers.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes whenever the items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer slot gets type -1, which onCreateViewHolder turns into the progress layout.
        if (isAdPosition(position))
            return -1;
        // Each position gets its own view type, so holders are never recycled between positions. A
        // null entry gets -2 minus its position to mark an ad slot; for example, a null at
        // position 4 gives type -6.
        return wallpapers.get(position) == null ? -2 - position : position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {

        if (genericHolder instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) genericHolder;
            // The liked state is reset from the item on every bind, so a reused row never keeps
            // the previous item's heart.
            holder.likeButton.setLiked(wallpapers.get(position).isFavorite());
            holder.categoryLabel.setVisibility(View.INVISIBLE);
            // The overlay view spans the cell width and 40 percent of the row height, pinned to
            // the bottom: a row of 465 gives 186.
            RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(columnWidth, (int) (rowHeight * 0.40));
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.wallView.setLayoutParams(textLayout);
            holder.wallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.wallImage.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, rowHeight));
            holder.wallImage.setImageURI(Uri.parse(wallpapers.get(position).getImageUrl()));

            // The listener is chosen at bind time, so a row bound while logged out keeps the
            // login-prompt listener until it is bound again.
            if (AppConfig.isLoggedIn) {
                holder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // Liking and unliking both send the same toggle request, and the reply
                            // decides the new state; the holder's current position is read at tap
                            // time, and an out-of-range position is caught here.
                            toggleFavorite(holder.getAbsoluteAdapterPosition(), holder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            toggleFavorite(holder.getAbsoluteAdapterPosition(), holder.rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked again at tap time, so no dialog appears if the user
                        // logged in after this row was bound.
                        if (!AppConfig.isLoggedIn) {
                            appUtils.showLoginDialog();
                        }
                    }
                });
            }

            holder.wallImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped and passed on as is, which can be -1 if the
                    // holder is no longer bound.
                    clickListener.onWallpaperClick(holder.getAdapterPosition());
                }
            });

        } else if (genericHolder instanceof AdViewHolder) {
            // An ad is added only once ads have loaded and the container is still empty; otherwise
            // the slot stays as inflated and is retried on a later bind.
            if (adsLoaded) {
                AdViewHolder holder = (AdViewHolder) genericHolder;
                if (holder.adContainer.getChildCount() == 0) {
                    if (AppConfig.primaryNativeAdEnabled) {
                        // With fewer than five Admob ads stored, the slot is left empty for now.
                        if (admobAds.size() < 5) {
                            return;
                        }
                        // Any stored ad can be chosen, so the same ad may appear in several slots.
                        int currentAd = new Random().nextInt(admobAds.size());
                        // The context must be an Activity, since its layout inflater builds the ad
                        // view.
                        Activity activity = (Activity) context;
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_admob, null);
                        populateAdmobView(admobAds.get(currentAd), unifiedNativeAdView);
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(unifiedNativeAdView);

                    } else {

                        // Reached when the Admob flag is off; given loadAds, ads are loaded only
                        // in the Facebook case.
                        Activity activity = (Activity) context;
                        NativeAdLayout NativeAdLayout = (NativeAdLayout) activity.getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_fb, null);
                        NativeAd nativeAd;
                        // The first five ad binds each take a new ad from the manager and cache
                        // it; every later slot reuses one of those five, picked at random by an
                        // index from 0 to 4.
                        if (facebookAds.size() >= 5) {
                            int iPos = new Random().nextInt(5);
                            nativeAd = facebookAds.get(iPos);
                        } else {
                            nativeAd = nativeAdsManager.nextNativeAd();
                            facebookAds.add(nativeAd);
                        }
                        LinearLayout adChoicesContainer = NativeAdLayout.findViewById(R.id.ad_choices_container);
                        // The ad choices view goes into its own container, which is cleared first
                        // so only one is shown.
                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, NativeAdLayout);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);
                        com.facebook.ads.MediaView nativeAdIcon = NativeAdLayout.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = NativeAdLayout.findViewById(R.id.native_ad_title);
                        com.facebook.ads.MediaView nativeAdMedia = NativeAdLayout.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = NativeAdLayout.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = NativeAdLayout.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = NativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = NativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                        // Only the title and the call-to-action button are registered as clickable
                        // for the ad.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        nativeAd.registerViewForInteraction(NativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
                        holder.adContainer.addView(NativeAdLayout);

                    }
                    // Runs for either network once the container has been filled.
                    holder.adContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The footer bind hides the spinner only when the list is empty, since a count of one
            // means the footer is the only item.
            if (getItemCount() == 1) {
                footer.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Type -1 is the trailing progress slot, types below it are ad slots, and every other
        // type is a wallpaper.
        if (viewType == -1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            // The holder is stored in the field as it is returned, so hideProgress can reach this
            // footer later.
            return footer = new ProgressViewHolder(itemView);
        } else if (viewType < -1) {
            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(vi);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new ImageViewHolder(itemView);
        }
    }
}
