/*
 * Robolectric tests of marking items as favorites from the detail screen and finding them on the
 * main screen's favorites list. Each test starts from a fresh app state with MainActivity running
 * and opens items through ViewContentTest's helpers. Icon state is checked by the resource id a
 * drawable was created from, and stored state by the favorite rows the database returns for the
 * item's id.
 */
package com.valdevik.therocktriadrs;

import static com.valdevik.therocktriadrs.ViewContentTest.item;
import static com.valdevik.therocktriadrs.ViewContentTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdevik.therocktriadrs.config.Constant;
import com.valdevik.therocktriadrs.entity.Content;
import com.valdevik.therocktriadrs.util.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Kept so the main screen's favorites list can be checked after a detail screen changes it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(Robolectric.buildActivity(Activity.class).get());
        main = TestSupport.startMain();
    }

    /**
     * The resource id the drawable was created from tells the fav and fav_hover icons apart.
     */
    private static int icon(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int favoriteCount(ViewContentActivity activity) {
        // A fresh DatabaseHandler reads the stored rows: 0 means not marked, 1 means marked once.
        return new DatabaseHandler(activity).getFavRow(item("The Three Parts").getId()).size();
    }

    @Test
    public void theHeartAddsAndRemovesTheItem() {
        ViewContentActivity detail = open(item("The Three Parts"));
        ImageView heart = detail.findViewById(R.id.iv_fav);
        // An unmarked item starts with the plain heart.
        assertEquals(R.drawable.fav, icon(heart.getDrawable()));

        heart.performClick();
        assertEquals(R.drawable.fav_hover, icon(heart.getDrawable()));
        assertEquals(1, favoriteCount(detail));

        // A second tap toggles back, removing the stored row as well as switching the icon.
        heart.performClick();
        assertEquals(R.drawable.fav, icon(heart.getDrawable()));
        assertEquals(0, favoriteCount(detail));
    }

    @Test
    public void theMenuItemOfTheBasicTemplateDoesTheSame() {
        // Welcome uses the basic template, where the favorite control is an options menu item
        // instead of the heart image.
        ViewContentActivity detail = open(item("Welcome"));
        shadowOf(detail).clickMenuItem(R.id.menu_fav);
        // The favorite entry is read as the first item of the options menu.
        assertEquals(R.drawable.fav_hover, icon(shadowOf(detail).getOptionsMenu().getItem(0).getIcon()));
        shadowOf(detail).clickMenuItem(R.id.menu_fav);
        assertEquals(R.drawable.fav, icon(shadowOf(detail).getOptionsMenu().getItem(0).getIcon()));
    }

    @Test
    public void aMarkedItemShowsOnTheFavoritesPageAndOpensFromThere() {
        ListView favorites = main.findViewById(R.id.lv_favorite);
        assertEquals(0, favorites.getCount());

        open(item("The Three Parts")).findViewById(R.id.iv_fav).performClick();
        // Idling lets the main screen refresh its favorites list after the change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, favorites.getCount());
        // The first row is built straight from the adapter so its text can be read without a
        // layout pass.
        View row = favorites.getAdapter().getView(0, null, favorites);
        assertEquals("The Three Parts", ((TextView) row.findViewById(R.id.tvContenName)).getText().toString());

        favorites.performItemClick(row, 0, 0);
        // Robolectric records the started intent instead of launching it, so it is built into an
        // activity by hand below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewContentActivity.class.getName(), intent.getComponent().getClassName());
        ViewContentActivity detail = Robolectric.buildActivity(ViewContentActivity.class, intent).setup().get();
        assertEquals("The Three Parts", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(R.drawable.fav_hover, icon(((ImageView) detail.findViewById(R.id.iv_fav)).getDrawable()));
        // The intent carries the whole Content as a parcelable under the title key.
        assertEquals("The Three Parts", ((Content) intent.getParcelableExtra(Constant.KEY_CONTENT_TITLE)).getName());
    }
}
