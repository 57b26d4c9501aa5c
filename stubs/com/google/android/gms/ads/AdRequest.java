// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdRequest; it loads no ads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
