package com.google.android.gms.ads;

// Stand-in for the AdMob ad listener, which no registry here serves. The stand-in loader never
// calls it.
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
