package com.valdevik.therocktriadrs.ads;

/**
 * Told once the ads config of the session is ready.
 */
public interface AdsLoadListener {
    void onConfigLoaded();
}
