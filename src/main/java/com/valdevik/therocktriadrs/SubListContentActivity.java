/*
 * Lists the contents of one category, chosen by the title passed in the launching intent, and
 * marks whichever song is playing. Item clicks can be held behind an interstitial ad before
 * ViewContentActivity opens. Two sources feed the playing mark: the bound MusicPlayBackService,
 * queried whenever the adapter is built, and local broadcasts on
 * ViewContentActivity.BROADCAST_SONG. Both set the played flag on the Content objects that the
 * adapter shows, then refresh the adapter. Each click action is stored in a field so the ad
 * callbacks can run it after the ad closes. onDestroy undoes the service binding and the receiver
 * registration that onCreate made.
 */
package com.valdevik.therocktriadrs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valdevik.therocktriadrs.action.ActionClickItem;
import com.valdevik.therocktriadrs.adapter.ContentListAdapter;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.AdsConfig;
import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.service.MusicPlayBackService;
import com.valdevik.therocktriadrs.util.ContentDataset;
import com.valdevik.therocktriadrs.util.FilterAction;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class SubListContentActivity extends AppCompatActivity implements FilterAction {

	private Toolbar toolbar;

	private int columnWidth;

	/**
	 * listAllContent holds the same Content references as listContentByCategory, because addAll
	 * copies references; played flags set through one list are therefore visible through the
	 * other, including in the list sent to the viewer.
	 */
	private List<Content> listContentByCategory;
	private List<Object> listAllContent;

	private int[] resContentIcon = {
			R.drawable.arrow1, R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4
	};

	private int resIdPosition = 0;

	private Content selectedSubContent;

	// RECYCLE VIEW
	private RecyclerView rvContent;
	private ContentListAdapter listContentAdapter;
	// ACTIVITY ACTION
	// FOR RESULT
	private boolean runClickExecuted;
	private int modeFilter;
	private String titleCategory;

	/**
	 * Read only in onCreate; calling hideAdsBottom later just hides the container.
	 */
	private boolean isShowBannerBottom = true;

	private StartAppAd startAppAd;

	private InterstitialAd mInterstitialAd;

	/**
	 * The ad callbacks run this field rather than their parameter, so whichever click was made
	 * most recently is the one that runs when an ad closes.
	 */
	private ActionClickItem actionClickItem;

	// ADS
	private AdsAssistants adsAssistants;
	private AdsObj adsObj;

	private LinearLayout linearAds;

	// MUSIC PLAY
	private LocalBroadcastManager localBroadcastManager;

	private Content songPlayed;

	/**
	 * Stays null until onServiceConnected, and again after a disconnect; setAdapterToListview
	 * checks it before use.
	 */
	private MusicPlayBackService.SimpleBinder simpleService = null;

	/**
	 * Tracks the song in the service broadcast; a nextPosition of -1 (or none) clears the playing
	 * mark, and the list is refreshed either way.
	 */
	private BroadcastReceiver songActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Buffering broadcasts of the same action carry no song and leave the marks as they are.
			if (intent.hasExtra("bufferState")) return;
			// processSongPlayed clears the other items itself, so this reset matters mainly when
			// no song follows and every mark must go.
			resetSongPlayed();
			// Example: nextPosition 3 with a song extra marks that song; a missing nextPosition or
			// -1 leaves every item unmarked.
			if (intent.getIntExtra("nextPosition", -1) != -1) {
				songPlayed = intent.getParcelableExtra("song");
			} else {
				songPlayed = null;
			}

			if (songPlayed != null) {
				processSongPlayed(songPlayed);
			}
			listContentAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * On connect the list is rebuilt so that a song the service is already playing gets marked.
	 */
	private ServiceConnection simpleServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			simpleService = (MusicPlayBackService.SimpleBinder) iBinder;
			setAdapterToListview();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			simpleService = null;
		}
	};

	private void initReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ViewContentActivity.BROADCAST_SONG);

		localBroadcastManager.registerReceiver(songActionReceiver,
				intentFilter);
	}

	/**
	 * Starting the service before binding with flags 0 keeps it running independently; the bind
	 * itself does not create it.
	 */
	private void startService() {
		Intent serviceIntent = new Intent(this, MusicPlayBackService.class);
		startService(serviceIntent);
		bindService(serviceIntent, simpleServiceConn, 0);
	}

	private void resetSongPlayed() {
		for (Object object : listAllContent) {
			if (object instanceof Content) {
				((Content) object).setPlayed(false);
			}
		}
	}

	/**
	 * An item matches only when both the id and the category agree: id 5 in category "A" is
	 * marked, while id 5 in "B" is cleared.
	 */
	private void processSongPlayed(Content content) {
		for (Object object : listAllContent) {
			if (object instanceof Content) {
				Content songItem = (Content) object;
				if (songItem.getId() == content.getId() &&
						songItem.getCategory().equals(content.getCategory())) {
					songItem.setPlayed(true);
				} else {
					songItem.setPlayed(false);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sublistcontent);

		titleCategory = getIntent().getStringExtra(Constant.KEY_TITLE_CATEGORY);
		// The same extra serves both as the dataset lookup key and as the toolbar title.
		listContentByCategory = ContentDataset.getInstance().
				getContentsByCategoryName(titleCategory);

		listAllContent = new ArrayList<>();
		listAllContent.addAll(listContentByCategory);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(titleCategory);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// ADDS
		adsAssistants = new AdsAssistants(this);

		adsObj = adsAssistants.getSessionAdsObj();

		linearAds = findViewById(R.id.ad_linear);

		rvContent = findViewById(R.id.rv_content);

		// The service is bound before the adapter is set up, but the connection arrives later, so
		// simpleService is usually still null in setAdapterToListview; the connection sets the
		// list up again.
		startService();

		initReceiver();

		setAdapterToListview();

		// A null session ads object means no banners and no interstitial; note that startAppAd is
		// created only in the StartApp branch here.
		if (adsObj != null) {
			if (isShowBannerBottom) {
				if (adsObj.getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
					linearAds.setVisibility(View.VISIBLE);
					generateInterstitialAd();
					adsAssistants.createAdmobBanner(linearAds, adsObj.getADS_ADMOB_BANNER());
				} else {
					startAppAd = new StartAppAd(this);
					linearAds.setVisibility(View.VISIBLE);
					adsAssistants.createStartAppBanner(linearAds);
				}
			}

		}
	}

	// ADMOB ADS
	private void generateInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loads a single interstitial; it is cleared on failure or once shown, so clicks fall back
		// to running straight away.
		InterstitialAd.load(this, adsObj.getADS_ADMOB_INTERSTITIALS(), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.i("adslog", "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// Handle the error
						Log.i("adslog", loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
	}

	/**
	 * Checks run in this order: no ads object, ads display turned off, AdMob with a loaded ad,
	 * AdMob without one, then StartApp; every path except the ad-dismissal ones runs the action
	 * immediately.
	 */
	public void actionItemClicked(ActionClickItem actionClickItem) {
		this.actionClickItem = actionClickItem;
		if (adsObj == null) {
			actionClickItem.runClick();
			return;
		}
		if (adsAssistants.isDisplayAds()) {
			if (adsObj.getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
				if (mInterstitialAd != null) {
					mInterstitialAd.show(SubListContentActivity.this);
					// With an ad loaded, the action is deferred until the user dismisses it.
					mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Called when fullscreen content is dismissed.
							super.onAdDismissedFullScreenContent();
							SubListContentActivity.this.actionClickItem.runClick();
						}
					});
					mInterstitialAd = null;
				} else {
					actionClickItem.runClick();
					// The action runs now and another interstitial is requested so a later click
					// can show one.
					generateInterstitialAd();
				}
			} else {
				// STARTAPP
				startAppAd.loadAd(new AdEventListener() {
					@Override
					public void onReceiveAd(Ad ad) {
					}

					@Override
					public void onFailedToReceiveAd(Ad ad) {
					}
				});
				StartAppAd.disableAutoInterstitial();
				startAppAd.showAd(new AdDisplayListener() {
					@Override
					public void adHidden(Ad ad) {
						// Once set, this flag stays true until onActivityResult, so further
						// StartApp-gated clicks run nothing until the viewer returns.
						if (!runClickExecuted) {
							runClickExecuted = true;
							SubListContentActivity.this.actionClickItem.runClick();
						}

						Log.d("YWV", "Action clicked");
					}

					@Override
					public void adDisplayed(Ad ad) {

					}

					@Override
					public void adClicked(Ad ad) {

					}

					@Override
					public void adNotDisplayed(Ad ad) {
						// No ad to show: the action runs as when an ad closes.
						adHidden(ad);
					}
				});
			}
		} else {
			actionClickItem.runClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Re-arms the StartApp guard in actionItemClicked after the viewer started with request
		// code 11 comes back.
		runClickExecuted = false;
	}

	@Override
	public void doFilter(int modeFilter) {
		// Only records the mode; nothing else in this class reads it.
		this.modeFilter = modeFilter;
	}

	@Override
	public void setCurrentListContent(ArrayList<Content> contents) {

	}

	/**
	 * Asks the service for its current song only when none is known and the service reports PLAY,
	 * then marks that song and rebuilds the whole adapter.
	 */
	private void setAdapterToListview() {

		if (songPlayed == null) {
			if (simpleService != null) {
				if (MusicPlayBackService.PLAY.equals(simpleService.currentState())) {
					songPlayed = simpleService.currentSong();
				}
			}
		}

		if (songPlayed != null) {
			processSongPlayed(songPlayed);
		}

		initRecycleView();
	}

	public void hideAdsBottom() {
		isShowBannerBottom = false;
		linearAds.setVisibility(View.GONE);
	}

	private void initRecycleView() {
		// A new adapter and click listener are created on every call, and the list is handed over
		// as the same shared instance rather than a copy.
		listContentAdapter = new ContentListAdapter(this, listAllContent,
				ContentListAdapter.LIST_SUB_MENU, adsAssistants, adsObj);
		listContentAdapter.setListSubContent(listContentByCategory);

		listContentAdapter.setListener(new ContentListAdapter.OnClickListener() {
			@Override
			public void onItemClicked(final Content content, final int position) {
				actionItemClicked(new ActionClickItem() {
					@Override
					public void runClick() {
						// The clicked item is looked up by position in listAllContent rather than
						// taken from the content argument.
						selectedSubContent = (Content) listAllContent.get
								(position);

						// MP3 items are marked as playing right away, before the viewer opens.
						if (selectedSubContent.getType().equals(Constant.CONTENTTYPE_MP3)) {
							songPlayed = selectedSubContent;
							processSongPlayed(songPlayed);
							listContentAdapter.notifyDataSetChanged();
						}

						Intent intent = new Intent(SubListContentActivity.this,
								ViewContentActivity.class);
						intent.putExtra(Constant.KEY_CONTENT_TITLE, selectedSubContent);

						// The viewer receives a fresh ArrayList of the category items, which
						// putParcelableArrayListExtra needs.
						ArrayList<Content> listContent = new ArrayList<>(listContentByCategory);
						intent.putParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT, listContent);

						int CODE_VIEW = 11;
						startActivityForResult(intent, CODE_VIEW);
					}
				});
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		rvContent.setLayoutManager(linearLayoutManager);
		rvContent.setHasFixedSize(true);
		rvContent.setAdapter(listContentAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; go back
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up; the started service itself is not stopped here.
		unbindService(simpleServiceConn);
		localBroadcastManager.unregisterReceiver(songActionReceiver);
	}
}
