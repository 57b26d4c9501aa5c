// Stand-in for the StartApp SDK interface com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
// the stand-in SDK loads no ads.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
