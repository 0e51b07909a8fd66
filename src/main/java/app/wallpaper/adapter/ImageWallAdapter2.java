/*
 * Feeds a RecyclerView with wallpaper thumbnails and native ad rows from one list, where null
 * entries mark ad slots. The constructor sizes every thumbnail from the category and starts
 * loading five native ads from AdMob or, failing that flag, from Facebook. The load callbacks fill
 * shared state (adLoaded and the ad lists) that onBindViewHolder reads later when filling ad rows.
 * Image rows show the picture, category name and a like button whose taps go through
 * toggleFavorite, which posts a favorite request and updates the wallpaper once the server
 * replies. Image taps go by position to a WallpaperClickListener, findPosition maps a row to the
 * same wallpaper in another list, and destroyAds releases the AdMob ads.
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

import app.wallpaper.callback.FavoriteCallback;
import app.wallpaper.listener.WallpaperClickListener;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.FavoriteTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallAdapter2 extends RecyclerView.Adapter {




    /**
     * Thumbnail size in pixels, set once by computeImageSize in the constructor and applied to
     * every image row; category has no setter, so changing it needs a new adapter.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    private Context context;
    /**
     * Rows in display order; a null entry is an ad slot and anything else is an image row.
     * toggleFavorite, findPosition and the bind code all index it by adapter position.
     */
    private ArrayList<Wallpaper> items;
    /**
     * Starts as the same list object as items, not a copy.
     */
    private ArrayList<Wallpaper> allItems;
    private String category;
    private AppUtils utils;
    private WallpaperClickListener clickListener;
    private NativeAdsManager nativeAdsManager; //fb ads manager
    /**
     * Set by either ad load callback; while false, ad rows are bound empty and stay empty until a
     * bind runs after it turns true.
     */
    private Boolean adLoaded = false;

    private AdLoader admobAdLoader = null;
    /**
     * AdMob ads in the order the loader delivers them; five are requested.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();

    /**
     * Facebook ads already taken from nativeAdsManager. onBindViewHolder adds only while it holds
     * fewer than five, so it never grows past five, and after that rows reuse these ads at random.
     */
    private ArrayList<NativeAd> facebookAds =new ArrayList<>();




    /**
     * Order matters: context and utils must be set before computeImageSize, which reads string
     * resources and column widths. loadAds starts the requests at once, so ads may still be
     * loading when the first rows bind.
     */
    public ImageWallAdapter2(Context context,  String category, ArrayList<Wallpaper> items,WallpaperClickListener wallpaperClickListener) {
        this.items = items;
        this.allItems=items;
        this.context = context;
        this.category=category;
        this.utils = new AppUtils(context);
        computeImageSize(category);
        this.clickListener = wallpaperClickListener;

        loadAds();
    }


    /**
     * pos is an index into items and must be an image row. Login is checked first, then the
     * network; only then is the request built and run on a FavoriteTask, with the reply handled in
     * onResult.
     */
    private void toggleFavorite(final int pos, final RelativeLayout rootLayout){
        if (AppConfig.isLoggedIn) {
            if (utils.isNetworkAvailable()) {
                final Wallpaper item = items.get(pos);
                // The request names the action favorite_post with the wallpaper's id and the
                // signed-in user's id; the wallpaper is read from items again when the request is
                // built.
                FavoriteTask favoriteTask = new FavoriteTask(new FavoriteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String status, String liked, String message) {
                        // Only status "1" changes anything; any other status leaves the favorite
                        // flag as it was. A liked value of "1" marks the wallpaper a favorite, and
                        // any other value clears it.
                        if (status.equals("1")) {
                            // item is the wallpaper tapped, even if the list changed before the
                            // task returned.
                            if (liked.equals("1")) item.setFavorite(true);
                            else item.setFavorite(false);
                            utils.updateFavoriteView(rootLayout, message);
                        }
                    }
                }, utils.getApiRequest("favorite_post", 0,items.get(pos).getId(), "", "", "", "", "", "", "", "", "", AppConfig.userProfile.getId(), "wallpaper"));
                favoriteTask.execute();
            } else {
                Toast.makeText(context, context.getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            utils.showLoginDialog();
        }
    }


    /**
     * At most one network is used: AdMob when the primary flag is set, otherwise Facebook when the
     * secondary flag is set, otherwise nothing loads and adLoaded stays false. Both ask for five
     * ads.
     */
    private void loadAds() {
        if (AppConfig.primaryNativeAdEnabled) {
            AdLoader.Builder builder = new AdLoader.Builder(context, AppConfig.admobNativeId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    admobAds.add(ad);
                    // Set on the first ad that arrives, though AdMob ad rows wait until all five
                    // are in admobAds.
                    adLoaded = true;
                }
            });
            // Failures are ignored, so if no ad arrives adLoaded stays false and ad rows stay
            // empty.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
            admobAdLoader = builder.build();
            admobAdLoader.loadAds(new AdRequest.Builder().build(), 5);
        } else if (AppConfig.secondaryNativeAdEnabled) {
            nativeAdsManager = new NativeAdsManager(context, AppConfig.facebookNativeId, 5);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // The loaded ads are handed out one at a time through nextNativeAd in
                    // onBindViewHolder.
                    adLoaded = true;
                }
                @Override
                public void onAdError(AdError adError) {
                }
            });
            nativeAdsManager.loadAds();
        }
    }

    /**
     * Every asset view is registered with adView before any is filled, and setNativeAd comes last,
     * so the ad is attached once its assets are registered and set. Missing optional assets are
     * set INVISIBLE and keep their space, except the icon, which is set GONE and takes none.
     */
    private void populateAdmobView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
    }

    /**
     * An empty ref or the portrait string gives tall cells, landscape gives wide short ones, and
     * any other category gives squares. For example, a column width of 300 gives 300x465 for
     * portrait, and a width of 410 gives 410x221 for landscape, because the int cast drops the .4.
     */
    private void computeImageSize(String ref) {
        if (ref.equals("") || ref.equals(context.getString(R.string.portrait))) {
            imageWidth = utils.getColumnWidth(3, 3);
            imageHeight = (int) (imageWidth * 1.55);

        } else if (ref.equals(context.getString(R.string.landscape))) {
            imageWidth = utils.getColumnWidth(2, 3);
            imageHeight = (int) (imageWidth * 0.54);
        } else {
            imageWidth = utils.getColumnWidth(3, 3);;
            imageHeight = imageWidth;
        }
    }



    @Override
    public int getItemCount() {
        // Counts ad slots as well as wallpapers.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row index, not the wallpaper.
        return position;
    }

    // null entries are ad slots; their view types are negative
    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type (ad rows -2 - position, image rows the position
        // itself), so holders are never recycled between positions, however long the list.
        return items.get(position) == null ? -2 - position : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Any type below -1 is an ad slot, matching the types given in getItemViewType.
        if (i < -1) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_ads, viewGroup, false);
            return new AdViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_image_wall, viewGroup, false);
            return new ImageViewHolder(view);
        }
    }

    /**
     * Dispatches on the holder class rather than the view type. For image rows the sizes, image
     * and listeners are set again on every bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder mHolder = (ImageViewHolder) holder;
            mHolder.likeButton.setLiked(items.get(i).isFavorite());
            mHolder.categoryText.setText(items.get(i).getCategoryName());
            // The overlay is 40% of the thumbnail height and pinned to the bottom; an image height
            // of 465 gives 186.
            int vheight = (int) (imageHeight * 0.4);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, vheight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mHolder.overlayView.setLayoutParams(lp);

            mHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
            // utils.getImageUrl turns the stored image path and the adapter's category into the
            // URL the drawee view loads.
            mHolder.imageView.setImageURI(Uri.parse(utils.getImageUrl(items.get(i).getImagePath(), category)));
            // The listener type is chosen when the row is bound. A row bound while logged out
            // shows the login dialog, and once logged in it binds again and takes the tap.
            if (AppConfig.isLoggedIn) {
                mHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The try covers a holder no longer in the adapter:
                        // getAbsoluteAdapterPosition then returns NO_POSITION (-1), items.get
                        // throws, and the tap is dropped after printing the trace.
                        try {
                            toggleFavorite(holder.getAbsoluteAdapterPosition(),mHolder.rootLayout);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            toggleFavorite(holder.getAbsoluteAdapterPosition(),mHolder.rootLayout);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                mHolder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked again at tap time. If the user logged in after this
                        // bind, the row is rebound at its current position, which installs the
                        // like listener, and the same tap is then passed to the button's own
                        // onClick so it toggles as if pressed.
                        if (!AppConfig.isLoggedIn)
                        utils.showLoginDialog();
                        else {
                            onBindViewHolder(holder, holder.getAbsoluteAdapterPosition());
                            mHolder.likeButton.onClick(v);
                        }
                    }
                });
            }
            mHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets an index into items, which counts ad slots, so it is not a
                    // plain index into the wallpapers; findPosition does such a mapping.
                    clickListener.onWallpaperClick(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof AdViewHolder) {
            if (adLoaded) {
                AdViewHolder mHolder = (AdViewHolder) holder;
                // Each ad row has its own view type, so its holder only returns to that row, and a
                // container that already holds an ad is kept rather than filled again.
                if (mHolder.adContainer.getChildCount() == 0) {
                    if (AppConfig.primaryNativeAdEnabled) {
                        // AdMob ad rows stay empty until all five requested ads have arrived;
                        // returning leaves the container empty so a later bind can fill it.
                        if (admobAds.size() < 5) {
                            return;
                        }
                        Random random = new Random();
                        // Any cached ad may be picked, so the same ad can show in several rows.
                        int index = random.nextInt(admobAds.size());
                        // The cast requires context to be an Activity whenever an ad row is bound.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_admob, null);
                        populateAdmobView(admobAds.get(index), adView);
                        mHolder.adContainer.removeAllViews();
                        mHolder.adContainer.addView(adView);
                    } else {
                        NativeAdLayout adLayout = (NativeAdLayout) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.layout_native_ad_fb, null);

                        NativeAd fbAd;

                        // The first five filled rows each take a new ad from the manager and cache
                        // it. Later rows pick one of those five at random, and since the cache
                        // never exceeds five, nextInt(5) stays in range.
                        if (facebookAds.size()>=5){
                            Random random = new Random();
                            fbAd =facebookAds.get(random.nextInt(5));
                        }else{
                            fbAd=nativeAdsManager.nextNativeAd();
                            facebookAds.add(fbAd);
                        }


                        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
                        AdOptionsView adOptionsView = new AdOptionsView(context, fbAd, adLayout);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        com.facebook.ads.MediaView adIcon = adLayout.findViewById(R.id.native_ad_icon);
                        TextView adTitle = adLayout.findViewById(R.id.native_ad_title);
                        com.facebook.ads.MediaView adMedia = adLayout.findViewById(R.id.native_ad_media);
                        TextView adSubtitle = adLayout.findViewById(R.id.native_ad_social_context);
                        TextView adBody = adLayout.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
                        Button adCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

                        adTitle.setText(fbAd.getAdvertiserName());
                        adBody.setText(fbAd.getAdBodyText());
                        adSubtitle.setText(fbAd.getAdSocialContext());
                        adCallToAction.setVisibility(fbAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        adCallToAction.setText(fbAd.getAdCallToAction());
                        sponsoredLabel.setText(fbAd.getSponsoredTranslation());
                        // Only the title and the call-to-action button are registered as
                        // clickable; registerViewForInteraction also receives the media and icon
                        // views that show the ad's images.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adTitle);
                        clickableViews.add(adCallToAction);
                        fbAd.registerViewForInteraction(adLayout, adMedia, adIcon, clickableViews);
                        mHolder.adContainer.addView(adLayout);
                    }
                    // The container is made visible only once an ad view has been added to it.
                    mHolder.adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the index in wallpapersToFind of the wallpaper whose id equals that of
     * items[position], so position must be an image row, since ad slots are null. If no id
     * matches, 0 is returned, the same as a match at index 0. For example, ids [7, 9] and a row
     * with id 9 give 1.
     */
    public int findPosition(int position,ArrayList<Wallpaper> wallpapersToFind){
        int pos=0;
        for (int i=0;i<wallpapersToFind.size();i++){
            if (wallpapersToFind.get(i).getId().equals(items.get(position).getId())){
                pos=i;
                break;
            }
        }
        return  pos;
    }

    /**
     * Destroys each cached AdMob ad. The try wraps the whole loop, so an exception stops it and
     * any later ads are not destroyed.
     */
    public void destroyAds(){
        try{
            for (int i=0;i<admobAds.size();i++){
                admobAds.get(i).destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of layout_image_wall, looked up once so each bind reuses them without
     * searching the view tree.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView categoryText;
        private SimpleDraweeView imageView;
        private LikeButton likeButton;
        private View overlayView;


        private ImageViewHolder(View view) {
            super(view);

            categoryText = view.findViewById(R.id.tv_wall_cat);
            overlayView = view.findViewById(R.id.view_wall);
            rootLayout = view.findViewById(R.id.rootlayout);
            likeButton = view.findViewById(R.id.button_wall_fav);
            imageView = view.findViewById(R.id.my_image_view);
        }
    }

    /**
     * adContainer receives the inflated native ad view; an empty container means the row has not
     * been filled yet.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout adContainer;

        private AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.rl_native_ad);
        }
    }
}
