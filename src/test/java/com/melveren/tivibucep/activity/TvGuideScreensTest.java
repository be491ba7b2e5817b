/*
 * Drives the TV guide, programme details, reminder list, due-reminder alert and programme search
 * screens under Robolectric, after a subscriber login carried out by a SplashActivityTest
 * instance. The @Before step logs in with a fixed number and builds TvTabActivity. openTab and
 * currentTab then start the selected tab's activity by hand from the tab spec's intent. Expected
 * values are read straight from the backend through the manager's channel service (guide,
 * serverReminders), so the screens are compared with what the server holds. Reminders are saved
 * through FavoritesManager in remind rather than through the chooser. Most asynchronous loads are
 * awaited with MainLooper.until.
 */
package com.melveren.tivibucep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.Reminder;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.MainLooper;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.tvguide.EpgDailyStripView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The guide, programme details, reminders, the reminder alert and programme search, from the TV tab host. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideScreensTest {

    /**
     * One day in milliseconds, added to now() to reach the same time tomorrow; DAY / 2 is twelve
     * hours.
     */
    private static final long DAY = 86400000L;
    /**
     * Its setUp, startWithNumber and nextScreen are reused, so the login and the capture of
     * started intents follow the splash test's own steps and share that instance's state.
     */
    private final SplashActivityTest splash = new SplashActivityTest();
    private TvTabActivity tabs;

    @Before
    public void logInAndOpenTv() throws Exception {
        // The splash test's setup has to run before startWithNumber, and the welcome-screen check
        // below confirms a subscriber login before any TV tab is built; a failed login stops every
        // test here.
        splash.setUp();
        splash.startWithNumber("905321234567");
        assertEquals(WelcomeLoggedInActivity.class.getName(), nextScreen().getComponent().getClassName());
        // setup() runs create, start and resume, so the tab host and its buttons exist before
        // openTab clicks them.
        tabs = Robolectric.buildActivity(TvTabActivity.class).setup().get();
    }

    private Intent nextScreen() throws Exception {
        // Every started screen in this class is read through this one call, so intents come from a
        // single source.
        return splash.nextScreen();
    }

    /** Clicks a tab button, then starts the host's current tab screen inside it (Robolectric's tab host only records it). */
    private Activity openTab(int button) {
        tabs.findViewById(button).performClick();
        return currentTab();
    }

    private Activity currentTab() {
        // The tab host's shadow gives the current TabSpec, and that spec's shadow gives the Intent
        // set as the tab's content.
        Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent);
        // The parent is set before setup so the tab screen sees TvTabActivity as its parent during
        // its own creation; setCurrentActivity makes the host report it as the current child.
        shadowOf(screen.get()).setParent(tabs);
        shadowOf(tabs).setCurrentActivity(screen.setup().get());
        // Runs the work posted during create and resume, so the returned screen has finished its
        // first main-thread steps.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class that is not found becomes an AssertionError, so the test fails with the
            // cause attached; asSubclass throws if the class is not an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The day's guide entries of a channel, through the app's SOAP client. */
    private static List<EpgEntry> guide(long channelId, Date day) throws Exception {
        // Calls the same backend the screens read, so expected entries come from the server and
        // not from fixed test data.
        return TivibuManager.getInstance().getChannelService().getDailyEpgBrief(channelId, day).getBriefProgramInfoList();
    }

    private static Date now() {
        // Uses the app formatter's notion of now, so dates agree with what the screens compute.
        return TivibuManager.getInstance().getFormatter().getNow();
    }

    /** Saves a reminder on the server and in the session, as the detail screen's chooser does. */
    private static SessionEntry remind(EpgEntry entry, int minutes) {
        // The channel is found by the entry's channel name in the session's reminder store, whose
        // id and name then go into the reminder.
        Channel channel = TivibuManager.getInstance().getSessionManager().reminders.findChannel(entry.getChannelName());
        // Arguments in order: alarm minutes, numeric channel id parsed from its string, channel
        // name, programme id, start time and programme name.
        SessionEntry reminder = new SessionEntry(minutes, Long.parseLong(channel.getChannelId()), channel.getName(),
                entry.getProgId(), entry.getStartTime(), entry.getProgName());
        // A refused save fails the test here rather than as a later wait that never ends.
        assertTrue(FavoritesManager.addReminder(reminder));
        return reminder;
    }

    private static List<String> serverReminders() throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object reminder : TivibuManager.getInstance().getChannelService().getEpgReminders().getReminderList()) {
            // Each reminder becomes "programId@alarmTime"; a programme with id 42 saved with the
            // 15-minute choice gives "42@15", the form the tests compare against.
            ids.add(((Reminder) reminder).getProgramId() + "@" + ((Reminder) reminder).getAlarmTime());
        }
        return ids;
    }

    private static void collect(View view, List<View> found) {
        // Depth-first walk: a view tagged with a ProgramInfo counts as a programme cell, and its
        // children are still searched.
        if (view.getTag() instanceof ProgramInfo) {
            found.add(view);
        }
        // The instanceof check sits in the loop condition, so leaf views never enter the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static List<View> programmeCells(Activity screen) {
        List<View> cells = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), cells);
        // An empty search yields null, so the wait in the first test keeps going until cells
        // exist, and .get(0) then sees a non-empty list.
        return cells.isEmpty() ? null : cells;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no convertView, so any position can be inspected; the row is not
        // the one on screen, and clicks on it run whatever listeners the adapter attached.
        return list.getAdapter().getView(position, null, list);
    }

    private static EpgEntry programmeDetailOf(Intent intent) {
        // The target class is checked first, so a wrong screen fails before the extra is cast.
        assertEquals(TvProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
        return (EpgEntry) intent.getSerializableExtra("Program Brief Info");
    }

    @Test
    public void guideLoadsTheChannelDaysInViewMarksRemindersAndOpensAProgramme() throws Exception {
        // R.id.third opens the guide; the first wait ends once at least one programme cell is
        // tagged.
        Activity guide = openTab(R.id.third);
        // The guide scrolls to now once it shows; the channel days in view load from the backend.
        View first = MainLooper.until(20, () -> programmeCells(guide)).get(0);
        assertEquals(((ProgramInfo) first.getTag()).getProgName(), text(first, R.id.lbl_program_title));
        String today = TivibuManager.getInstance().getFormatter().format(now(), "dd:MM:yyyy");
        // The day label must begin with today's date in the "dd:MM:yyyy" pattern of the app's
        // formatter.
        assertTrue(text(guide.getWindow().getDecorView(), R.id.lbl_current_day).startsWith(today));

        guide.findViewById(R.id.btn_next_day).performClick();
        String tomorrow = TivibuManager.getInstance().getFormatter().format(new Date(now().getTime() + DAY), "dd:MM:yyyy");
        // The next-day button changes the label asynchronously, so the wait checks for tomorrow's
        // date prefix before cells are searched.
        MainLooper.until(20, () -> text(guide.getWindow().getDecorView(), R.id.lbl_current_day).startsWith(tomorrow));
        View cell = MainLooper.until(20, () -> {
            for (View next : programmeCells(guide)) {
                // Only a cell starting more than twelve hours after now is taken, so the reminder
                // set on it cannot come due while the test runs.
                if (((ProgramInfo) next.getTag()).getStartTime().getTime() > now().getTime() + DAY / 2) {
                    return next;
                }
            }
            return null;
        });
        ProgramInfo programme = (ProgramInfo) cell.getTag();
        // The icon starts hidden; remind saves to server and session, and the wait checks that the
        // guide cell picks the change up.
        assertEquals(View.GONE, cell.findViewById(R.id.reminder_icon).getVisibility());
        remind(programme.getEntry(), 5);
        MainLooper.until(20, () -> cell.findViewById(R.id.reminder_icon).getVisibility() == View.VISIBLE);

        cell.performClick();
        // Clicking the cell must start the detail screen with the same programme id in its extra.
        assertEquals(programme.getEntry().getProgId(), programmeDetailOf(nextScreen()).getProgId());
        // Every channel day in view has loaded, so no load is left over for the next test.
        MainLooper.until(20, () -> strips(guide.getWindow().getDecorView(), true));
    }

    private static boolean strips(View view, boolean loaded) {
        // False once any EpgDailyStripView is still in DATA_LOAD_BEGIN; other views leave the
        // value unchanged, and &= keeps a false result.
        loaded &= !(view instanceof EpgDailyStripView) || ((EpgDailyStripView) view).getState() != EpgDailyStripView.DATA_LOAD_BEGIN;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // The child's result replaces loaded, carrying the AND through the whole tree.
            loaded = strips(((ViewGroup) view).getChildAt(i), loaded);
        }
        return loaded;
    }

    @Test
    public void detailsShowWatchWhileOnAirAndSaveTheChosenReminder() throws Exception {
        EpgEntry onAir = null;
        for (EpgEntry entry : guide(1, now())) {
            // Keeps the last entry whose span contains now; with none, onAir stays null and the
            // screen gets a null extra.
            onAir = entry.getStartTime().before(now()) && entry.getEndTime().after(now()) ? entry : onAir;
        }
        TvProgramDetailActivity details = Robolectric.buildActivity(TvProgramDetailActivity.class,
                new Intent().putExtra("Program Brief Info", onAir)).setup().get();
        // An on-air programme shows watch and hides add-reminder once programInfo has loaded.
        MainLooper.until(20, () -> details.programInfo != null && details.watchButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.addReminderButton.getVisibility());
        assertEquals("Kanal Bir", text(details.getWindow().getDecorView(), R.id.lbl_channel_name));
        // The first row of the detail list holds the broadcast-time heading.
        assertEquals("Yayın Saati:", text(row(details.findViewById(R.id.mList), 0), R.id.text1));
        details.watchButton.performClick();
        Intent player = nextScreen();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the channel id as the string "1", matching guide(1, ...).
        assertEquals("1", player.getStringExtra("channelId"));

        // The first entry of tomorrow has not started, so the reminder button shows and watch
        // stays hidden.
        EpgEntry tomorrow = guide(1, new Date(now().getTime() + DAY)).get(0);
        TvProgramDetailActivity later = Robolectric.buildActivity(TvProgramDetailActivity.class,
                new Intent().putExtra("Program Brief Info", tomorrow)).setup().get();
        MainLooper.until(20, () -> later.programInfo != null && later.addReminderButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, later.watchButton.getVisibility());
        later.addReminderButton.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers four lead times; item 1 is the 15-minute one, which the server list
        // then shows as "@15".
        assertEquals(4, chooser.getListView().getAdapter().getCount());
        assertEquals("15 dakika önce", chooser.getListView().getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        MainLooper.until(20, () -> "Hatırlatmanız kaydedildi".equals(ShadowToast.getTextOfLatestToast()));
        // After the save the reminder button is disabled, so the same programme cannot be saved
        // twice from this screen.
        assertFalse(later.addReminderButton.isEnabled());
        assertEquals(List.of(tomorrow.getProgId() + "@15"), serverReminders());
    }

    @Test
    public void detailsOfAProgrammeTheBackendDoesNotKnowCloseWithAMessage() throws Exception {
        EpgEntry unknown = guide(1, now()).get(0);
        // progId is overwritten by reflection before the screen starts, so the detail lookup runs
        // with that id; the screen is expected to finish with a toast.
        ReflectionHelpers.setField(unknown, "progId", "1");
        TvProgramDetailActivity details = Robolectric.buildActivity(TvProgramDetailActivity.class,
                new Intent().putExtra("Program Brief Info", unknown)).setup().get();
        MainLooper.until(20, () -> details.isFinishing());
        assertEquals("Bilgiler Alınamadı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersListEditDeleteAndOpenTheirProgrammes() throws Exception {
        List<EpgEntry> tomorrow = guide(1, new Date(now().getTime() + DAY));
        // Two reminders on tomorrow's first two programmes, with 5 and 30 minutes, so rows and
        // server entries can be told apart.
        remind(tomorrow.get(0), 5);
        remind(tomorrow.get(1), 30);
        Activity reminders = openTab(R.id.fourth);
        ListView list = reminders.findViewById(R.id.mList);
        // The reminders tab lists both, the first saved at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals(tomorrow.get(0).getProgName(), text(first, R.id.lbl_program_title));
        assertEquals("Kanal Bir", text(first, R.id.lbl_channel_name));
        // Delete buttons stay hidden until edit mode is switched on.
        assertEquals(View.GONE, first.findViewById(R.id.btnDelete).getVisibility());

        reminders.findViewById(R.id.btnEdit).performClick();
        // A fresh row is built after edit mode so its delete button reflects that mode.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        MainLooper.until(20, () -> list.getAdapter().getCount() == 1);
        // Only the second reminder is left on the server, with its 30-minute alarm.
        assertEquals(List.of(tomorrow.get(1).getProgId() + "@30"), serverReminders());

        // After the deletion position 0 holds the remaining reminder, whose programme the detail
        // screen opens.
        row(list, 0).performClick();
        assertEquals(tomorrow.get(1).getProgId(), programmeDetailOf(nextScreen()).getProgId());
    }

    @Test
    public void dueReminderAlertsAndTunesWhileALaterOneStays() throws Exception {
        EpgEntry onAir = null;
        for (EpgEntry entry : guide(1, now())) {
            // Keeps the last entry that started before now, even if it has ended, so its 5-minute
            // reminder is already due.
            onAir = entry.getStartTime().before(now()) ? entry : onAir;
        }
        EpgEntry later = guide(1, new Date(now().getTime() + DAY)).get(0);
        remind(onAir, 5);
        // The later reminder is kept to check that only it survives the alert.
        SessionEntry notDue = remind(later, 5);
        Activity reminders = openTab(R.id.fourth);

        // The session checks its reminders 10 s after the login, then every minute.
        AlertDialog alert = MainLooper.until(20, () -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null
                : ShadowAlertDialog.getLatestAlertDialog());
        // The alert message names the channel and the due programme.
        assertEquals("Kanal Bir kanalında " + onAir.getProgName() + " programı başlıyor.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Handling the due reminder removes it from the server, so the wait ends when one entry is
        // left.
        MainLooper.until(20, () -> serverReminders().size() == 1);
        assertEquals(List.of(later.getProgId() + "@5"), serverReminders());
        assertEquals(List.of(notDue), TivibuManager.getInstance().getSessionManager().reminders.getReminders());

        // Confirming the alert starts the player on channel "1".
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent player = nextScreen();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1", player.getStringExtra("channelId"));
    }

    @Test
    public void searchRefusesShortKeywordsAndListsWhatItFinds() throws Exception {
        // R.id.fifth opens the programme search tab.
        TvProgramSearchActivity search = (TvProgramSearchActivity) openTab(R.id.fifth);
        search.keywordEdit.setText("ha");
        search.findViewById(R.id.btnSearch).performClick();
        // A two-letter keyword is refused with a toast and nothing is searched.
        assertEquals("En az 3 harf girilmelidir.", ShadowToast.getTextOfLatestToast());

        search.keywordEdit.setText("haber");
        ((Spinner) search.findViewById(R.id.ChannelNames)).setSelection(1);
        search.findViewById(R.id.btnSearch).performClick();
        // A valid search switches the host to the "Search Results" tab asynchronously.
        MainLooper.until(20, () -> tabs.getTabHost().getCurrentTabTag().equals("Search Results"));
        // The results screen is started from that tab's intent like any other tab.
        Activity results = currentTab();
        ListView list = results.findViewById(R.id.searchList);
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            assertTrue(text(row, R.id.lbl_program_title).contains("Haber"));
            assertEquals("Kanal Bir", text(row, R.id.lbl_channel_name));
            // Each date label has the shape of two digits, colon, two digits, a space, then
            // dd.dd.dddd.
            assertTrue(text(row, R.id.lbl_date).matches("\\d\\d:\\d\\d \\d\\d\\.\\d\\d\\.\\d{4}"));
        }
        list.performItemClick(row(list, 0), 0, 0);
        // The results activity keeps its list in a static field, so the first hit's id is read
        // from it.
        ProgramInfo first = (ProgramInfo) TvProgramSearchResultsActivity.results.get(0);
        assertEquals(first.getEntry().getProgId(), programmeDetailOf(nextScreen()).getProgId());
    }
}
