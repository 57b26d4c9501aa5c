package com.valdevik.therocktriadrs.config;

public class AdsConfig {
    // List All Ads Name - ADMOB, STARTAPP
    public static final String ADS_ADMOB = "ADMOB";
    public static final String ADS_STARTAPP = "STARTAPP";

    // ADS CONFIGURATION MODE
    public static final int ADS_CONFIGMODE = 0;
    public static final String ADS_CONFIGMODE_ONLINE_URL = "http://config.example/y/x"; // Online Rule Multiple URL Config

    // CUSTOM ADS RULE MULTIPLE - CUSTOM PRIORITY ADS
    public static final String ADS_PRIORITY_NO_1 = ADS_ADMOB;
    public static final String ADS_PRIORITY_NO_2 = ADS_STARTAPP;

    // CUSTOM ADS RULE MULTIPLE - ADMOB AND STARTAPP RATIO
    public static final int ADS_MERGE = 0;

    // ADMOB IDS
    public static final String ADS_PUB_ID = "YOUR_ADMOB_PUB_ID";
    public static final String ADS_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADS_ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String ADS_ADMOB_INTERSTITIALS = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADS_ADMOB_OPENADS = "YOUR_ADMOB_OPENADS_ID";

    // STARTAPP ID
    public static final String ADS_STARTAPP_APPID = "YOUR_STARTAPP_APP_ID";

    // ADPLIST NEW - LOGIC EVERY X ITEMS
    public static final int ITEMS_PER_AD = 7; // NATIVE AD APPLCATION WILL SHOW EVERY X ITEMS

    // ADPLIST AND ADSINTERSTITIALS
    public static int MOD_NUM = 5; // - Count Until X Then Show The Ads

    // ADPLIST NEW
    public static int MAX_TIME_IN_SECONDS = 60;
    /**
     * Together with MAX_TIME_IN_SECONDS this allows at most 3 ads in each 60 second window.
     */
    public static int MAX_ADS_DISPLAY_IN_ONE_MINUTE = 3;
    public static final int MAX_ITEM_SHOW_LISTNATIVE = 5; // one time, pop out list native ads show this number of items

    // ADPLIST - NATIVE ADS LEVEL
    public static final boolean NATIVE_ADS_USE_BUTTON_ACTION = false; // True for Nativ Ads with Custom Button Menu

    // UPDATE NOTIF
    public static final String MESSAGE_NOTIF = "New Update is available. You must update new version.";
    public static final String URL_NOTIF = "http://update.example/beracun"; // CHANGE THIS WITH YOUR OWN ONLINE UPDATE FILE YOURUPDATE.JSON

    // PRIVACY POLICY
    public static final String URL_PRIVACY_POLICY = "http://privacy.example/yourwebviewmp3online3/yourwebviewpp.html";
}
