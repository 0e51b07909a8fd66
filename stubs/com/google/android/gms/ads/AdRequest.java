package com.google.android.gms.ads;

// Stand-in for the AdMob ad request, which no registry here serves: an empty request.
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
