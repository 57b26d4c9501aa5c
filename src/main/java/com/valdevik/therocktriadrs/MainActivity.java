/*
 * Hosts a pager with the favorites page and the content page, and puts every item click behind the
 * session's interstitial rule. onCreate reads the AdsObj that AdsAssistants keeps for the session
 * and prepares either an AdMob interstitial or a StartApp ad. actionItemClicked stores the click
 * and asks isDisplayAds whether this click may show an ad. The click then runs at once, or when
 * the ad is dismissed, or when the StartApp ad hides or fails to show. runClickExecuted makes one
 * StartApp ad run its click only once, and onActivityResult clears it when the opened screen
 * returns.
 */
package com.valdevik.therocktriadrs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.valdevik.therocktriadrs.action.ActionClickItem;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.AdsConfig;

/**
 * Main screen: the favorites and the content list in a pager. Item clicks of both pages run
 * through actionItemClicked, which may show an interstitial before the item opens.
 */
public class MainActivity extends AppCompatActivity {

	private AdsAssistants adsAssistants;
	/**
	 * Null when no config was loaded this session; every click then runs at once with no ad.
	 */
	private AdsObj adsObj;
	/**
	 * Holds one ready interstitial. It is cleared when shown or when a load fails, and reloaded
	 * only when an ad-eligible click finds it null.
	 */
	private InterstitialAd mInterstitialAd;
	private StartAppAd startAppAd;
	/**
	 * The latest click. The ad callbacks read this field rather than their own argument, so a
	 * newer click decides what a pending callback runs.
	 */
	private ActionClickItem actionClickItem;
	/**
	 * Set once a StartApp callback has run the click, so a second callback for the same ad opens
	 * nothing more.
	 */
	private boolean runClickExecuted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.app_name);
		setSupportActionBar(toolbar);

		adsAssistants = new AdsAssistants(this);
		adsObj = adsAssistants.getSessionAdsObj();
		if (adsObj != null) {
			// Any value other than ADS_ADMOB is treated as StartApp.
			if (adsObj.getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
				generateInterstitialAd();
			} else {
				startAppAd = new StartAppAd(this);
			}
		}

		ViewPager viewPager = findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
		// Opens on the content list; the favorites are the page to its left.
		viewPager.setCurrentItem(1);
	}

	private void generateInterstitialAd() {
		// The load is asynchronous; until onAdLoaded fires, mInterstitialAd stays null and clicks
		// go straight through.
		InterstitialAd.load(this, adsObj.getADS_ADMOB_INTERSTITIALS(), new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.i("adslog", loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
	}

	/**
	 * The same rule as SubListContentActivity.actionItemClicked: the click runs at once, or after
	 * the interstitial closes when one is shown.
	 */
	public void actionItemClicked(ActionClickItem actionClickItem) {
		this.actionClickItem = actionClickItem;
		// Because || short-circuits, isDisplayAds counts this click only when a config exists.
		// With the every-fifth rule AdsTest expects, clicks 1 to 4 run at once and the fifth may
		// show an ad.
		if (adsObj == null || !adsAssistants.isDisplayAds()) {
			actionClickItem.runClick();
		} else if (adsObj.getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
			if (mInterstitialAd != null) {
				mInterstitialAd.show(this);
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						super.onAdDismissedFullScreenContent();
						MainActivity.this.actionClickItem.runClick();
					}
				});
				// Cleared so the same ad object is not shown a second time.
				mInterstitialAd = null;
			} else {
				actionClickItem.runClick();
				// The click is not held back for the ad; the next load starts only after the item
				// has opened.
				generateInterstitialAd();
			}
		} else {
			startAppAd.loadAd(new AdEventListener() {
				@Override
				public void onReceiveAd(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
				}
			});
			StartAppAd.disableAutoInterstitial();
			// showAd is called right after loadAd, without waiting for onReceiveAd.
			startAppAd.showAd(new AdDisplayListener() {
				@Override
				public void adHidden(Ad ad) {
					if (!runClickExecuted) {
						runClickExecuted = true;
						MainActivity.this.actionClickItem.runClick();
					}
				}

				@Override
				public void adDisplayed(Ad ad) {
				}

				@Override
				public void adClicked(Ad ad) {
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					// A StartApp ad that cannot be shown takes the same path as one that closes,
					// so the click still opens the item; AdsTest checks this.
					adHidden(ad);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-arms the StartApp guard; until a result arrives, the StartApp callbacks run no
		// further clicks.
		runClickExecuted = false;
	}
}
