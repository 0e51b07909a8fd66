/*
 * Shows a grid of GifItem entries in a RecyclerView, where null entries in the list stand for
 * native ad slots. getItemViewType gives each position its own type, negative for ad slots, and
 * onCreateViewHolder picks the ad or the wallpaper layout from that sign. Every new wallpaper
 * holder calls loadAds, which requests AdMob ads when the primary flag is set, otherwise Facebook
 * ads when the secondary flag is set, and raises adsLoaded when ads arrive. Binding sizes each
 * wallpaper cell and wires the favorite and click handlers, and it fills empty ad containers from
 * the loaded ads.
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

import in.galtadex.hdwallpapers.actresswallpapers.R;
import in.galtadex.hdwallpapers.utils.AppConfig;
import in.galtadex.hdwallpapers.utils.AppUtils;
import in.galtadex.hdwallpapers.utils.WallpaperDatabase;

import app.wallpaper.task.FavoriteTask;

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.GifItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cell size in pixels, set once in the constructor and applied to every wallpaper cell and its
     * divider.
     */
    private int imageWidth = 0, imageHeight = 0;

    private Context context;
    /**
     * Both fields start as the same list object that was passed to the constructor, and the
     * adapter reads the owner's list directly.
     */
    private ArrayList<GifItem> wallpapers, originalWallpapers;
    private WallpaperClickListener clickListener;

    private AppUtils appUtils;
    /**
     * Created only when loadAds takes the Facebook path. The Facebook bind branch draws from it
     * while fbAds holds fewer than five ads.
     */
    private NativeAdsManager fbAdsManager;
    /**
     * Set by whichever ad listener reports a successful load, and never reset. Ad slots are filled
     * only once it is true.
     */
    private Boolean adsLoaded = false;
    private AdLoader admobAdLoader = null;
    /**
     * Every AdMob ad that is delivered is appended here. Binds pick from this list, and destroyAds
     * destroys its entries.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();
    /**
     * Grows to exactly five Facebook ads taken from the manager; after that, binds reuse these
     * five at random.
     */
    private ArrayList<NativeAd> fbAds = new ArrayList<>();

    public ImageWallAdapter(Context context, ArrayList<GifItem> wallpapers, WallpaperClickListener clickListener) {
        this.wallpapers = wallpapers;
        this.originalWallpapers = wallpapers;
        this.context = context;

        WallpaperDatabase databaseHelper = new WallpaperDatabase(context);

        appUtils = new AppUtils(context);
        imageWidth = appUtils.getColumnWidth(3, 3);
        // Height is the width times 1.55, truncated to an int. For example, a width of 300 gives
        // (int)(300 * 1.55) = 465.
        imageHeight = (int) (imageWidth * 1.55);

        this.clickListener = clickListener;
    }

    /**
     * Holds only the container that ad views are added into. Its children stay with the holder,
     * and bind uses that to avoid filling the container twice.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(View itemView) {
            super(itemView);

            adContainer = (RelativeLayout) itemView.findViewById(R.id.rl_native_ad);
        }
    }

    /**
     * Keeps the card's views; rootLayout is handed to toggleFavorite so that the reply's message
     * appears on this card.
     */
    private class WallViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private SimpleDraweeView imageView;
        private LikeButton favButton;
        private TextView categoryText;
        private View divider;

        private WallViewHolder(View itemView) {
            super(itemView);

            categoryText = (TextView) itemView.findViewById(R.id.tv_wall_cat);
            divider = itemView.findViewById(R.id.view_wall);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            favButton = (LikeButton) itemView.findViewById(R.id.button_wall_fav);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);

            // Creating any wallpaper holder starts another ad request through the outer adapter.
            // Each such load appends to the shared ad lists or sets the shared flag.
            loadAds();
        }
    }

    /**
     * Takes the wallpaper at index id in this adapter's list and returns the index of the first
     * entry in subjectlist with an equal id. For example, if wallpapers.get(2) has the same id as
     * subjectlist.get(4), the result is 4. With no match the result is 0, the same as a match at
     * the first entry. An empty subjectlist also gives 0, without reading wallpapers at all.
     */
    public int findPosition(int id, ArrayList<GifItem> subjectlist) {
        int position = 0;
        for (int j = 0; j < subjectlist.size(); j++) {
            if (subjectlist.get(j).getId().equals(wallpapers.get(id).getId())) {
                position = j;
                break;
            }
        }
        return position;
    }

    private void loadAds() {
        // AdMob takes precedence, and Facebook ads are requested only when the primary flag is off
        // and the secondary flag is on. With neither flag set nothing loads, adsLoaded stays false
        // and ad slots stay empty.
        if (AppConfig.primaryNativeAdEnabled) {
            AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.admobNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Runs once for each ad delivered, so the list only grows here and its size
                    // counts the AdMob ads received so far.
                    admobAds.add(unifiedNativeAd);
                    adsLoaded = true;
                }
            });

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            };

            admobAdLoader = builder.withAdListener(adListener).build();
            // Asks for up to five ads in this single request.
            admobAdLoader.loadAds(new AdRequest.Builder().build(), 5);

        } else if (AppConfig.secondaryNativeAdEnabled) {
            // The manager is asked for five ads. Bind later takes them one at a time with
            // nextNativeAd until fbAds holds five.
            fbAdsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, 5);
            fbAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // Only the flag is set here, and the ads are taken from the manager later,
                    // during bind.
                    adsLoaded = true;
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            fbAdsManager.loadAds();
        }
    }

    // Null entries mark ad slots; their view types are negative.
    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type: the position itself, or -2 minus it for ad slots. For
        // example, an ad at position 7 has type -9. Because types are unique, holders are only
        // reused for the same position, however long the list.
        return wallpapers.get(position) == null ? -2 - position : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;

        // This threshold has to match the negative ad types of getItemViewType.
        if (viewType < -1) {
            // Ad rows get their own layout and holder; the ad content itself is added later, in
            // bind.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads, parent, false);
            vh = new AdViewHolder(v);
        } else {
            // Non-negative types are wallpaper positions. getItemViewType never produces -1, so
            // every type from 0 up lands here.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            vh = new WallViewHolder(v);
        }
        return vh;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when entries, ad slots included, are inserted or
        // removed before them.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad slots as well as the wallpapers.
        return wallpapers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder's class was fixed at creation by its view type, and it picks the branch here;
        // a holder of any other class is left as it is.
        if (viewHolder instanceof WallViewHolder) {

            WallViewHolder holder = (WallViewHolder) viewHolder;

            // The liked state is set again on every bind, because a recycled holder keeps the
            // previous item's button state.
            holder.favButton.setLiked(wallpapers.get(position).isFavorite());

            // The category text is set but kept INVISIBLE, so it still takes up its space in the
            // layout.
            holder.categoryText.setVisibility(View.INVISIBLE);
            holder.categoryText.setText(wallpapers.get(position).getCategory());

            // The divider spans the full cell width and 40% of its height, pinned to the bottom.
            // With a height of 465 it is (int)(465 * 0.4) = 186 pixels tall.
            RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(imageWidth, (int) (imageHeight * 0.4));
            dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.divider.setLayoutParams(dividerLayoutParams);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // New layout params on each bind force every cell to the size computed in the
            // constructor, and the image is cropped to fill it.
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

            holder.imageView.setImageURI(Uri.parse(wallpapers.get(position).getImageUrl()));

            // The login state is read when the row is bound: logged-in rows toggle favorites, and
            // all others open the login prompt.
            if (AppConfig.isLoggedIn) {
                holder.favButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // The position is read at click time. An exception from
                            // toggleFavorite, for example for a holder with no current position,
                            // is printed and otherwise ignored.
                            toggleFavorite(viewHolder.getAbsoluteAdapterPosition(), ((WallViewHolder) viewHolder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            // Unliking sends the very same request, and onResult sets the stored
                            // flag from the reply.
                            toggleFavorite(viewHolder.getAbsoluteAdapterPosition(), ((WallViewHolder) viewHolder).rootLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                holder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!AppConfig.isLoggedIn) {
                            appUtils.showLoginDialog();
                        }
                    }
                });
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the holder's current position in this list, and that
                    // position counts ad slots as well.
                    clickListener.onWallpaperClick(viewHolder.getAdapterPosition());
                }
            });

        } else if (viewHolder instanceof AdViewHolder) {

            // Until some ad has loaded, the slot is left untouched. A container that already has
            // children keeps them, so a recycled ad holder is not filled a second time.
            if (adsLoaded) {
                AdViewHolder holder = (AdViewHolder) viewHolder;
                if (holder.adContainer.getChildCount() == 0) {
                    if (AppConfig.primaryNativeAdEnabled) {
                        // With fewer than five AdMob ads loaded, the slot stays empty and hidden
                        // for this bind; it can only be filled on a later bind.
                        if (admobAds.size() < 5) return;

                        Random rNo = new Random();
                        // Any of the loaded ads, the most recent one included.
                        int index = rNo.nextInt(admobAds.size());

                        // The ad layout is inflated through the Activity with no parent, so the
                        // adapter's context must be an Activity.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_admob, null);

                        populateAdView(admobAds.get(index), adView);

                        // The container is cleared before adding, so it ends up holding exactly
                        // this one ad view.
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(adView);

                    } else {
                        // This branch runs whenever the AdMob flag is off.
                        NativeAdLayout adView = (NativeAdLayout) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_fb, null);

                        NativeAd nativeAd;
                        // The first five binds each take a fresh ad from the manager and keep it;
                        // later binds reuse one of those five at random. For example, the sixth
                        // slot shows fbAds.get(n) for some n from 0 to 4.
                        if (fbAds.size() >= 5) {
                            Random rNo = new Random();
                            nativeAd = fbAds.get(rNo.nextInt(5));
                        } else {
                            nativeAd = fbAdsManager.nextNativeAd();
                            fbAds.add(nativeAd);
                        }


                        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                        // The AdChoices view is bound to this ad and this layout, and it is placed
                        // first in its container after the container is emptied.
                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        com.facebook.ads.MediaView nativeAdIcon = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                        // The text fields are filled from the ad. The call-to-action button is
                        // shown only if the ad has one, but its text is set either way.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                        // Only the title and the call-to-action button go into the list of
                        // clickable views; the media and icon views are passed as separate
                        // arguments.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

                        // There is no removeAllViews here; the childCount check above already
                        // ensured that the container was empty.
                        holder.adContainer.addView(adView);
                    }
                    // The container becomes visible after either branch has added its view. The
                    // early return for too few AdMob ads skips this step.
                    holder.adContainer.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Registers each asset view of the AdMob layout with the ad view, fills those views from
     * nativeAd, and attaches the ad last, once every view is registered and filled. The headline
     * is set without a null check, so the layout must contain it.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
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
            // A missing icon is set to GONE, which frees its space. The other missing assets
            // become INVISIBLE and keep their space.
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

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Destroys each AdMob ad collected so far, and the list keeps its entries.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a favorite request for the wallpaper at position. The item is taken now, so the result
     * updates that wallpaper even if the list changed in the meantime.
     */
    private void toggleFavorite(final int position, final RelativeLayout rootLayout) {
        // Login and network are checked again when the call is made; without them the user sees
        // the login dialog or a toast, and nothing is sent.
        if (AppConfig.isLoggedIn) {
            if (appUtils.isNetworkAvailable()) {
                final GifItem item = wallpapers.get(position);

                FavoriteCallback callback = new FavoriteCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(String result, String success, String message) {
                        // Only result "1" updates the data. Then success "1" marks the item as a
                        // favorite and any other value clears it.
                        if (result.equals("1")) {
                            if (success.equals("1")) {
                                item.setFavorite(true);
                            } else {
                                item.setFavorite(false);
                            }
                            // The reply's message is shown on the card only after the item's flag
                            // has been updated.
                            appUtils.updateFavoriteView(rootLayout, message);
                        }
                    }
                };

                // The request has the same shape as in the home list: this item's id, the
                // logged-in user's id and the kind "gif", with the remaining slots left as 0 or
                // empty strings.
                FavoriteTask task = new FavoriteTask(callback,
                        appUtils.getApiRequest("favorite_post",
                                0,
                                wallpapers.get(position).getId(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                AppConfig.userProfile.getId(),
                                "gif"));

                // The outcome reaches this adapter only through the callback above.
                task.execute();

            } else
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        } else
            appUtils.showLoginDialog();
    }
}
