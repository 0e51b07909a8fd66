package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

// Stand-in for the AdMob native ad loader, which no registry here serves. No ad service is
// reachable: loadAds delivers no ad and reports no error, so the app's ad slots stay empty.
public class AdLoader {

    public void loadAds(AdRequest request, int count) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped and never called.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
