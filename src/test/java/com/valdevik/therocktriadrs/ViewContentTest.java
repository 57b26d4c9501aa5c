package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.ContentDataset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewContentTest {

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        startMain();
    }

    /** Opens an item of the bundled list as the content list does. */
    static ViewContentActivity open(Content content) {
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), ViewContentActivity.class);
        intent.putExtra(Constant.KEY_CONTENT_TITLE, content);
        intent.putExtra(Constant.KEY_LIST_ALLCONTENT, new ArrayList<>(ContentDataset.getInstance().getListContents()));
        return Robolectric.buildActivity(ViewContentActivity.class, intent).setup().get();
    }

    static Content item(String name) {
        for (Content content : ContentDataset.getInstance().getListContents()) {
            if (content.getName().equals(name)) return content;
        }
        throw new AssertionError(name);
    }

    private static String loadedUrl(ViewContentActivity activity) {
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
        content.setContentTemplate(null);
        ViewContentActivity activity = open(content);
        assertTitle(activity, "Welcome", "Articles");
        assertNull(activity.findViewById(R.id.webviewLayout));
    }
}
