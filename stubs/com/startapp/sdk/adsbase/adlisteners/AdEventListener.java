// Stand-in for the StartApp SDK interface com.startapp.sdk.adsbase.adlisteners.AdEventListener;
// the stand-in SDK loads no ads.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
