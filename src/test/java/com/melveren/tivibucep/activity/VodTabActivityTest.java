/*
 * Covers the VOD area: the category drill-down, the suggested and favourite shelves, long-tap
 * actions, search with paged results, and the details screen, all against ReplacementServer. The
 * @Before step logs the subscriber in, waits until the VOD store holds its root category, then
 * starts VodTabActivity from the welcome screen's VOD button. Robolectric's TabHost does not run
 * its tab activities, so tab() builds each one once, caches it in tabs by tag, and pauses and
 * resumes the cached controllers as tabs change. Started screens are read through started(), and
 * favourites are checked both in the session's VodStore and on the server.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.CategoryUtils;
import com.evridex.webtv.commons.network.Vod;
import com.evridex.webtv.commons.network.VodStore;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.HorizontalPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ReplacementServer;

/** The VOD area, opened from the logged-in welcome screen's VOD button, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class VodTabActivityTest {

    /**
     * The application shadow records every started intent, whichever activity started it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VodTabActivity vodTab;
    /** The tabs' activities; Robolectric's TabHost does not run them, so tab() plays its part. */
    private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    /**
     * The controller of the tab screen now resumed; null until tab() is first called.
     */
    private ActivityController<? extends Activity> shown;

    private Intent started() throws Exception {
        // A one-slot array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // Waits for the next intent started anywhere in the app and returns it.
        MainLooper.until(30, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private VodStore store() {
        // The session's VOD store, which shares its state with the screens under test.
        return TivibuManager.getInstance().getSessionManager().vodStore;
    }

    /** Logs the subscriber in from the splash screen and presses the welcome screen's VOD button. */
    @Before
    public void openVodArea() throws Exception {
        ReplacementServer.startOnce();
        // The line number must be set before SplashActivity starts so the login sees it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("905321234567");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = Robolectric.buildActivity(WelcomeLoggedInActivity.class, started()).setup().get();
        // The VOD button is pressed only after the root category is in the store, so the first tab
        // has categories to list.
        MainLooper.until(30, () -> store().findCategory(CategoryUtils.ROOT_CATEGORY_ID) != null);
        welcome.findViewById(R.id.btn_watch_video).performClick();
        // VodTabActivity is built from the intent the button started.
        vodTab = Robolectric.buildActivity(VodTabActivity.class, started()).setup().get();
    }

    /** The current tab's activity: created under the tab activity at first, resumed, the one left paused. */
    private Activity tab() throws Exception {
        TabHost host = vodTab.getTabHost();
        String tag = host.getCurrentTabTag();
        ActivityController<? extends Activity> tab = tabs.get(tag);
        if (tab == null) {
            // A tab seen for the first time is built from the intent in its spec.
            Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
            tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
            // The parent is set before create, so the tab screen sees VodTabActivity as its parent
            // from the start.
            shadowOf(tab.get()).setParent(vodTab);
            // Only create and start run here; resume is left to the switch below.
            tabs.put(tag, tab.create().start());
        }
        // A different tab pauses the previously shown screen and resumes the new one, so the
        // screens' pause and resume handlers run as on a real switch; the same tab is left as it
        // is.
        if (tab != shown) {
            if (shown != null) {
                shown.pause();
            }
            (shown = tab).resume();
        }
        // Runs the main-thread work the lifecycle calls posted before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The titles of the list screen's poster cells, page by page. */
    private static List<String> titles(Activity list) {
        List<String> titles = new ArrayList<>();
        for (View cell : cells(list)) {
            titles.add(((TextView) cell.findViewById(R.id.lbl_title)).getText().toString());
        }
        return titles;
    }

    private static List<View> cells(Activity list) {
        List<View> cells = new ArrayList<>();
        // Each pager child is a page with two row groups; cells tagged with a Vod are collected
        // page by page, row by row, and untagged children are skipped.
        ViewGroup pager = list.findViewById(R.id.mPager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            for (int r = 0; r < 2; r++) {
                ViewGroup row = (ViewGroup) ((ViewGroup) pager.getChildAt(p)).getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    if (row.getChildAt(c).getTag() instanceof Vod) {
                        cells.add(row.getChildAt(c));
                    }
                }
            }
        }
        return cells;
    }

    private static View cell(Activity list, String title) {
        for (View cell : cells(list)) {
            if (((Vod) cell.getTag()).getName().equals(title)) {
                return cell;
            }
        }
        // A missing title fails the test with the title named.
        throw new AssertionError("no poster " + title);
    }

    private static void back(Activity screen) {
        // The back key goes to onKeyDown directly, reaching the screen's own back handling.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static List<String> serverFavourites() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object vod : TivibuManager.getInstance().getChannelService().getFavorite().getFavorites()) {
            // The server's favourite content ids, in the order the server returns them.
            ids.add(((com.evridex.iiscache.model.CodContentInfo) vod).getContentId());
        }
        return ids;
    }

    @Test
    public void categoriesDrillDownToALeafListAndBack() throws Exception {
        Activity categories = tab();
        ListView list = categories.findViewById(R.id.mList);
        assertEquals("Seç İzle", text(categories, R.id.mHeaderText));
        // The root lists three categories.
        assertEquals(3, list.getAdapter().getCount());
        // Clicking a category with children descends within the same screen and changes the
        // header.
        list.performItemClick(null, 0, 0);
        assertEquals("Filmler", text(categories, R.id.mHeaderText));
        assertEquals("Aksiyon", ((com.evridex.iiscache.model.Category) list.getAdapter().getItem(0)).getName());

        // Clicking a leaf category switches the host to its VOD list tab.
        list.performItemClick(null, 0, 0);
        Activity vods = tab();
        assertEquals("VODS_IN_CATEGORY", vodTab.getTabHost().getCurrentTabTag());
        // The leaf's two posters load asynchronously.
        MainLooper.until(30, () -> cells(vods).size() == 2);
        assertEquals("Aksiyon", text(vods, R.id.mHeaderText));
        assertEquals(List.of("Gece Operasyonu", "Sınırda Takip"), titles(vods));

        // Keys the list leaves alone, such as volume, go on to the default handling.
        assertFalse(vods.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back on the list returns to the categories tab, which keeps the level it had.
        back(vods);
        // The same cached categories screen is resumed.
        assertEquals(categories, tab());
        assertEquals("Filmler", text(categories, R.id.mHeaderText));
    }

    @Test
    public void suggestedAndFavouriteShelvesHoldWhatTheLoaderFetched() throws Exception {
        // The first tab() call builds the default tab, so later switches have a screen to pause.
        tab();
        vodTab.findViewById(R.id.rb_suggested_vods).performClick();
        Activity suggested = tab();
        assertEquals("Önerilenler", text(suggested, R.id.mHeaderText));
        // The suggested shelf lists five titles, in this order.
        assertEquals(List.of("Düğün Telaşı", "Gece Operasyonu", "Kayıp Anahtar", "Sınırda Takip", "Son Mektup"),
                titles(suggested));
        RemoteImageView poster = cell(suggested, "Son Mektup").findViewById(R.id.rimg_poster);
        // A poster counts as shown once its image has a drawable.
        MainLooper.until(30, () -> poster.getImageView().getDrawable() != null);

        vodTab.findViewById(R.id.rb_favorite_vods).performClick();
        // The favourites shelf starts with one title.
        assertEquals(List.of("Sınırda Takip"), titles(tab()));
    }

    @Test
    public void longTapAddsAndWatchesAndEditModeDeletes() throws Exception {
        tab();
        vodTab.findViewById(R.id.rb_suggested_vods).performClick();
        Activity suggested = tab();
        // A long tap opens the action overlay; remove stays hidden for a title that is not yet a
        // favourite.
        cell(suggested, "Kayıp Anahtar").performLongClick();
        assertEquals(View.VISIBLE, suggested.findViewById(R.id.mMainView).getVisibility());
        assertEquals(View.GONE, suggested.findViewById(R.id.btnRemoveFav).getVisibility());
        suggested.findViewById(R.id.btnAddFav).performClick();
        // The store changes after the server call, so the wait comes before the server check.
        MainLooper.until(30, () -> store().isFavorite(store().findVod("5003")));
        // Sorted because the server's order is not asserted here; 5001 was a favourite already.
        assertEquals(List.of("5001", "5003"), serverFavourites().stream().sorted().toList());
        cell(suggested, "Kayıp Anahtar").performLongClick();
        suggested.findViewById(R.id.btnWatchNow).performClick();
        // Watch-now starts the player with the title's vod id.
        assertEquals("5003", started().getStringExtra("vodId"));

        vodTab.findViewById(R.id.rb_favorite_vods).performClick();
        Activity favourites = tab();
        // The new favourite is listed after the existing one.
        assertEquals(List.of("Sınırda Takip", "Kayıp Anahtar"), titles(favourites));
        favourites.findViewById(R.id.btnEdit).performClick();
        // In edit mode every favourite cell shows a delete button.
        View delete = cell(favourites, "Sınırda Takip").findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // One deletion leaves one cell and one id on the server.
        MainLooper.until(30, () -> cells(favourites).size() == 1);
        assertEquals(List.of("5003"), serverFavourites());
        delete = cell(favourites, "Kayıp Anahtar").findViewById(R.id.btn_delete);
        delete.performClick();
        // The second deletion empties the store.
        MainLooper.until(30, () -> store().getFavorites().isEmpty());
        favourites.findViewById(R.id.btnOk).performClick();
        // Ending edit mode with no favourites left shows the empty image.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.img_no_fav_vids).getVisibility());
        assertEquals(List.of(), serverFavourites());
    }

    /** A swipe from right to left across the pager. */
    private static void swipeToNextPage(View pager) {
        // The swipe runs from x 300 to x 0 at y 100 over 100 ms, with one move at x 150.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 100, 0));
    }

    /** Seven favourites fill two pages; the second stays shown when edit mode ends and when the shelf returns. */
    @Test
    public void favouritesKeepTheirPageAfterEditAndReturn() throws Exception {
        tab();
        vodTab.findViewById(R.id.rb_vod_search).performClick();
        TextView keyword = tab().findViewById(R.id.mKeyword);
        ((Spinner) tab().findViewById(R.id.Criteria)).setSelection(5);
        keyword.setText("ler");
        // The search action on the keyboard starts the search, as the button would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainLooper.until(30, () -> "VOD_SEARCH_RESULT".equals(vodTab.getTabHost().getCurrentTabTag()));
        Activity results = tab();
        for (View cell : cells(results)) {
            Vod vod = (Vod) cell.getTag();
            cell.performLongClick();
            // Only titles not yet favourites show add; for the rest, clicking mMainView closes the
            // overlay before the next cell.
            if (results.findViewById(R.id.btnAddFav).getVisibility() == View.VISIBLE) {
                results.findViewById(R.id.btnAddFav).performClick();
                MainLooper.until(30, () -> store().isFavorite(vod));
            } else {
                results.findViewById(R.id.mMainView).performClick();
            }
        }

        vodTab.findViewById(R.id.rb_favorite_vods).performClick();
        Activity favourites = tab();
        // Seven favourites fill two pages.
        assertEquals(7, titles(favourites).size());
        HorizontalPager pager = favourites.findViewById(R.id.mPager);
        swipeToNextPage(pager);
        // After the swipe the second page, index 1, is shown.
        assertEquals(1, pager.getCurrentPage());

        favourites.findViewById(R.id.btnEdit).performClick();
        favourites.findViewById(R.id.btnOk).performClick();
        // Entering and leaving edit mode keeps the page.
        assertEquals(1, pager.getCurrentPage());

        vodTab.findViewById(R.id.rb_suggested_vods).performClick();
        tab();
        vodTab.findViewById(R.id.rb_favorite_vods).performClick();
        // Returning to favourites resumes the cached screen, which still shows page 1.
        assertEquals(favourites, tab());
        assertEquals(1, pager.getCurrentPage());
    }

    @Test
    public void searchRefusesShortKeywordsAndPagesTheResults() throws Exception {
        tab();
        vodTab.findViewById(R.id.rb_vod_search).performClick();
        Activity search = tab();
        TextView keyword = search.findViewById(R.id.mKeyword);
        keyword.setText("le");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A two-letter keyword is refused with a toast and the tab does not change.
        assertEquals("En az 3 harf girilmelidir.", ShadowToast.getTextOfLatestToast());

        ((Spinner) search.findViewById(R.id.Criteria)).setSelection(5);
        keyword.setText("ler");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A valid search switches the host to the results tab asynchronously.
        MainLooper.until(30, () -> "VOD_SEARCH_RESULT".equals(vodTab.getTabHost().getCurrentTabTag()));
        Activity results = tab();
        assertEquals("Arama Sonuçları", text(results, R.id.mHeaderText));
        assertEquals(7, titles(results).size());
        assertFalse(titles(results).contains("Minik Kaşifler"));
        // Seven results take two pages.
        assertEquals(2, ((ViewGroup) results.findViewById(R.id.mPager)).getChildCount());
        assertEquals(2, ((ViewGroup) ((ViewGroup) results.findViewById(R.id.mButtonView)).getChildAt(0)).getChildCount());

        back(results);
        // Back on the results returns to the cached search screen.
        assertEquals(search, tab());
    }

    /** A favourite plays when it may be watched (Kayıp Anahtar is free); a paid one (Sınırda Takip) shows buy. */
    @Test
    public void detailsShowTheAssetToggleTheFavouriteAndPlay() throws Exception {
        tab();
        vodTab.findViewById(R.id.rb_suggested_vods).performClick();
        // Tapping a poster starts the details screen, built here from the started intent.
        cell(tab(), "Sınırda Takip").performClick();
        Activity paid = Robolectric.buildActivity(VodDetailsActivity.class, started()).setup().get();
        MainLooper.until(30, () -> text(paid, R.id.vodName).length() > 0);
        // A paid title shows buy and hides watch; it is already a favourite, so remove shows.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.btnWatch).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.btnRemoveFav).getVisibility());

        cell(tab(), "Kayıp Anahtar").performClick();
        Activity details = Robolectric.buildActivity(VodDetailsActivity.class, started()).setup().get();
        // The details load asynchronously, so the name is awaited before the fields are checked.
        MainLooper.until(30, () -> text(details, R.id.vodName).length() > 0);
        assertEquals("Kayıp Anahtar", text(details, R.id.vodName));
        assertEquals("2021", text(details, R.id.vodYear));
        // The duration is shown in minutes with a "dk." suffix.
        assertEquals("95 dk.", text(details, R.id.vodDuration));
        assertEquals("Burak Çelik, Ayşe Demir", text(details, R.id.mCast));
        assertEquals("Anahtarını arayan adamın komedisi.", text(details, R.id.mDetay));

        details.findViewById(R.id.btnAddFav).performClick();
        // Add swaps to remove once the server has the title.
        MainLooper.until(30, () -> details.findViewById(R.id.btnRemoveFav).getVisibility() == View.VISIBLE);
        assertTrue(serverFavourites().contains("5003"));

        details.findViewById(R.id.btnWatch).performClick();
        Intent player = started();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Watch starts the player with the title's vod id.
        assertEquals("5003", player.getStringExtra("vodId"));

        details.findViewById(R.id.btnRemoveFav).performClick();
        MainLooper.until(30, () -> details.findViewById(R.id.btnAddFav).getVisibility() == View.VISIBLE);
        // Remove swaps back to add and takes the id off the server.
        assertFalse(serverFavourites().contains("5003"));
    }
}
