// Stand-in for the AdMob SDK class com.google.android.gms.ads.FullScreenContentCallback;
// it loads no ads, so no full-screen content is ever shown or dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
