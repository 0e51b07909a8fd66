package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

// Stand-in for the AdMob native ad, which no registry here serves. The stand-in loader never
// makes one; the members are those the app's ad views read.
public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
