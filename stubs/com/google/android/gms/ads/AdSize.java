// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdSize; it loads no ads.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
