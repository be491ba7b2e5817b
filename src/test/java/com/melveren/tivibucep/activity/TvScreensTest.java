/*
 * Runs the TV screens against ReplacementServer. Each test logs in by setting the telephony line
 * number and building SplashActivity, and next() then follows the intent the current screen
 * started, so navigation goes through the app's own intents. currentTab builds the current tab's
 * activity from the tab host's spec intent. The tests cover the channel strip and list, channel
 * favourites, the single-channel daily guide and the guest's default channel pager. Assertions
 * compare screens with values read from the channel service or from the session's ReminderManager.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ReminderManager;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.ChannelLogoView;
import com.melveren.tivibucep.view.HorizontalPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import stubs.server.ReplacementServer;

/** The TV screens against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class TvScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the replacement backend has to be up before SplashActivity logs
        // in.
        ReplacementServer.startOnce();
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        // A matching view is collected and its children are not searched, because of the else-if,
        // so matches nested inside a match are skipped. Returns the list it was given.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * True only when every logo's inner ImageView has a drawable; an empty list counts as loaded.
     */
    private static boolean loaded(List<RemoteImageView> logos) {
        for (RemoteImageView logo : logos) {
            if (logo.getImageView().getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The screen that the given one started last, as the app's intent starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Waits for the intent that from started next; the class-name check then fails the test if
        // another screen was started.
        Intent intent = MainLooper.until(10, () -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds a new activity from that intent; it is not linked to from as a child.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The app's start on a phone with this number, up to the welcome screen the login opens. */
    private static <T extends Activity> T start(String msisdn, Class<T> welcome) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The line number picks the login path: in these tests "905321234567" reaches
        // WelcomeLoggedInActivity and "905559998877" reaches WelcomeNotLoggedInActivity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(msisdn);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), welcome);
    }

    /** The subscriber's TV screens, from the logged-in welcome screen's TV button. */
    private static TvTabActivity openTvTabs() throws Exception {
        WelcomeLoggedInActivity menu = start("905321234567", WelcomeLoggedInActivity.class);
        // The TV button of the logged-in welcome screen must start TvTabActivity.
        menu.findViewById(R.id.btn_channels).performClick();
        return next(menu, TvTabActivity.class);
    }

    /**
     * The screen the tab host's current tab starts, from the tab's intent (Robolectric's tab host
     * keeps the tabs' intents but starts no screen inside the tab host).
     */
    private static <T extends Activity> T currentTab(TvTabActivity tabs, Class<T> screen) {
        // Shadow.extract turns the current TabSpec into its shadow, which keeps the content
        // intent.
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs.getTabHost()).getCurrentTabSpec()))
                .getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Every call builds a new instance, so two calls for the same tab give two separate
        // screens.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** From the TV button's screen: the favourites tab first, the channels tab from the tab bar. */
    private static ChannelsActivity openChannelsTab() throws Exception {
        TvTabActivity tabs = openTvTabs();
        // R.id.second is the channels tab; the host opens on favourites.
        tabs.findViewById(R.id.second).performClick();
        return currentTab(tabs, ChannelsActivity.class);
    }

    @Test
    public void tabBarSwitchesTabs() throws Exception {
        TvTabActivity tabs = openTvTabs();
        // The host opens on the favourites tab.
        assertEquals("Favorite Channels", tabs.getTabHost().getCurrentTabTag());
        InputMethodManager keyboard = (InputMethodManager) tabs.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so the check below proves that switching tabs hides it.
        keyboard.showSoftInput(tabs.findViewById(R.id.fifth), 0);

        tabs.findViewById(R.id.second).performClick();
        assertEquals("All Channels", tabs.getTabHost().getCurrentTabTag());
        // The selection state moves from the first button to the second with the tab.
        assertTrue(tabs.findViewById(R.id.second).isSelected());
        assertFalse(tabs.findViewById(R.id.first).isSelected());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        currentTab(tabs, ChannelsActivity.class);
        tabs.findViewById(R.id.fifth).performClick();
        // R.id.fifth switches to the programme search tab.
        currentTab(tabs, TvProgramSearchActivity.class);
    }

    /** Taps a channel logo of the strip (after the two leading spacers), waits for its programme. */
    private static String pick(ChannelsActivity channels, int index) throws Exception {
        ((ViewGroup) channels.scrollLayout.getChildAt(index + 2)).getChildAt(0).performClick();
        // After the tap the programme title is awaited, so the caller gets what is on air for the
        // picked channel.
        return onAir(channels);
    }

    private static String onAir(ChannelsActivity channels) throws Exception {
        TextView title = channels.findViewById(R.id.mTitle);
        // Waits until the title no longer reads "Yükleniyor..." and returns the text then shown.
        return MainLooper.until(10, () -> title.getText().toString().equals("Yükleniyor...") ? null : title.getText().toString());
    }

    private static String onAirAtServer(long channelId) throws Exception {
        // The server's on-air programme for the channel, the value the screen should show.
        return TivibuManager.getInstance().getChannelService().getActiveProgramBrief(channelId)
                .getBriefProgramInfo().getProgName();
    }

    @Test
    public void channelsShowTheStripWhatIsOnAndTheList() throws Exception {
        ChannelsActivity channels = openChannelsTab();
        TextView name = channels.findViewById(R.id.mChannelName);
        // The login's eight channels between two spacers at each end; the third is picked first.
        assertEquals(12, channels.scrollLayout.getChildCount());
        // The strip is checked only after every logo in it has a drawable.
        MainLooper.until(10, () -> loaded(find(channels.scrollLayout, RemoteImageView.class, new ArrayList<>())));
        // Before any tap, the preselected channel is id 3.
        assertEquals(onAirAtServer(3), onAir(channels));
        assertEquals("Spor Arena", name.getText().toString());

        // Index 0 is channel 1; its cell is child 2, after the two spacers, and becomes selected.
        assertEquals(onAirAtServer(1), pick(channels, 0));
        assertEquals("Kanal Bir", name.getText().toString());
        assertTrue(channels.scrollLayout.getChildAt(2).isSelected());

        channels.findViewById(R.id.btnList).performClick();
        assertEquals(View.VISIBLE, channels.findViewById(R.id.mListView).getVisibility());
        // The list view shows all eight login channels, with the fourth at position 3.
        assertEquals(8, channels.channelList.getAdapter().getCount());
        assertEquals("Çocuk TV", ((Channel) channels.channelList.getAdapter().getItem(3)).getName());
    }

    @Test
    public void channelFavouritePlayAndDailyGuide() throws Exception {
        ChannelsActivity channels = openChannelsTab();
        ReminderManager store = TivibuManager.getInstance().getSessionManager().reminders;
        // Index 1 picks channel "2", which is not yet a favourite.
        pick(channels, 1);
        View add = channels.findViewById(R.id.btnAddFav);
        View remove = channels.findViewById(R.id.btnRemoveFav);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        MainLooper.until(10, () -> remove.getVisibility() == View.VISIBLE);
        // The store follows each toggle only after the button swap, so the checks come after the
        // waits.
        assertTrue(store.isFavorite("2"));
        remove.performClick();
        MainLooper.until(10, () -> add.getVisibility() == View.VISIBLE);
        assertFalse(store.isFavorite("2"));

        channels.findViewById(R.id.btnWatch).performClick();
        Intent play = shadowOf(channels).getNextStartedActivity();
        assertEquals("com.melveren.tivibucep.activity.MediaPlayerActivity", play.getComponent().getClassName());
        // Watch starts the player with the picked channel's id as a string.
        assertEquals("2", play.getStringExtra("channelId"));
        // The guide button shares the row with the others and shows whole on the screen.
        View guideButton = channels.findViewById(R.id.btnGuide);
        assertTrue(guideButton.getWidth() > 0 && guideButton.getRight() <= ((View) guideButton.getParent()).getWidth());
        guideButton.performClick();
        Intent guide = shadowOf(channels).getNextStartedActivity();
        assertEquals(DailyChannelGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide button passes the picked channel's name as a CharSequence extra.
        assertEquals("Haber 24", guide.getCharSequenceExtra("ChannelName").toString());
    }

    @Test
    public void favouriteChannelsEditAndDelete() throws Exception {
        TvTabActivity tabs = openTvTabs();
        // The tab host opens on the favourites tab.
        FavoriteChannelsActivity favourites = currentTab(tabs, FavoriteChannelsActivity.class);
        ViewGroup line = favourites.findViewById(R.id.mFavLine1);
        // The login's favourite channels, 1 and 3.
        assertEquals(2, line.getChildCount());
        assertEquals("Kanal Bir", ((ChannelLogoView) line.getChildAt(0)).getChannelNameLabel().getText().toString());
        // The logo images are awaited before the edit, so a late image load does not interfere
        // with the deletion.
        MainLooper.until(10, () -> loaded(find(line, RemoteImageView.class, new ArrayList<>())));

        favourites.findViewById(R.id.btnEdit).performClick();
        ((ChannelLogoView) line.getChildAt(0)).getDeleteButton().performClick();
        // Deleting the first favourite removes its logo from the line asynchronously.
        MainLooper.until(10, () -> line.getChildCount() == 1);
        ChannelLogoView left = (ChannelLogoView) line.getChildAt(0);
        assertEquals("Spor Arena", left.getChannelNameLabel().getText().toString());
        assertFalse(TivibuManager.getInstance().getSessionManager().reminders.isFavorite("1"));
        // Edit mode stays on after a deletion, so the remaining logo still shows its delete
        // button.
        assertEquals(View.VISIBLE, left.getDeleteButton().getVisibility());

        left.getDeleteButton().performClick();
        View empty = favourites.findViewById(R.id.img_no_favorite_channels);
        // Removing the last favourite shows the no-favourites image and leaves the line empty.
        MainLooper.until(10, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, line.getChildCount());
    }

    @Test
    public void favouriteChannelRulesKeepServerAndStoreTogether() throws Exception {
        openTvTabs();
        ReminderManager store = TivibuManager.getInstance().getSessionManager().reminders;
        // Channel 1 is already a favourite of the login.
        Channel first = store.findChannelById("1");
        try {
            FavoritesManager.addFavoriteChannel(first);
            fail();
        } catch (Exception twice) {
            // Adding an existing favourite throws, with the backend's message as the exception
            // message.
            assertEquals("Kanal favorilerinizde mevcut", twice.getMessage());
        }
        // Once the backend has ended the session it refuses the removal, and the store keeps it.
        TivibuManager.getInstance().getChannelService().logOut();
        assertFalse(FavoritesManager.removeFavoriteChannel(first));
        assertTrue(store.isFavorite("1"));
    }

    @Test
    public void dailyGuideOfOneChannel() throws Exception {
        ChannelsActivity channels = openChannelsTab();
        pick(channels, 0);
        channels.findViewById(R.id.btnGuide).performClick();
        DailyChannelGuideActivity guide = next(channels, DailyChannelGuideActivity.class);
        ListView list = guide.findViewById(R.id.epgList);
        // The list is awaited until an adapter is set, which happens once the day's guide has
        // loaded.
        MainLooper.until(10, list::getAdapter);

        // Today's entries from the server set the expected count and row.
        List<EpgEntry> today = TivibuManager.getInstance().getChannelService().getDailyEpgBrief(1, new Date())
                .getBriefProgramInfoList();
        assertEquals(today.size(), list.getAdapter().getCount());
        int now = 0;
        // Finds the first entry that has not ended: with entries ending at 06:00, 09:00 and 12:00
        // and now at 10:30, the loop stops at index 2.
        while (!today.get(now).getEndTime().after(new Date())) {
            now++;
        }
        // The list opens selected on the programme on air.
        assertEquals(now, list.getSelectedItemPosition());
        View row = list.getAdapter().getView(now, null, list);
        assertEquals(today.get(now).getProgName(), ((TextView) row.findViewById(R.id.lbl_program_name)).getText().toString());

        // Kanal Bir is a favourite of the login; the toggle takes it out of the favourites.
        View add = guide.findViewById(R.id.btnAddFav);
        guide.findViewById(R.id.btnRemoveFav).performClick();
        // The toggle is done once the add button is visible again.
        MainLooper.until(10, () -> add.getVisibility() == View.VISIBLE);
        assertFalse(TivibuManager.getInstance().getSessionManager().reminders.isFavorite("1"));

        list.performItemClick(row, now, now);
        // Clicking the current row opens the detail screen, which fills in the programme and
        // channel names asynchronously.
        TvProgramDetailActivity detail = next(guide, TvProgramDetailActivity.class);
        TextView programme = detail.findViewById(R.id.lbl_program_name);
        MainLooper.until(10, () -> programme.getText().length() > 0);
        assertEquals(today.get(now).getProgName(), programme.getText().toString());
        assertEquals("Kanal Bir", ((TextView) detail.findViewById(R.id.lbl_channel_name)).getText().toString());
    }

    @Test
    public void guestSeesTheDefaultChannelsPagedWithTheirLogos() throws Exception {
        // The second number logs in as a guest, reaching WelcomeNotLoggedInActivity.
        WelcomeNotLoggedInActivity guest = start("905559998877", WelcomeNotLoggedInActivity.class);
        guest.findViewById(R.id.btn_channels).performClick();
        DefaultChannelsListActivity screen = next(guest, DefaultChannelsListActivity.class);
        View pane = screen.findViewById(R.id.content_pane);
        // The pager is built asynchronously inside the content pane, so the wait ends once one is
        // found.
        HorizontalPager pager = MainLooper.until(10, () -> find(pane, HorizontalPager.class, new ArrayList<>()).stream().findFirst().orElse(null));

        // The backend's default mobile channels (1, 2, 4, 7) fill one page.
        assertEquals(1, pager.getChildCount());
        List<RemoteImageView> logos = find(pager, RemoteImageView.class, new ArrayList<>());
        // One page holds the four default channel logos.
        assertEquals(4, logos.size());
        MainLooper.until(10, () -> loaded(logos));

        logos.get(0).performClick();
        // Tapping a logo opens a dialog with the default-channel information string.
        AlertDialog info = (AlertDialog) MainLooper.until(10, ShadowDialog::getLatestDialog);
        assertEquals(screen.getString(R.string.default_channel_info),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }
}
