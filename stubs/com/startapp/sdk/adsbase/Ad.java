// Stand-in for the StartApp SDK class com.startapp.sdk.adsbase.Ad; it loads no ads.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
