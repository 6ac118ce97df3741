// Stand-in for the Google Mobile Ads SDK's AdRequest (no ads package is served, and an ad service
// is not rebuilt here): an empty request, built the way the app builds it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Always empty, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
