/*
 * Robolectric tests of the content list. They cover the rows shown per category, what each click
 * opens and passes on, pull-to-refresh, a main screen destroyed while it loads, and the error
 * dialog for a missing file. Some tests change ContentConfig.FILE_JSON_NAME, a static shared by
 * every test, so the After method sets it back to the bundled file. Each test first resets app
 * state through TestSupport.freshStart.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.clickRow;
import static com.valdevik.therocktriadrs.TestSupport.contentList;
import static com.valdevik.therocktriadrs.TestSupport.rowNames;
import static com.valdevik.therocktriadrs.TestSupport.startMain;
import static com.valdevik.therocktriadrs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.config.ContentConfig;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.ContentDataset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void bundledFile() {
        // Restored even after a failed test, so the next test reads the bundled data.
        ContentConfig.FILE_JSON_NAME = "yourwebview.json";
    }

    @Test
    public void severalCategoriesShowOneRowPerCategoryThatOpensItsItems() {
        MainActivity main = startMain();
        RecyclerView list = contentList(main);
        // The bundled file has two categories, so the main list shows one row per category, in
        // this order.
        assertEquals(Arrays.asList("Articles", "Songs"), rowNames(list));

        clickRow(list, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SubListContentActivity.class.getName(), open.getComponent().getClassName());
        // The clicked row's category name travels as KEY_TITLE_CATEGORY.
        assertEquals("Songs", open.getStringExtra(Constant.KEY_TITLE_CATEGORY));

        SubListContentActivity sub = Robolectric.buildActivity(SubListContentActivity.class, open).setup().get();
        RecyclerView subList = contentList(sub);
        // The sub list fills asynchronously, so the test waits until both rows are laid out.
        waitFor(() -> subList.getChildCount() == 2);
        assertEquals(Arrays.asList("Tone A", "Tone E"), rowNames(subList));

        clickRow(subList, 1);
        Intent view = shadowOf(sub).getNextStartedActivity();
        assertEquals(ViewContentActivity.class.getName(), view.getComponent().getClassName());
        // Content travels as a Parcelable: the clicked item plus the full list of that category's
        // two contents.
        assertEquals("Tone E", ((Content) view.getParcelableExtra(Constant.KEY_CONTENT_TITLE)).getName());
        ArrayList<Content> items = view.getParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT);
        assertEquals(2, items.size());
    }

    @Test
    public void oneCategoryShowsItsContentsThatOpenTheirDetail() {
        // With a file holding a single category, the main list shows its contents directly and a
        // click opens the detail screen.
        ContentConfig.FILE_JSON_NAME = "onecategory.json";
        MainActivity main = startMain();
        RecyclerView list = contentList(main);
        assertEquals(Arrays.asList("First", "Second"), rowNames(list));

        clickRow(list, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewContentActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("Second", ((Content) view.getParcelableExtra(Constant.KEY_CONTENT_TITLE)).getName());
        ArrayList<Content> items = view.getParcelableArrayListExtra(Constant.KEY_LIST_ALLCONTENT);
        assertEquals(2, items.size());
    }

    @Test
    public void pullToRefreshReloadsWithoutDoublingTheCategories() throws Exception {
        MainActivity main = startMain();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private mListener field, read here by
        // reflection to fire a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Waits until the reloaded adapter has items and the rows are laid out again.
        waitFor(() -> contentList(main).getAdapter().getItemCount() > 0 && contentList(main).getChildCount() > 0);
        assertEquals(Arrays.asList("Articles", "Songs"), rowNames(contentList(main)));
        // After the reload there are still 2 categories and 6 contents, not doubled.
        assertEquals(2, ContentDataset.getInstance().getListCategories().size());
        assertEquals(6, ContentDataset.getInstance().getListContents().size());
    }

    @Test
    public void aMainScreenClosedWhileItsListLoadsTakesTheLoadQuietly() {
        // Robolectric's paused AsyncTask executor is replaced by this list, so background loads
        // are held instead of run.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // The activity goes through its full lifecycle to destroy before any load runs.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The held loads then run and their results reach a destroyed activity; the test passes if
        // nothing throws.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadableFileShowsTheErrorDialog() {
        // A file that does not exist, so the read fails.
        ContentConfig.FILE_JSON_NAME = "missing.json";
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the asynchronous load has failed, so the test polls for
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server Connection Error", shadowOf(dialog).getTitle().toString());
    }
}
