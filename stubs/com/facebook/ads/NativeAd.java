package com.facebook.ads;

import android.view.View;

import java.util.List;

// Stand-in for the Facebook Audience Network native ad, which no registry here serves. The
// stand-in manager never makes one; the members are those the app's ad views read.
public abstract class NativeAd {

    public abstract String getAdvertiserName();

    public abstract String getAdBodyText();

    public abstract String getAdSocialContext();

    public abstract boolean hasCallToAction();

    public abstract String getAdCallToAction();

    public abstract String getSponsoredTranslation();

    public abstract void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView,
                                                    List<View> clickableViews);
}
