package com.valdevik.therocktriadrs.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.valdevik.therocktriadrs.SplashActivity;
import com.valdevik.therocktriadrs.action.DoActionMessage;
import com.valdevik.therocktriadrs.config.AdsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ads config once a session and keeps it, so every screen gets the same AdsObj; makes
 * the banners and decides when a click may show an interstitial.
 */
public class AdsAssistants {

    private static AdsObj sessionAdsObj;
    private static int clickCount;
    private static final List<Long> adsDisplayTimes = new ArrayList<>();

    private Activity act;
    private AdsLoadListener adsLoadListener;
    private DoActionMessage actionPrintProcess;

    public AdsAssistants(Activity act) {
        this.act = act;
    }

    public void setAdsLoadListener(AdsLoadListener adsLoadListener) {
        this.adsLoadListener = adsLoadListener;
    }

    public void setActionPrintProcess(DoActionMessage actionPrintProcess) {
        this.actionPrintProcess = actionPrintProcess;
    }

    public void resetSession() {
        sessionAdsObj = null;
        clickCount = 0;
        adsDisplayTimes.clear();
    }

    /**
     * Builds the session config on the main thread's next turn, printing its progress, then calls
     * onConfigLoaded. ADS_CONFIGMODE 0 takes AdsConfig's own values.
     */
    public void prepareAdsConfig() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                printProcess("Loading ads config...");
                if (AdsConfig.ADS_CONFIGMODE == 0) {
                    sessionAdsObj = new AdsObj(AdsConfig.ADS_PRIORITY_NO_1, AdsConfig.ADS_ADMOB_BANNER,
                            AdsConfig.ADS_ADMOB_INTERSTITIALS, AdsConfig.MAX_ITEM_SHOW_LISTNATIVE,
                            AdsConfig.ITEMS_PER_AD);
                }
                printProcess("Ads config loaded");
                if (adsLoadListener != null) adsLoadListener.onConfigLoaded();
            }
        });
    }

    private void printProcess(String message) {
        if (actionPrintProcess != null) actionPrintProcess.run(message);
    }

    public AdsObj getSessionAdsObj() {
        return sessionAdsObj;
    }

    public String getActivatedAds() {
        return sessionAdsObj.getCurrentActivatedAds();
    }

    /**
     * No consent form is asked for here: the ad SDK is started and the caller goes on.
     */
    public void checkConsent(SplashActivity.ActionPostCheck actionPostCheck) {
        MobileAds.initialize(act);
        actionPostCheck.run();
    }

    public void runStartApp(boolean returnAdsEnabled) {
        StartAppSDK.init(act, AdsConfig.ADS_STARTAPP_APPID, returnAdsEnabled);
    }

    /**
     * AdsConfig names no native ad unit, so list rows are never swapped for native ads.
     */
    public boolean isShowNativeAds() {
        return false;
    }

    /**
     * Counts a click: every MOD_NUM-th click may show an ad, unless MAX_ADS_DISPLAY_IN_ONE_MINUTE
     * ads were already shown within the last MAX_TIME_IN_SECONDS.
     */
    public boolean isDisplayAds() {
        clickCount++;
        if (clickCount % AdsConfig.MOD_NUM != 0) return false;
        long now = SystemClock.elapsedRealtime();
        while (!adsDisplayTimes.isEmpty() && now - adsDisplayTimes.get(0) >= AdsConfig.MAX_TIME_IN_SECONDS * 1000L) {
            adsDisplayTimes.remove(0);
        }
        if (adsDisplayTimes.size() >= AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE) return false;
        adsDisplayTimes.add(now);
        return true;
    }

    public void createAdmobBanner(LinearLayout linearAds, String bannerId) {
        AdView adView = new AdView(act);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        linearAds.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void createStartAppBanner(LinearLayout linearAds) {
        linearAds.addView(new Banner(act));
    }
}
