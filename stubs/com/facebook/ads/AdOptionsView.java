package com.facebook.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the Facebook Audience Network ad options view, which no registry here serves:
// an empty view.
public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Ignores the ad and layout arguments and shows nothing.
        super(context);
    }
}
