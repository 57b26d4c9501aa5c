// Stand-in for the StartApp SDK class com.startapp.sdk.adsbase.StartAppSDK; it loads no ads
// and init() does nothing (no network).
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
