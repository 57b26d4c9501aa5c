/*
 * Holds the session's ad settings, which stay fixed after construction: the active network, the
 * AdMob banner and interstitial unit ids, and two list-ad numbers. AdsAssistants builds it once
 * from AdsConfig, and screens read it through the getters; nothing here changes it afterwards.
 */
package com.valdevik.therocktriadrs.ads;

/**
 * The ads config of the session: which network is on, its unit ids and the list ad rules.
 */
public class AdsObj {
    /**
     * Compared with AdsConfig.ADS_ADMOB; MainActivity treats any other value as StartApp.
     */
    private String currentActivatedAds;
    private String ADS_ADMOB_BANNER;
    /**
     * May be null in StartApp mode; MainActivity reads it only when the network is ADS_ADMOB.
     */
    private String ADS_ADMOB_INTERSTITIALS;
    private int MAX_ITEM_SHOW_LISTNATIVE;
    private int ITEM_PER_AD;

    public AdsObj(String currentActivatedAds, String ADS_ADMOB_BANNER, String ADS_ADMOB_INTERSTITIALS,
                  int MAX_ITEM_SHOW_LISTNATIVE, int ITEM_PER_AD) {
        this.currentActivatedAds = currentActivatedAds;
        this.ADS_ADMOB_BANNER = ADS_ADMOB_BANNER;
        this.ADS_ADMOB_INTERSTITIALS = ADS_ADMOB_INTERSTITIALS;
        this.MAX_ITEM_SHOW_LISTNATIVE = MAX_ITEM_SHOW_LISTNATIVE;
        this.ITEM_PER_AD = ITEM_PER_AD;
    }

    public String getCurrentActivatedAds() {
        return currentActivatedAds;
    }

    public String getADS_ADMOB_BANNER() {
        return ADS_ADMOB_BANNER;
    }

    public String getADS_ADMOB_INTERSTITIALS() {
        return ADS_ADMOB_INTERSTITIALS;
    }

    public int getMAX_ITEM_SHOW_LISTNATIVE() {
        return MAX_ITEM_SHOW_LISTNATIVE;
    }

    public int getITEM_PER_AD() {
        return ITEM_PER_AD;
    }
}
