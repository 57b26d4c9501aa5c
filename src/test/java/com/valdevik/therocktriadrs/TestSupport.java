package com.valdevik.therocktriadrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valdevik.therocktriadrs.ads.AdsAssistants;
import com.valdevik.therocktriadrs.service.DownloadService;
import com.valdevik.therocktriadrs.service.MusicPlayBackService;
import com.valdevik.therocktriadrs.util.ContentDataset;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: runs the main looper while background work finishes, serves
 * files on 127.0.0.1, and creates the services that the screens start and bind.
 */
final class TestSupport {
    static final int TRACK_MS = 2000;

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Serves body at path with the given status on 127.0.0.1; returns the base URL. */
    static HttpServer serve(String path, int status, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A new app start: an empty shared dataset, no receivers of earlier screens, and the ads config
     * loaded as SplashActivity does.
     */
    static void freshStart(Activity act) throws Exception {
        for (Field instance : new Field[]{ContentDataset.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AdsAssistants adsAssistants = new AdsAssistants(act);
        adsAssistants.resetSession();
        adsAssistants.prepareAdsConfig();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity and waits until its content list shows rows. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> contentList(main).getAdapter() != null && contentList(main).getAdapter().getItemCount() > 0
                && contentList(main).getChildCount() > 0);
        return main;
    }

    static RecyclerView contentList(Activity act) {
        return act.findViewById(R.id.rv_content);
    }

    static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvContenName)).getText().toString());
        }
        return names;
    }

    static void clickRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The MediaPlayer that the playback service's player plays on now. */
    static MediaPlayer mediaPlayer() throws Exception {
        return (MediaPlayer) field(field(playbackService.get(), "exoPlayer"), "mediaPlayer");
    }

    /** The binder that the screens of the app get from the playback service. */
    static MusicPlayBackService.SimpleBinder player() {
        return (MusicPlayBackService.SimpleBinder) playbackService.get().onBind(null);
    }

    static ServiceController<MusicPlayBackService> playbackService;
    static ServiceController<DownloadService> downloadService;

    /** Creates both services and hands their binders to the screens that bind them. */
    static void hostServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        playbackService = Robolectric.buildService(MusicPlayBackService.class).create();
        downloadService = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicPlayBackService.class),
                new ComponentName(app, MusicPlayBackService.class), playbackService.get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
                new ComponentName(app, DownloadService.class), downloadService.get().onBind(null));
    }
}
