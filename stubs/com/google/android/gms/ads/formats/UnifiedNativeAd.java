package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

// Stand-in for the AdMob native ad, which no registry here serves. The stand-in loader never
// makes one; the members are those the app's ad views read.
public abstract class UnifiedNativeAd {

    // Destroys the ad.
    public abstract void a();

    // Advertiser.
    public abstract String b();

    // Body.
    public abstract String c();

    // Call to action.
    public abstract String d();

    // Headline.
    public abstract String e();

    // Icon.
    public abstract Image f();

    // Price.
    public abstract String h();

    // Star rating.
    public abstract Double i();

    // Store.
    public abstract String j();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract static class Image {

        // The image's drawable.
        public abstract Drawable a();
    }
}
