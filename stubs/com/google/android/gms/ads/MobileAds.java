// Stand-in for the AdMob SDK class com.google.android.gms.ads.MobileAds; it loads no ads
// and initialize() does nothing (no network).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
