/*
 * Runs the launch sequence: a progress view shows while an update-notification check runs, and
 * once that check calls back, ads setup starts after a 1500 ms delay. The AdsAssistants helper
 * reports back through onConfigLoaded, which this activity receives as its AdsLoadListener. That
 * callback swaps the progress view for the root view, waits for a consent check only when AdMob is
 * the active network, then hands off to a background thread. The thread pauses two seconds, opens
 * MainActivity and finishes this activity. The adsAssistants field is shared across these steps
 * and is set only in runNormally, so onConfigLoaded depends on runNormally having run first.
 */
package com.valdevik.therocktriadrs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdevik.therocktriadrs.action.DoAction;
import com.valdevik.therocktriadrs.action.DoActionMessage;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsLoadListener;
import com.valdevik.therocktriadrs.config.AdsConfig;
import com.valdevik.therocktriadrs.notifupdate.notif.NotifCheckerAssistant;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;

public class SplashActivity extends AppCompatActivity implements AdsLoadListener {

	/**
	 * Keeps the creation bundle so the later StartApp splash call can be given the same saved
	 * state.
	 */
	private Bundle savedInstance;

	private View linearProgress;

	private View linearRoot;

	private TextView tvProcessMessage;

	private Button btStart;

	private AdsAssistants adsAssistants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedInstance = savedInstanceState;

		setContentView(R.layout.activity_splash);
		linearProgress = findViewById(R.id.linearProgress);
		linearRoot = findViewById(R.id.linearRoot);
		btStart = findViewById(R.id.btStart);
		tvProcessMessage = findViewById(R.id.tv_process_message);

		// Progress stays visible and the main content hidden until onConfigLoaded reverses both.
		linearProgress.setVisibility(View.VISIBLE);
		linearRoot.setVisibility(View.GONE);

		// check update version
		NotifCheckerAssistant notifCheckerAssistant = new NotifCheckerAssistant(this,
				"http://updates.example/version",
				AdsConfig.MESSAGE_NOTIF);
		// Ads setup waits for the update check's callback, then a further 1500 ms posted through a
		// Handler.
		notifCheckerAssistant.runCheck(new DoAction() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runNormally();
					}

				}, 1500);
			}
		}, null);
	}

	/**
	 * Registers this activity as the load listener before any config work starts, so the
	 * completion callback has somewhere to go.
	 */
	private void runNormally() {
		adsAssistants = new AdsAssistants(this);
		adsAssistants.setAdsLoadListener(this);
		// FIRST THIS
		adsAssistants.resetSession();
		adsAssistants.prepareAdsConfig();

		// The message callback wraps the text update in runOnUiThread, so the TextView is only
		// touched on the UI thread whichever thread reports progress.
		adsAssistants.setActionPrintProcess(new DoActionMessage() {
			@Override
			public void run(String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvProcessMessage.setText(message);
					}
				});
			}
		});
	}

	/**
	 * Builds a legacy launcher broadcast whose shortcut relaunches this activity with ACTION_MAIN,
	 * labelled with the app name and icon.
	 */
	private void addShortcut() {
		//Adding shortcut for SplashActivity
		//on Home screen
		String title_item = getResources().getString(R.string.app_name);

		Intent shortcutIntent = new Intent(getApplicationContext(),
				SplashActivity.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addIntent = new Intent();
		addIntent
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title_item);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						getApplicationContext(),
						R.mipmap.ic_launcher));

		addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

	/**
	 * Dereferences adsAssistants, so it relies on runNormally having created it; for any network
	 * other than AdMob it moves on at once without a consent check.
	 */
	@Override
	public void onConfigLoaded() {

		linearProgress.setVisibility(View.GONE);
		linearRoot.setVisibility(View.VISIBLE);

		if (adsAssistants.getActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
			adsAssistants.checkConsent(new ActionPostCheck() {
				@Override
				public void run() {
					nextIntent();
				}
			});
		} else {
			nextIntent();
		}

	}

	private void nextIntent() {
		runActionAfterLoadAds();
	}

	/**
	 * Starts StartApp with the argument false, shows its ocean-themed portrait splash, then
	 * reveals a button that opens MainActivity and closes this screen.
	 */
	private void showSplashAndButtonStart() {
		adsAssistants.runStartApp(false);

		StartAppAd.showSplash(this, savedInstance,
				new SplashConfig()
						.setTheme(SplashConfig.Theme.OCEAN)
						.setAppName(getString(R.string.app_name))
						.setLogo(R.mipmap.ic_launcher)
						.setOrientation(SplashConfig.Orientation.PORTRAIT)
		);

		btStart.setVisibility(View.VISIBLE);
		btStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The loop sleeps 20 times for 100 ms, 2000 ms in total; the finally block starts MainActivity
	 * and finishes whether the wait completes or is interrupted.
	 */
	private void showSplashWithThread() {
		btStart.setVisibility(View.GONE);
		Log.i("adslog", "showSplashWithThread: ");
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					int wait = 0;
					while (wait < 2000) {
						sleep(100);
						wait += 100;
					}
				} catch (java.lang.InterruptedException e) {
					// interrupted: go on to the main screen right away
				} finally {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		thread.start();
	}

	private void runActionAfterLoadAds() {
		showSplashWithThread();
	}

	/**
	 * Callback handed to checkConsent; its run method is where the flow continues once consent
	 * handling is done.
	 */
	public interface ActionPostCheck {
		void run();
	}
}
