// Stand-in for the AdMob SDK class com.google.android.gms.ads.LoadAdError; it loads no ads.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
