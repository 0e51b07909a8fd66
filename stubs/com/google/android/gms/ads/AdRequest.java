package com.google.android.gms.ads;

// Stand-in for the AdMob ad request, which no registry here serves: an empty request.
public class AdRequest {

    public static class Builder {

        // Builds the request.
        public AdRequest d() {
            return new AdRequest();
        }

        public AdRequest build() {
            return d();
        }
    }
}
