/*
 * Feeds a RecyclerView grid of wallpapers that ends in one progress footer row, with null entries
 * in the wallpaper list standing for native ad slots. The constructor sizes the images from the
 * orientation and starts loading up to five native ads: from AdMob when the primary flag is set,
 * else from the Facebook network when the secondary flag is set. getItemViewType maps each
 * position to a footer, ad or wallpaper type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Taps on a wallpaper go to the click listener, and taps on its like
 * button send a favorite request whose reply updates the item.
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

import androidx.annotation.NonNull;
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
import app.wallpaper.model.Wallpaper;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperAdapter2 extends RecyclerView.Adapter {

    /**
     * Shared with the caller. A null entry marks an ad slot, and the list size is also the
     * footer's position.
     */
    private ArrayList<Wallpaper> wallpapers;
    private Context context;
    private AppUtils helper;
    private String orientation;
    /**
     * Pixel size of every wallpaper cell, set once by setImageSize in the constructor.
     */
    private int imageWidth = 0, imageHeight = 0;
    /**
     * Set to true by either ad network's load callback. Ad slots stay empty until it is true.
     */
    private Boolean adsLoaded = false;
    private WallpaperClickListener clickListener;

    //Fb Ads
    private NativeAdsManager fbAdsManager;

    //Admob
    private AdLoader admobAdLoader = null;
    /**
     * AdMob ads, added one at a time as each arrives. Binding shows them only once five are here.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();

    //Cache of Facebook native ads shown in the ad holders
    private ArrayList<NativeAd> fbAds = new ArrayList<>();

    /**
     * The most recent progress holder made by onCreateViewHolder, used by hideProgressBar and by
     * the empty-list bind.
     */
    private ProgressViewHolder footer;

    public WallpaperAdapter2(Context mContext, String orientation, ArrayList<Wallpaper> wallpapers, WallpaperClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.context = mContext;
        this.orientation = orientation;
        helper = new AppUtils(context);
        setImageSize(orientation);
        this.clickListener = clickListener;

        // Ads start loading now, so they can arrive before or after the first ad slot is bound. A
        // slot bound too early stays empty until it is bound again.
        loadAds();
    }

    /**
     * Sends a favorite request for the wallpaper at this position. Logged-out users see the login
     * dialog and offline users a toast instead. Like and unlike send the same request, so the new
     * state comes from the server's reply, not from the button.
     */
    private void toggleFavorite(final int position){

        if (AppConfig.isLoggedIn){
            if (helper.isNetworkAvailable()) {
                // Captured here so the reply updates the wallpaper that was tapped.
                final Wallpaper item = wallpapers.get(position);
                FavoriteCallback callback = new FavoriteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String result, String success, String message) {

                        // Only a result of "1" changes the flag and shows the message. Any other
                        // reply leaves the wallpaper unchanged.
                        if (result.equals("1")) {
                            // A success value of "1" marks it as a favorite; any other value
                            // clears the flag.
                            if (success.equals("1")) {
                                item.setFavorite(true);
                            } else {
                                item.setFavorite(false);
                            }
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                RequestBody postData = helper.getApiRequest("favorite_post", 0,
                        wallpapers.get(position).getId(),
                        "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "wallpaper");

                FavoriteTask task = new FavoriteTask(callback, postData);
                task.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            helper.showLoginDialog();
        }
    }

    /**
     * Starts at most one ad network. AdMob wins when both flags are set, and with neither set
     * nothing loads and adsLoaded stays false.
     */
    private void loadAds() {
        if (AppConfig.primaryNativeAdEnabled) {
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, AppConfig.admobNativeId);
            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    admobAds.add(unifiedNativeAd);
                    adsLoaded = true;
                }
            });

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            };
            adLoaderBuilder.withAdListener(adListener);
            admobAdLoader = adLoaderBuilder.build();
            // Requests five ads. Each one arrives through the listener above, so admobAds grows
            // one at a time.
            admobAdLoader.loadAds(new AdRequest.Builder().build(), 5);

        } else if (AppConfig.secondaryNativeAdEnabled) {
            // Asks for five ads in one batch. onAdsLoaded marks them ready, and binding then takes
            // them with nextNativeAd.
            fbAdsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, 5);

            fbAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    adsLoaded = true;
                }

                @Override
                public void onAdError(AdError error) {

                }
            });

            fbAdsManager.loadAds();
        }
    }

    /**
     * Points the ad view at each asset view in the AdMob ad layout and fills them from the ad.
     * setNativeAd comes last, after every asset view has been set and filled.
     */
    private void bindAdmobAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets that this ad doesn't provide.
        if (nativeAd.getBody() == null) {
            // Body, call to action, price, store, rating and advertiser are hidden with INVISIBLE,
            // so they keep their space. Only the icon uses GONE.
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
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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

        adView.setNativeAd(nativeAd);
    }

    /**
     * Portrait uses getColumnWidth(3, 3) for the width and 1.55 times that for the height, so a
     * width of 300 gives 465. Landscape uses getColumnWidth(2, 3) and 0.54 times, so 500 gives
     * 270. Any other name gives a square, and an empty string is treated as portrait.
     */
    private void setImageSize(String orientation) {
        if (!orientation.equals("")) {
            if (orientation.equals(context.getString(R.string.portrait))) {
                imageWidth = helper.getColumnWidth(3, 3);
                imageHeight = (int) (imageWidth * 1.55);
            } else if (orientation.equals(context.getString(R.string.landscape))) {
                imageWidth = helper.getColumnWidth(2, 3);
                imageHeight = (int) (imageWidth * 0.54);
            } else {
                imageWidth = helper.getColumnWidth(3, 3);
                imageHeight = imageWidth;
            }
        } else {
            imageWidth = helper.getColumnWidth(3, 3);
            imageHeight = (int) (imageWidth * 1.55);
        }
    }

    /**
     * Destroys every AdMob ad loaded so far. Any exception is printed and ends the loop.
     */
    public void destroyAdmobAds() {
        try {
            //Clean up before destroy if there are ads
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one wallpaper cell: the image, the like button, the category label and a view laid
     * over the lower part of the image.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout rootLayout;
        private SimpleDraweeView image;
        private LikeButton likeButton;
        private TextView categoryText;
        private View wallView;

        private ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rootlayout);
            image = itemView.findViewById(R.id.my_image_view);
            likeButton = itemView.findViewById(R.id.button_wall_fav);
            categoryText = itemView.findViewById(R.id.tv_wall_cat);
            wallView = itemView.findViewById(R.id.view_wall);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private CircularProgressBar progressBar;

        private ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * adContainer starts empty. onBindViewHolder fills it once and then skips it while it has a
     * child.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.rl_native_ad);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the progress footer, so an empty list still has one row.
        return wallpapers.size() + 1;
    }

    /**
     * Looks up the wallpaper at pos in this adapter's list and returns its index in ls, matched by
     * equals, or -1 when ls doesn't hold it.
     */
    public int findPosition(int pos, ArrayList<Wallpaper> ls){
        int ans = ls.indexOf(wallpapers.get(pos));
        return ans;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when rows move.
        return position;
    }

    public void hideProgressBar(){
        try
        {
            // Hides the bar of this adapter's footer. Before any footer is created the field is
            // null, and the resulting exception is caught.
            footer.progressBar.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)){
            // The footer uses view type -1, between the ad types below it and the wallpaper
            // positions, so it never collides with a position-based type.
            return -1;
        } else {
            if (wallpapers.get(position) == null) {
                // Each ad slot gets its own view type, -2 - position, which onCreateViewHolder
                // recognises by the < -1 test, so it never collides with a wallpaper position.
                return -2 - position;
            } else {
                // Each wallpaper position is its own view type, so a holder is only reused for the
                // same position.
                return position;
            }
        }
    }

    public boolean isFooterPosition(int pos){
        // The footer is the last row, one past the final wallpaper.
        return pos == wallpapers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder vhItem, int position) {

        // The holder class, chosen through the view type, decides which of the three kinds of row
        // is bound.
        if (vhItem instanceof ImageViewHolder) {

            final ImageViewHolder viewHolder = (ImageViewHolder) vhItem;

            // The like state is read from the item, so a reply that changed it shows on the next
            // bind.
            viewHolder.likeButton.setLiked(wallpapers.get(position).isFavorite());
            viewHolder.categoryText.setText(wallpapers.get(position).getCategoryName());

            // The overlay is as wide as the cell and 40% as tall, pinned to the bottom. A
            // 465-pixel image gives a 186-pixel strip.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(imageWidth, (int) (imageHeight * 0.4));
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            viewHolder.wallView.setLayoutParams(adParams);

            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            // The image URL is built from the wallpaper's path and the orientation.
            viewHolder.image.setImageURI(Uri.parse(helper.getImageUrl(wallpapers.get(position).getImagePath(), orientation)));

            if (AppConfig.isLoggedIn) {
                viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // If the holder has lost its position, the list lookup in
                            // toggleFavorite throws, and this catch keeps the tap from crashing.
                            toggleFavorite((viewHolder.getAbsoluteAdapterPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            toggleFavorite((viewHolder.getAbsoluteAdapterPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // This branch is chosen at bind time. A user who logs in later gets the row bound
                // again, with the like listener, and the tap passed on to the button.
                viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppConfig.isLoggedIn) {
                            onBindViewHolder(viewHolder, viewHolder.getAbsoluteAdapterPosition());
                            viewHolder.likeButton.onClick(v);
                        } else {
                            helper.showLoginDialog();
                        }
                    }
                });
            }

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is an index into the wallpaper list, with the null ad slots
                    // included.
                    clickListener.onWallpaperClick((viewHolder.getAdapterPosition()));
                }
            });
        } else if (vhItem instanceof AdViewHolder) {

            // Until an ad network has reported ads, the slot is left empty and is filled on a
            // later bind.
            if (adsLoaded) {
                final AdViewHolder holder = (AdViewHolder) vhItem;
                // A container that already holds an ad keeps it, so rebinding doesn't swap the ad.
                if (holder.adContainer.getChildCount() == 0) {
                    View adView;
                    if (AppConfig.primaryNativeAdEnabled) {
                        // With fewer than five AdMob ads loaded, the slot stays empty until it is
                        // bound again.
                        if (admobAds.size() < 5)
                            return;

                        Random random = new Random();
                        // Picks any loaded ad at random, so the same ad can appear in several
                        // slots.
                        int nxt = random.nextInt(admobAds.size());
                        // Inflated through the context cast to Activity, so the adapter needs an
                        // Activity context here.
                        UnifiedNativeAdView admobNativeAdView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                        bindAdmobAd(admobAds.get(nxt), admobNativeAdView);
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(admobNativeAdView);
                    } else {
                        // This branch runs only when adsLoaded is true and the AdMob flag is off.
                        // In that case only the Facebook listener can have set adsLoaded, so
                        // fbAdsManager exists here.
                        adView = (NativeAdLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);
                        // Ad to display
                        NativeAd fbNativeAd;
                        // Once five ads are cached, reuse a random one of them.
                        // Otherwise, take a new ad from the manager and cache it.

                        if (fbAds.size() >= 5) {
                            // nextInt(5) picks one of the first five cached ads; for example, 3
                            // reuses the fourth ad.
                            fbNativeAd = fbAds.get(new Random().nextInt(5));
                        } else {
                            fbNativeAd = fbAdsManager.nextNativeAd();
                            fbAds.add(fbNativeAd);
                        }

                        // Add the ad choices view into its container.
                        NativeAdLayout nativeAdLayout = (NativeAdLayout) adView;
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        // The ad choices view is built for this ad and layout, then placed first
                        // in its container.
                        AdOptionsView adOptionsView = new AdOptionsView(context, fbNativeAd, nativeAdLayout);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        com.facebook.ads.MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
                        nativeAdBody.setText(fbNativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
                        nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
                        sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        // Only the title and the call-to-action button are passed as clickable
                        // views. The media and icon views are handed to the SDK for the ad's
                        // images.
                        fbNativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                        holder.adContainer.addView(adView);
                    }
                    holder.adContainer.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // A count of one means the wallpaper list is empty, so the footer hides its spinner
            // instead of waiting for more rows.
            if (getItemCount() == 1) {
                footer.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new footer holder is also stored in the footer field.
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return footer = new ProgressViewHolder(view);
        } else if (viewType < -1) {
            View adsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            return new AdViewHolder(adsView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new ImageViewHolder(view);
        }
    }
}
