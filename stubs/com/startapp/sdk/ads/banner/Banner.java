// Stand-in for the StartApp SDK class com.startapp.sdk.ads.banner.Banner; it loads no ads
// and stays an empty view.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Activity activity) {
        super(activity);
    }
}
