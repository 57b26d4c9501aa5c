/*
 * Robolectric tests that open ViewContentActivity and check what it shows: the toolbar title, the
 * title and category text views, and the last URL its WebView loaded. Most tests start the
 * activity directly with an intent built from the bundled content list. The song tests instead
 * switch the static ContentConfig.FILE_JSON_NAME to the songs file, restart the app, tap a list
 * row and run the intent MainActivity started. The @After method puts the bundled file name back
 * so those switches do not carry over.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.clickRow;
import static com.valdevik.therocktriadrs.TestSupport.contentList;
import static com.valdevik.therocktriadrs.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.config.ContentConfig;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.service.MusicPlayBackService;
import com.valdevik.therocktriadrs.util.ContentDataset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewContentTest {

    /**
     * Runs before every test, so ContentDataset holds the bundled list that item() searches.
     */
    @Before
    public void start() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        startMain();
    }

    @After
    public void bundledFile() {
        // openSong overwrites this static name, and it outlives the test, so without this reset a
        // song test would leave later tests reading the songs file.
        ContentConfig.FILE_JSON_NAME = "yourwebview.json";
    }

    /** The intent with which the content list opens an item of the bundled list. */
    static Intent intent(Content content) {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), ViewContentActivity.class);
        intent.putExtra(Constant.KEY_CONTENT_TITLE, content);
        // The whole list goes along as one extra next to the chosen item, built by the same two
        // puts the content list uses.
        intent.putExtra(Constant.KEY_LIST_ALLCONTENT, new ArrayList<>(ContentDataset.getInstance().getListContents()));
        return intent;
    }

    static ViewContentActivity open(Content content) {
        // setup() takes the activity through create, start and resume, so its views exist before a
        // test reads them.
        return Robolectric.buildActivity(ViewContentActivity.class, intent(content)).setup().get();
    }

    /**
     * Searches in list order for an exact name match and returns the first one; an unknown name
     * fails the test with that name as the message.
     */
    static Content item(String name) {
        for (Content content : ContentDataset.getInstance().getListContents()) {
            if (content.getName().equals(name)) return content;
        }
        throw new AssertionError(name);
    }

    /** Starts the app anew on the tests' songs file and opens its row, as a user does. */
    private static ViewContentActivity openSong(int row) throws Exception {
        // Must be set before freshStart so the restarted app loads its content from the songs
        // file.
        ContentConfig.FILE_JSON_NAME = "songtemplates.json";
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        MainActivity main = startMain();
        TestSupport.hostServices();
        clickRow(contentList(main), row);
        // Clicking the row makes MainActivity start an intent; getNextStartedActivity returns it
        // so the test can build the real target activity.
        ViewContentActivity activity = Robolectric.buildActivity(ViewContentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the work posted to the main Looper, such as player callbacks, before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loadedUrl(ViewContentActivity activity) {
        // The WebView is taken as child 0 of webviewLayout, and its shadow records the last URL
        // passed to it.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webviewLayout)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void assertTitle(ViewContentActivity activity, String title, String category) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(category, ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());
    }

    @Test
    public void basicTemplateShowsTheTitleInTheToolbarAndTheAssetPage() {
        ViewContentActivity activity = open(item("Welcome"));
        assertEquals("Welcome", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("file:///android_asset/html/welcome.html", loadedUrl(activity));
    }

    @Test
    public void wideCircleAndSliceTemplatesShowTitleCategoryAndPage() {
        ViewContentActivity wide = open(item("The Three Parts"));
        assertTitle(wide, "The Three Parts", "Articles");
        assertEquals("file:///android_asset/html/parts.html", loadedUrl(wide));

        ViewContentActivity circle = open(item("Practice Notes"));
        assertTitle(circle, "Practice Notes", "Articles");
        assertEquals("file:///android_asset/html/practice.html", loadedUrl(circle));

        ViewContentActivity slice = open(item("Online Page"));
        assertTitle(slice, "Online Page", "Articles");
        assertEquals("http://localhost:8000/online.html", loadedUrl(slice));
    }

    @Test
    public void anItemWithoutATemplateOpensInCircleNoLyricsWithoutAPage() {
        Content content = item("Welcome");
        // The returned item is changed before it is opened, so the intent carries no template.
        content.setContentTemplate(null);
        ViewContentActivity activity = open(content);
        assertTitle(activity, "Welcome", "Articles");
        // With no template the inflated layout has no webviewLayout, so the lookup returns null.
        assertNull(activity.findViewById(R.id.webviewLayout));
    }

    @Test
    public void anMp3ItemInTheSliceTemplatePlaysAndMovesItsProgressBar() throws Exception {
        ViewContentActivity slice = openSong(0);
        // Moves the Looper clock on by 1000 ms so playback reports progress and the bar can pass
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MusicPlayBackService.SimpleBinder player = TestSupport.player();
        assertEquals("PLAY", player.currentState());
        assertTrue(((SeekBar) slice.findViewById(R.id.playerProgressBar)).getProgress() > 0);
    }

    @Test
    public void aDownloadedMp3ItemInTheSliceTemplatePlaysTheSavedFile() throws Exception {
        // A one-byte file at this path under external storage stands for a downloaded copy of the
        // song; the test expects the player's current song to use this path.
        File saved = new File(Environment.getExternalStorageDirectory(), "The Rock Triad/mp3/Songs/Slice Song.mp3");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        openSong(0);
        MusicPlayBackService.SimpleBinder player = TestSupport.player();
        assertEquals("PLAY", player.currentState());
        assertEquals(saved.getPath(), player.currentSong().getPathMp3());
    }

    @Test
    public void nextFromAPagedMp3ItemToOneWithoutAPageFollowsTheNewItem() throws Exception {
        ViewContentActivity paged = openSong(1);
        // The click reuses the same activity instance, which must then show the next item's title,
        // category and page.
        paged.findViewById(R.id.btNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTitle(paged, "Pageless Song", "Songs");
        assertEquals("file:///android_asset/html/practice.html", loadedUrl(paged));
    }
}
