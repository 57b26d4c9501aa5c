/*
 * Shows one content item passed in the launching intent, as a web page with an optional audio
 * player or as audio only, and picks one of several layouts from the item's template string.
 * onCreate resolves that template, inflates the matching layout, wires the controls and loads the
 * page into a WebView built in code. For MP3 items it also starts and binds the playback and
 * download services and registers a local receiver. Once the playback binder connects, the item
 * list and position go to the service and playback starts; later track changes and buffering
 * arrive as broadcasts. A Handler re-posts a timer task every 100 ms to mirror track time onto the
 * labels and seek bar, and favorites are toggled through DatabaseHandler and announced by local
 * broadcast.
 */
package com.valdevik.therocktriadrs;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.ads.AdsObj;
import com.valdevik.therocktriadrs.config.AdsConfig;
import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.config.ContentConfig;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.service.DownloadService;
import com.valdevik.therocktriadrs.service.MusicPlayBackService;
import com.valdevik.therocktriadrs.util.DatabaseHandler;
import com.valdevik.therocktriadrs.util.Utilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class ViewContentActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, me.tankery.lib.circularseekbar.CircularSeekBar.OnCircularSeekBarChangeListener {
    /**
     * Items from the intent, narrowed in place to MP3 items when there are any. Positions sent to
     * the service and received back in "nextPosition" index into this list.
     */
    private ArrayList<Content> listAllContent;
    private ArrayList<Content> allContents;

    private ImageView ivFav, ivIconContent, ivBgTop;
    private Menu menu;

    private Utilities utility = new Utilities();
    /**
     * Set by musicPlaybackServiceConn and null until the playback service connects or after it
     * disconnects.
     */
    private MusicPlayBackService.SimpleBinder playbackService = null;
    /**
     * Set by downloadServiceConn once DownloadService binds, which happens only for MP3 items.
     */
    private DownloadService.DownloadServiceBinder downloadService = null;
    /**
     * Runs jobTimerTask on the main thread; removeCallbacks must use this same handler to stop the
     * chain.
     */
    private Handler mHandler = new Handler();
    private SeekBar seekBarPlayer;
    private CircularSeekBar seekBarCircular;
    private ImageView btNext, btPrev, btPlay, btShuffle, btRepeat, btDownload;
    private FloatingActionButton fabPlayPause;
    private TextView musicCurrDurationLabel;
    private TextView musicTotalDurationLabel;
    private View linearMusicPlayer;
    private View layoutMp3Load;
    /**
     * pathContent is either a relative asset path or a full http(s) URL; setPathUrl turns it into
     * pathURL.
     */
    private String titleContent, contentCategory, pathContent;
    private String pathURL;
    private String contentType;
    private Dialog progressLoadMp3;

    private boolean isRepeat;
    private boolean isShuffle;
    /**
     * Local mirror of the service's play state. It decides the play/pause icon and what a
     * play/pause tap does.
     */
    private static final int STATE_PLAY = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_STOP = 0;
    private boolean clickedNext;
    private int state;
    private WebView webViewContent;
    private Content contentSelected;
    private DatabaseHandler db;
    private String contentMp3;
    private String contentImage;
    /**
     * contentPosition is an index into listAllContent. sizeContent is the list size after
     * filtering and bounds the next button.
     */
    private int contentPosition, sizeContent, contentTemplateId;
    /**
     * Drawable used for the item image when the item has no image URL.
     */
    private int resIcon;
    private AdsAssistants adsAssistants;
    private AdsObj adsObj;
    private LinearLayout webviewLayout;
    private Toolbar toolbar;
    private NotificationManager notificationManager;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Request code that onRequestPermissionsResult checks before starting a download.
     */
    private final int PERMISSION_REQUEST_WRITE_EXTERNAL = 1;
    final Handler myHandler = new Handler();

    /**
     * Action of the local broadcasts this screen listens for. They carry either a "bufferState"
     * extra or a "nextPosition" extra.
     */
    public static final String BROADCAST_SONG = "broadcast_song";
    /**
     * Sent with no extras after every favorite toggle, whether or not the stored favorite changed.
     */
    public static final String BROADCAST_REFRESH_LIST_FAV = "refresh_list_fav";
    private TextView tvTitle, tvCategory;

    /**
     * Builds the screen in one pass, and the order of steps matters. The template must be known
     * before setContentView. Views must be found before setTitleContent and the player code use
     * them. The list must be filtered before contentPosition is computed, because that index is
     * later given to the playback service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //templateId
        contentSelected = getIntent().getParcelableExtra(Constant.KEY_CONTENT_TITLE);
        // The template comes from the item's template string. An MP3 item with no page path is
        // then forced to the layout without lyrics, which never builds a WebView, because there is
        // no page to show.
        contentTemplateId = getCurrentTemplateId();
        if((contentSelected.getPath() == null) && contentSelected.getType().equals(Constant.CONTENTTYPE_MP3)) contentTemplateId = ContentConfig.TEMPLATE_CIRCLE_NOLYRICS;

        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            setContentView(R.layout.activity_contentdetail);
        }else if(contentTemplateId==ContentConfig.TEMPLATE_WIDE){
            setContentView(R.layout.activity_contentdetail2);
        }else if(contentTemplateId==ContentConfig.TEMPLATE_CIRCLE){
            setContentView(R.layout.activity_contentdetail3);
        }else if(contentTemplateId==ContentConfig.TEMPLATE_CIRCLE_NOLYRICS){
            setContentView(R.layout.activity_contentdetail3_1);
        }else if(contentTemplateId==ContentConfig.TEMPLATE_SLICE){
            setContentView(R.layout.activity_contentdetail4);
        }

        // Every layout except basic has its own back and favorite icons instead of an action bar.
        // On basic, layoutMp3Load and ivFav stay null, and favorites go through the options menu.
        if(contentTemplateId!=ContentConfig.TEMPLATE_BASIC) {
            View ivBack = findViewById(R.id.iv_back);
            ivFav = findViewById(R.id.iv_fav);
            ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favoriteAction();
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            layoutMp3Load = findViewById(R.id.layout_mp3_load);
        }

        // The slice layout has no download button wired here, so for an MP3 item on slice
        // btDownload stays null. checkDownloadedMp3 checks it for null.
        if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE) {
            btDownload = findViewById(R.id.btDownload);
            btDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // downloadService is set only once DownloadService binds, and binding happens
                    // only for MP3 items, so a tap before that does nothing.
                    if (downloadService == null) return;
                    if (downloadService.isDownloading()) {
                        Toast.makeText(ViewContentActivity.this, getString(R.string.downloadmp3_inprogress), Toast.LENGTH_LONG).show();
                    } else {
                        prepareDownload();
                    }
                }
            });
        }

        // titleContent keeps the name of the launching item even after the service moves to
        // another track. favoriteAction and RemoveFav match against it.
        titleContent = contentSelected.getName();
        pathContent = contentSelected.getPath();
        contentCategory = contentSelected.getCategory();
        contentType = contentSelected.getType();
        contentMp3 = contentSelected.getPathMp3();
        resIcon = contentSelected.getResIcon();
        listAllContent = getIntent().getParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT);

        //filter if mp3
        ArrayList<Content> cntType = new ArrayList<>();
        // Keeps only MP3 items when at least one exists; otherwise the full list is left as it is.
        // For example, [page A, mp3 B, mp3 C] becomes [B, C]. A selected page item then has no
        // match, and getCurrentPosition returns 0.
        for(Content cnt : listAllContent) {
            if(cnt.getType().equals(Constant.CONTENTTYPE_MP3)){ cntType.add(cnt); }
        }
        if(cntType.size()>0){
            // clear and addAll change the intent's list object in place rather than replacing the
            // field.
            listAllContent.clear(); listAllContent.addAll(cntType);
        }

        Log.d(ViewContentActivity.class.getName(),"contentCategory xx= "+contentSelected.getCategory());
        Log.d(ViewContentActivity.class.getName(),"listContent xx= "+listAllContent.size());

        // Found by name. Selecting C in [B, C] gives 1, and sizeContent becomes 2.
        contentPosition = getCurrentPosition(titleContent);
        sizeContent = listAllContent.size();
        db = new DatabaseHandler(this);
        // Basic shows the title in the action bar and the other layouts use two TextViews.
        // setTitleContent branches the same way, so these must be bound before it runs.
        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else{
            tvTitle = findViewById(R.id.tvTitle);
            tvCategory = findViewById(R.id.tvCategory);

        }
        setTitleContent();

        // admob or startapp
        adsAssistants = new AdsAssistants(this);
        adsObj = adsAssistants.getSessionAdsObj();
        // No banner is shown when there is no session ads object. Any value other than ADS_ADMOB
        // selects the StartApp banner.
        if (adsObj != null) {
            if (adsObj.getCurrentActivatedAds().equals(AdsConfig.ADS_ADMOB)) {
                // This is the only place the banner container is set visible, and only when a
                // session ads object exists.
                LinearLayout ad_linear = findViewById(R.id.ad_linear);
                ad_linear.setVisibility(View.VISIBLE);
                adsAssistants.createAdmobBanner(ad_linear, adsObj.getADS_ADMOB_BANNER());
            } else {
                LinearLayout ad_linear = findViewById(R.id.ad_linear);
                ad_linear.setVisibility(View.VISIBLE);
                adsAssistants.createStartAppBanner(ad_linear);
            }
        }

        linearMusicPlayer = findViewById(R.id.linear_musicplayer);
        // For MP3 items the player block is shown and its controls are wired; every other item
        // type takes the else branch and hides it.
        if(contentType.equals(Constant.CONTENTTYPE_MP3)){
            linearMusicPlayer.setVisibility(View.VISIBLE);

            // Circle layouts use the circular bar and all others use the linear one. resetSeekBar,
            // jobTimerTask and the touch callbacks read whichever one was bound here. Both scales
            // run 0 to 100.
            if(contentTemplateId==ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS ) {
                seekBarCircular = findViewById(R.id.playerProgressBar_circle);
                seekBarCircular.setOnSeekBarChangeListener(this);
                seekBarCircular.setProgress(0);
                seekBarCircular.setMax(100);
            }else {
                seekBarPlayer = findViewById(R.id.playerProgressBar);
                seekBarPlayer.setOnSeekBarChangeListener(this);
                seekBarPlayer.setProgress(0);
                seekBarPlayer.setMax(100);
            }

            // Stays STOP until playMusic sets PLAY after the service connects.
            state = STATE_STOP;

            btRepeat = findViewById(R.id.btRepeat);
            btPrev = findViewById(R.id.btPrev);
            btNext = findViewById(R.id.btNext);
            btShuffle = findViewById(R.id.btShuffle);

            // Repeat and shuffle exclude each other. Turning either on also clears the other, both
            // here and in the service.
            btRepeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Turning repeat off leaves shuffle as it was. Turning it on clears shuffle
                    // locally and in the service, and the repeat value is sent on both paths at
                    // the end.
                    if(isRepeat){
                        isRepeat = false;

                        String pref = getString(R.string.msgplayer_repeatOFF);
                        Toast.makeText(getApplicationContext(), pref, Toast.LENGTH_SHORT).show();
                        // Only the basic and circle layouts swap icons; the wide and slice layouts
                        // keep whatever the layout shows.
                        if(contentTemplateId == ContentConfig.TEMPLATE_BASIC ) {
                            btRepeat.setImageResource(R.drawable.bt_repeatmusic);
                        }else if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS ) {
                            btRepeat.setImageResource(R.drawable.ic_repeat_white_24dp);
                        }

                    }else{
                        // true
                        isRepeat = true;

                        Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                        isShuffle = false;
                        playbackService.setShuffle(isShuffle);

                        if(contentTemplateId == ContentConfig.TEMPLATE_BASIC ) {
                            btRepeat.setImageResource(R.drawable.bt_repeatmusic_focused);
                            btShuffle.setImageResource(R.drawable.bt_shufflemusic);
                        }else if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) {
                            btRepeat.setImageResource(R.drawable.ic_repeat_orange_24dp);
                            btShuffle.setImageResource(R.drawable.ic_shuffle_white_24dp);
                        }
                    }
                    playbackService.setRepeat(isRepeat);
                }
            });

            btPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The position is read back from the service because shuffle, next or earlier
                    // taps may have moved it since launch. At index 0, only a toast is shown and
                    // nothing plays.
                    contentPosition = playbackService.getSongPosition();
                    if(contentPosition > 0){
                        playbackService.prev();
                    }else{
                        String pref = getString(R.string.msgplayer_noprev);
                        Toast.makeText(getApplicationContext(), pref, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Basic uses an image button and the other layouts except slice use a FAB. Slice gets
            // neither, so setPlayPauseImage skips it.
            if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
                btPlay = findViewById(R.id.btPlay);
                btPlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onPlayPauseClicked();

                    }
                });
            }else if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE){
                fabPlayPause = findViewById(R.id.fabPlayPause);
                fabPlayPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayPauseClicked();
                    }
                });
                // post defers the code until after layout. Before that, width and height are 0 and
                // the pivot would sit at the top-left corner.
                fabPlayPause.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fabPlayPause != null) {
                            fabPlayPause.setPivotX(fabPlayPause.getWidth()/2);
                            fabPlayPause.setPivotY(fabPlayPause.getHeight()/2);
                        }
                    }
                });
            }

            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // The loader is shown before the service call. It is hidden only when a
                    // "bufferState" broadcast other than "start" arrives.
                    showHideLoadMp3(View.VISIBLE);

                    contentPosition = playbackService.getSongPosition();
                    // Wraps at the end of the list. With sizeContent 3 and the service at position
                    // 2, the user gets a toast, the position is set to 0, and item 0 is played
                    // directly.
                    if(contentPosition < (sizeContent - 1)){
                        playbackService.next();

                    }else{
                        String pref = getString(R.string.msgplayer_nonext);
                        Toast.makeText(getApplicationContext(), pref, Toast.LENGTH_SHORT).show();
                        contentPosition = 0;
                        // The service position is set before play so that its own next and prev
                        // count from the item now playing.
                        playbackService.setSongPosition(contentPosition);
                        contentSelected = listAllContent.get(contentPosition);
                        playbackService.play(contentSelected);
                    }
                }
            });

            btShuffle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Turning shuffle on clears repeat, and both flags are always pushed to the
                    // service afterwards so it matches the icons.
                    if(isShuffle){
                        isShuffle = false;
                        String pref = getString(R.string.msgplayer_repeatOFF);
                        Toast.makeText(getApplicationContext(), pref, Toast.LENGTH_SHORT).show();

                        if(contentTemplateId == ContentConfig.TEMPLATE_BASIC ) {
                            btShuffle.setImageResource(R.drawable.bt_shufflemusic);
                        }else if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) {
                            btShuffle.setImageResource(R.drawable.ic_shuffle_white_24dp);
                        }

                    }else{
                        isShuffle = true;
                        String pref = getString(R.string.msgplayer_suffleON);
                        Toast.makeText(getApplicationContext(), pref, Toast.LENGTH_SHORT).show();

                        isRepeat = false;

                        if(contentTemplateId == ContentConfig.TEMPLATE_BASIC ) {
                            btShuffle.setImageResource(R.drawable.bt_shufflemusic_focused);
                            btRepeat.setImageResource(R.drawable.bt_repeatmusic);
                        }else if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS ) {
                            btShuffle.setImageResource(R.drawable.ic_shuffle_orange_24dp);
                            btRepeat.setImageResource(R.drawable.ic_repeat_white_24dp);
                        }
                    }
                    playbackService.setShuffle(isShuffle);
                    playbackService.setRepeat(isRepeat);
                }
            });

            // load holder
            showHideLoadMp3(View.VISIBLE);

        }else{
            // Non-MP3 items hide the player and the download button. On slice neither view may
            // have been bound, hence the null checks.
            if(linearMusicPlayer!=null) linearMusicPlayer.setVisibility(View.GONE);
            btDownload = findViewById(R.id.btDownload);
            if(btDownload!=null) btDownload.setVisibility(View.GONE);
        }

        // The duration labels exist on every layout except slice. jobTimerTask writes to them
        // under the same condition.
        if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE ) {
            musicCurrDurationLabel = findViewById(R.id.musicCurrDurationLabel);
            musicTotalDurationLabel = findViewById(R.id.musicTotalDurationLabel);

            musicCurrDurationLabel.setText("0:00");
            musicTotalDurationLabel.setText("0:00");

        }

       // Only the no-lyrics circle layout skips the page. There webViewContent stays null, and
       // playByPositionContent also skips the reload.
       if(contentTemplateId!=ContentConfig.TEMPLATE_CIRCLE_NOLYRICS){
           webviewLayout = findViewById(R.id.webviewLayout);

           // Built with the application context and added to webviewLayout in code, filling the
           // container in both directions.
           webViewContent = new WebView(getApplicationContext());
           webViewContent.setWebViewClient(new WebViewClient());
           webViewContent.getSettings().setDefaultTextEncodingName("utf-8");
           webViewContent.resumeTimers();
           webViewContent.getSettings().setJavaScriptEnabled(true);
           webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
           webViewContent.getSettings().setBuiltInZoomControls(false);
           webViewContent.getSettings().setAllowFileAccess(true);

           LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
           webviewLayout.addView(webViewContent, lp);
           // setPathUrl must run first because it fills pathURL. Cache, history and cookies are
           // cleared before the load, so the page is fetched fresh.
           setPathUrl();
           webViewContent.clearCache(true);
           webViewContent.clearHistory();
           Utilities.clearCookies(this);
           webViewContent.loadUrl(pathURL);

           // Focus is requested on touch down and touch up. Returning false leaves every event to
           // the WebView's own handling.
           webViewContent.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                   switch (event.getAction()) {
                       case MotionEvent.ACTION_DOWN:
                       case MotionEvent.ACTION_UP:
                           if (!v.hasFocus()) {
                               v.requestFocus();
                           }
                           break;
                   }
                   return false;
               }
           });
       }

        ivIconContent = findViewById(R.id.ivIconContent);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // checkDownloadedMp3 runs before the services start, so a local file path is already set
        // on contentSelected when it is handed to play. The receiver registered here is
        // unregistered in onDestroy under the same MP3 check.
        if(contentType.equals(Constant.CONTENTTYPE_MP3)){
            checkDownloadedMp3();
            startService();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_SONG);
            localBroadcastManager.registerReceiver(songActionReceiver, intentFilter);
        }else {
            // Non-MP3 items load their image at once. MP3 items load it in playMusic after the
            // service connects.
            loadImageContent();

            // Circle layouts showing a non-MP3 item hide the seek bar and time labels and shrink
            // the header to 200 dp.
            if(contentTemplateId==ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) {
                seekBarCircular = findViewById(R.id.playerProgressBar_circle);
                seekBarCircular.setVisibility(View.GONE);

                musicCurrDurationLabel = findViewById(R.id.musicCurrDurationLabel);
                musicCurrDurationLabel.setVisibility(View.GONE);

                musicTotalDurationLabel = findViewById(R.id.musicTotalDurationLabel);
                musicTotalDurationLabel.setVisibility(View.GONE);

                RelativeLayout layout_top = findViewById(R.id.layout_top);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_top.getLayoutParams();
                layoutParams.height = Utilities.dpToPx(this, 200.0F);
            }
        }


        // Basic is left out because its favorite icon lives in the options menu, which FirstFav
        // can reach only from onCreateOptionsMenu. Slice gets no initial favorite icon update.
        if(contentTemplateId==ContentConfig.TEMPLATE_WIDE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) {
            FirstFav();
        }
    }

    /**
     * Pausing also cancels notification 2 from the system manager. The icon is refreshed from the
     * new state at the end.
     */
    private void onPlayPauseClicked(){
        // From STATE_STOP, as from STATE_PAUSE, a tap plays the selected item.
        if(state == STATE_PLAY){
            playbackService.pause();
            NotificationManager notMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notMgr.cancel(2);
            state = STATE_PAUSE;
        }else{

            playbackService.play(contentSelected);
            state = STATE_PLAY;
        }

        setPlayPauseImage();
    }

    /**
     * The icon shows pause while playing and play in both the PAUSE and STOP states.
     */
    private void setPlayPauseImage(){
        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            if(state == STATE_PLAY){
                btPlay.setImageResource(R.drawable.bt_pausemusic);
            }else{
                btPlay.setImageResource(R.drawable.bt_playmusic);
            }
        }else if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE){
            if(state == STATE_PLAY){
                fabPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
            }else{
                fabPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }

    /**
     * Looks for a file under the app-name folder on external storage, by category and name. For
     * category "Rock" and name "Song", that is .../mp3/Rock/Song.mp3. When the file exists, the
     * download button is hidden and the item is marked downloaded and pointed at the local file.
     * Only the launching item is checked.
     */
    private void checkDownloadedMp3() {
        String path = Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/mp3/"+contentSelected.getCategory();

        File mp3File = new File(path + "/" + contentSelected.getName() + ".mp3");

        if(mp3File.exists()){
            if(btDownload!=null) btDownload.setVisibility(View.GONE);
            contentSelected.setDownloaded(true);
            contentSelected.setPathMp3(mp3File.getPath());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Each service is started and then bound with flags 0. Without BIND_AUTO_CREATE, the binding
     * connects only once the service exists, and startService makes sure it does.
     */
    private void startService(){
        Intent intent = new Intent(this, MusicPlayBackService.class);
        startService(intent);
        bindService(intent, musicPlaybackServiceConn, 0);

        Intent downloadIntent = new Intent(this, DownloadService .class);
        startService(downloadIntent);
        bindService(downloadIntent, downloadServiceConn, 0);
    }

    /**
     * The services were bound and the receiver registered only for MP3 items, so undoing them is
     * guarded by the same check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stops with the screen, however it is left.
        mHandler.removeCallbacks(jobTimerTask);
        if(contentType.equals(Constant.CONTENTTYPE_MP3)){
            unbindService(musicPlaybackServiceConn);
            unbindService(downloadServiceConn);
            localBroadcastManager.unregisterReceiver(songActionReceiver);
        }
    }


    /**
     * Uses Glide's asBitmap with both disk and memory caching turned off, so every call fetches
     * the image again. Basic and circle layouts show it cropped to a circle. Circle layouts also
     * blur the image, or the default song drawable when there is no URL, into the top background
     * at radius 25 and sampling 2.
     */
    private void loadImageContent(){
        contentImage = contentSelected.getContentImage();
        if(contentImage!=null){
           Glide.with(this)
                   .load(contentImage).asBitmap() .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true )
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(ivIconContent) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if(contentTemplateId==ContentConfig.TEMPLATE_BASIC || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS){
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivIconContent.setImageDrawable(circularBitmapDrawable);
                            }else {
                                ivIconContent.setImageBitmap(resource);
                            }
                        }
                    });

        }else{
            ivIconContent.setImageResource(resIcon);
        }

        if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS ) {
            ivBgTop = findViewById(R.id.bg_top);

            if(contentImage!=null){
                Glide.with(this)
                        .load(contentImage).asBitmap() .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true )
                        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(ivBgTop) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                Blurry.with(getBaseContext())
                                        .radius(25)
                                        .sampling(2)
                                        .from(resource)
                                        .into(ivBgTop);
                            }
                        });

            }else{
                Bitmap resource = BitmapFactory.decodeResource(getResources(), R.drawable.song_default);

                Blurry.with(this)
                        .radius(25)
                        .sampling(2)
                        .from(resource)
                        .into(ivBgTop);
            }
        }
    }

    /**
     * On connect, the position and then the list are handed to the service before playMusic. This
     * gives the service its index and items before anything is played.
     */
    private ServiceConnection musicPlaybackServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            playbackService = (MusicPlayBackService.SimpleBinder)iBinder;
            playbackService.setSongPosition(contentPosition);

            Log.d(ViewContentActivity.class.getName(),"listContent = "+listAllContent.size());
            playbackService.initSongList(listAllContent);

            playMusic();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playbackService = null;
        }
    };

    /**
     * Only stores the binder. The download button does nothing until this has run.
     */
    private ServiceConnection downloadServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadService = (DownloadService.DownloadServiceBinder)iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /**
     * Needs downloadService to be non-null. It is reached from prepareDownload after the click
     * handler's null check, or from the permission callback.
     */
    private void actionDownload(){
        downloadService.setContent(contentSelected);
        downloadService.runDownload();
        Toast.makeText(this, getString(R.string.downloadmp3_start), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the download at once if write access is already granted. Otherwise it asks for the
     * permission, and onRequestPermissionsResult starts the download after a grant.
     */
    private void prepareDownload() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            actionDownload();

        } else {
            requestWriteExternalPermission();
        }
    }


    private void requestWriteExternalPermission() {
        // permission has not been granted yet. Request it directly; after a denial the user is
        // first told why.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, getString(R.string.downloadmp3_permission), Toast.LENGTH_LONG).show();
        }
        // request the permission.
        // callback received in onRequestPermissionsResult()
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_WRITE_EXTERNAL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, write access (listed first in the request), is checked. A denial
        // or an empty result does nothing.
        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL
                && grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            actionDownload();
        }
    }

    /**
     * If the service is already playing an item with the same name, for example when reopening the
     * screen during playback, it keeps playing without a restart. Otherwise, say the service plays
     * "B" and the user opened "C", it is stopped and C is played. Either way the bar is reset and
     * the timer chain started.
     */
    private void playMusic() {
        loadImageContent();

        state = STATE_PLAY;
        setTitleContent();
        setPlayPauseImage();

        if(playbackService.currentState() == MusicPlayBackService.PLAY){
            if(progressLoadMp3!=null) progressLoadMp3.hide();
            Content lastContent = playbackService.currentSong();

            if(!contentSelected.getName().equals(lastContent.getName())){
                playbackService.stop();
                playbackService.play(contentSelected, false);
            }

        }else{
            playbackService.stop();
            playbackService.play(contentSelected, false);
        }

        resetSeekBar();
        updateSeekBarPlayer();
    }

    /**
     * Puts whichever bar this layout uses back to 0 of 100 before the timer fills it again.
     */
    private void resetSeekBar(){
        if(contentTemplateId==ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) {
            seekBarCircular.setProgress(0);
            seekBarCircular.setMax(100);
        }else {
            seekBarPlayer.setProgress(0);
            seekBarPlayer.setMax(100);
        }

    }

    /**
     * Uses contentSelected, so after a track change the title and category follow the new item.
     */
    private void setTitleContent(){
        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            getSupportActionBar().setTitle(contentSelected.getName());
        }else{
            tvTitle.setText(contentSelected.getName());
            tvCategory.setText(contentSelected.getCategory());
        }
    }

    /**
     * Called from the broadcast receiver when the service moves to another track. The detail page
     * is reloaded to match the new item when that item has a page, except on template 5, which has
     * no WebView; an item without a page leaves the current one shown.
     */
    private void playByPositionContent(int position){
        // Called from the receiver with an index from the service, so the index must be valid for
        // listAllContent.
        contentSelected = listAllContent.get(position);
        setTitleContent();

        if(contentTemplateId!=ContentConfig.TEMPLATE_CIRCLE_NOLYRICS && contentSelected.getPath()!=null){
            pathContent = contentSelected.getPath();
            setPathUrl();
            webViewContent.loadUrl(pathURL);
        }

        loadImageContent();
        resetSeekBar();
        updateSeekBarPlayer();
    }

    /**
     * Anything not starting with "http" is treated as an asset path; "http" also matches "https".
     * For example, "page1.html" becomes Constant.PATH_ASSET + "page1.html", while a web URL passes
     * through unchanged.
     */
    private void setPathUrl(){
        if (!pathContent.startsWith("http")) {
            pathURL = Constant.PATH_ASSET + pathContent;
        } else {
            pathURL = pathContent;
        }
    }

    /**
     * The first tick runs after 100 ms, and from then on the task re-posts itself.
     */
    public void updateSeekBarPlayer(){
        mHandler.postDelayed(jobTimerTask, 100);
    }

    /**
     * Keeps running until removeCallbacks is called in onDestroy, in eraseAll, or when a seek bar
     * drag starts.
     */
    private Runnable jobTimerTask = new Runnable() {

        @Override
        public void run() {
            // Both values come from the service in milliseconds. They are formatted for the labels
            // and turned into a progress value for the bar.
            long totalDuration = playbackService.getSongTrackDuration();
            long currentDuration = playbackService.getSongTrackPosition();

            // Displaying Total Duration time
            String time1 = utility.convertMilliSecondsToTimer(totalDuration);
            if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE) musicTotalDurationLabel.setText(""+ time1);

            // Displaying time completed playing
            String time2 = utility.convertMilliSecondsToTimer(currentDuration);
            if(contentTemplateId!=ContentConfig.TEMPLATE_SLICE) musicCurrDurationLabel.setText(""+ time2);

            // Updating progress bar
            int progress = utility.getProgressPercentage(currentDuration, totalDuration);

            if(contentTemplateId == ContentConfig.TEMPLATE_CIRCLE || contentTemplateId == ContentConfig.TEMPLATE_CIRCLE_NOLYRICS) seekBarCircular.setProgress(progress);
            else seekBarPlayer.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    //access all song and declare position
    private int getCurrentPosition(String title){
        // Returns the first item whose name equals the title, so duplicate names resolve to the
        // earliest. With no match it returns 0.
        int position = 0;
        for(int i = 0; i < listAllContent.size(); i++){
            Content cntCurrent = listAllContent.get(i);
            if(cntCurrent.getName().equals(title)){
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        this.menu = menu;
        FirstFav();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Detaches the WebView from its parent before blanking, pausing and destroying it. The field
     * is then nulled, so eraseAll's null check skips it.
     */
    public void destroyWebView(){
        webviewLayout.removeAllViews();
        webViewContent.clearHistory();
        webViewContent.clearCache(true);
        webViewContent.loadUrl("about:blank");
        webViewContent.onPause();
        webViewContent.removeAllViews();
        webViewContent.destroyDrawingCache();
        webViewContent.pauseTimers();
        webViewContent.destroy();
        webViewContent = null;
    }

    @Override
    public void onBackPressed() {
        eraseAll();
    }

    private void eraseAll(){
        if(webViewContent != null){
            try {
                // Calls WebView.onPause through reflection; any reflection failure is only
                // printed.
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webViewContent, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Stops the timer chain and clears cookies before the activity finishes.
        mHandler.removeCallbacks(jobTimerTask);
        Utilities.clearCookies(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.menu_fav:
                favoriteAction();
                return true;
            case android.R.id.home:
                eraseAll();
                return true;
            default:    return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks the favorite up by id. With no row the item is added. With a row, it is removed only
     * if the stored name equals the launching item's name; otherwise nothing changes, but the
     * refresh broadcast is still sent.
     */
    private void favoriteAction() {
        List<Content> fav = db.getFavRow(contentSelected.getId());
        if (fav.size() == 0) {
            AddtoFav();
        } else {
            if (fav.get(0).getName().equals(titleContent)) {
                RemoveFav();
            }
        }

        Intent intent = new Intent(BROADCAST_REFRESH_LIST_FAV);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * On basic, the favorite is assumed to be the first menu item. Other layouts use the ivFav
     * icon.
     */
    public void AddtoFav() {
        db.AddtoFavorite(contentSelected);
        Toast.makeText(this.getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();

        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.fav_hover));
        }else{
            ivFav.setImageResource(R.drawable.fav_hover);
        }
    }

    /**
     * Removes by title, while adding and lookups use the item and its id.
     */
    public void RemoveFav() {
        db.RemoveFav(titleContent);
        Toast.makeText(this.getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
        
        if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
            menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.fav));
        }else{
            ivFav.setImageResource(R.drawable.fav);
        }
    }

    /**
     * Sets the starting favorite icon. When a row exists under this id but with a different name,
     * the icon is left as it is.
     */
    public void FirstFav() {
        List<Content> fav = db.getFavRow(contentSelected.getId());

        if (fav.size() == 0) {
            if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.fav));
            }else{
                ivFav.setImageResource(R.drawable.fav);
            }
        } else {
            if (fav.get(0).getName().equals(titleContent)) {
                if(contentTemplateId==ContentConfig.TEMPLATE_BASIC){
                    menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.fav_hover));
                }else{
                    ivFav.setImageResource(R.drawable.fav_hover);
                }
            }
        }
    }

    /**
     * Does nothing; seeking is applied only when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, float v, boolean b) {

    }

    /**
     * Stopping the timer keeps it from moving the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //remove message Handler from updating progress bar
        mHandler.removeCallbacks(jobTimerTask);
    }

    /**
     * Converts the thumb position to milliseconds, seeks the service, and restarts the timer. The
     * callbacks are removed first, so only one chain is running afterwards.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(jobTimerTask);
        int totalDuration = playbackService.getSongTrackDuration();
        int currentPosition = utility.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        playbackService.setMediaSeekTo(currentPosition);

        // update timer progress again
        updateSeekBarPlayer();
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {
        mHandler.removeCallbacks(jobTimerTask);
        int totalDuration = playbackService.getSongTrackDuration();
        // The cast truncates the circular bar's float progress, so 42.9 becomes 42 before it is
        // converted to a time.
        int currentPosition = utility.progressToTimer((int) circularSeekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        playbackService.setMediaSeekTo(currentPosition);

        // update timer progress again
        updateSeekBarPlayer();
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {
        mHandler.removeCallbacks(jobTimerTask);
    }

    /**
     * Handles two kinds of message. A "bufferState" of "start" shows the loader and any other
     * value hides it. Otherwise "nextPosition", defaulting to 0 when missing, selects the new
     * item, and -1 leaves the item unchanged. The local state is then copied from the service, and
     * a service state other than PLAY, PAUSE or STOP leaves it as it was.
     */
    private BroadcastReceiver songActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                //bufferState
            if(intent.hasExtra("bufferState")){
                if(intent.getStringExtra("bufferState").equals("start")) showHideLoadMp3(View.VISIBLE);
                else showHideLoadMp3(View.GONE);
            }else{
                int nextPosition = intent.getIntExtra("nextPosition", 0);
                if(nextPosition != -1) playByPositionContent(nextPosition);

                if(playbackService.currentState() == MusicPlayBackService.PLAY){
                    state = STATE_PLAY;
                }else if(playbackService.currentState() == MusicPlayBackService.STOP || playbackService.currentState() == MusicPlayBackService.PAUSE){
                    if(playbackService.currentState() == MusicPlayBackService.PAUSE){
                        state = STATE_PAUSE;
                    }else{
                        state = STATE_STOP;
                    }
                }

                setPlayPauseImage();
            }
        }
    };

    /**
     * The parameter is a View visibility constant and hides the state field. It does nothing on
     * basic, where layoutMp3Load is null.
     */
    private void showHideLoadMp3(int state){
        if(layoutMp3Load!=null) layoutMp3Load.setVisibility(state);
    }

    /**
     * On Android O and later it first creates the download channel; creating a channel with the
     * same ID again does not add a second one. It then posts an ongoing, low-priority,
     * indeterminate progress notification titled with the current item's name.
     */
    private void showNotifDownload() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_NAME = getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(DownloadService.CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DownloadService.CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(contentSelected.getName())
                .setContentText("Download in progress")
                .setLargeIcon(icon)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);

        Notification notification = builder.build();
        // NOTIFICATION_ID is reused, so each call replaces the previous download notification
        // rather than adding another.
        notificationManager.notify(DownloadService.NOTIFICATION_ID, notification);
    }

    /**
     * Uses the same channel setup as showNotifDownload and posts a fixed-text notification with id
     * 10.
     */
    public void createSimpleNotification(Context context) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_NAME = getString(R.string.app_name);

            NotificationChannel notificationChannel = new NotificationChannel(DownloadService.CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DownloadService.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("I'm a simple notification")
                .setContentText("I'm the text of the simple notification");


        //notification id has to be always different for creating new notifications, if u declare id with the same value it will just update the notification only with new contents
        notificationManager.notify(10, builder.build());
    }

    /**
     * Matching ignores case, so "Wide" gives TEMPLATE_WIDE. A null template or an unknown string
     * such as "grid" falls back to the no-lyrics circle layout.
     */
    private int getCurrentTemplateId() {
        if(contentSelected.getContentTemplate()==null) return ContentConfig.TEMPLATE_CIRCLE_NOLYRICS;

        String contentTemplate = contentSelected.getContentTemplate();

        if (contentTemplate.equalsIgnoreCase("basic")) {
            return ContentConfig.TEMPLATE_BASIC;
        } else if (contentTemplate.equalsIgnoreCase("wide")) {
            return ContentConfig.TEMPLATE_WIDE;
        } else if (contentTemplate.equalsIgnoreCase("circle")) {
            return ContentConfig.TEMPLATE_CIRCLE;
        } else if (contentTemplate.equalsIgnoreCase("slice")) {
            return ContentConfig.TEMPLATE_SLICE;
        }else {
            return ContentConfig.TEMPLATE_CIRCLE_NOLYRICS;
        }

    }

}
