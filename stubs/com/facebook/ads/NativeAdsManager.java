package com.facebook.ads;

import android.content.Context;

// Stand-in for the Facebook Audience Network ads manager, which no registry here serves. No ad
// service is reachable: loadAds delivers no ad and reports no error, so the app's ad slots stay
// empty.
public class NativeAdsManager {

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    /**
     * The listener is dropped and never called.
     */
    public void setListener(Listener listener) {
    }

    public void loadAds() {
    }

    // There is never an ad to hand out.
    public NativeAd nextNativeAd() {
        return null;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
