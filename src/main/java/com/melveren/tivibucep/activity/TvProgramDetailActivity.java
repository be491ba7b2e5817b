/*
 * Shows the full details of one TV programme and offers to watch it or set a reminder. onCreate
 * binds the views, hides both action buttons, reads an EpgEntry from the intent extras under
 * "Program Brief Info" and starts ProgramDetailLoadTask. fillInformation reads programInfo and
 * channelInfo, so both must be set before it runs; it sets the title and channel name and appends
 * label/text rows to detailItems. updateButtons compares the programme's start and end with the
 * formatter's current time to pick which button shows, and showReminderDialog turns the minutes
 * left before the start into lead-time choices for ReminderSaveTask.
 */
package com.melveren.tivibucep.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.evridex.webtv.commons.util.LocaleStrings;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TvProgramDetailActivity extends BaseTivibuActivity {

    private TextView programNameText;
    private TextView channelNameText;
    private TextView detailText;
    private TextView headerText;
    private TextView resultText;
    /**
     * Raw list of HashMaps, each holding a label under "line1" and its text under "line2", in the
     * order fillInformation adds them; the code here only appends to it.
     */
    ArrayList detailItems = new ArrayList();
    ProgramInfo programInfo = null;
    /**
     * Set in onCreate from the intent extras; if the extras bundle is absent the lookup throws and
     * onCreate's catch closes the screen.
     */
    EpgEntry programBriefInfo;
    Channel channelInfo = null;
    Typeface titleTypeface;
    Typeface channelTypeface;
    Button watchButton;
    Button addReminderButton;

    /**
     * Maps a row id to its fixed Turkish label, for example 7 gives "Oyuncular:"; ids 1, 3 and any
     * id not listed give the empty string.
     */
    private static String getLabel(int id) {
        String label = "";
        switch (id) {

            case 0:
                label = "Kanal:";
                break;
            case 2:
                label = "Yayın Saati:";
                break;
            case 4:
                label = "Türü:";
                break;
            case 5:
                label = "Sunucu:";
                break;
            case 6:
                label = "Yönetmen:";
                break;
            case 7:
                label = "Oyuncular:";
                break;
            case 8:
                label = "Yapımcı:";
                break;
            case 9:
                label = "Yazar:";
                break;
            case 10:
                label = "Detay:";
                break;

        }
        return label;
    }

    /**
     * A text of exactly "-" is treated as a placeholder and adds no row. The text must not be
     * null, because equals is called on it.
     */
    private void addDetailRow(String label, String text) {
        HashMap detailItem = new HashMap();
        if (!text.equals("-")) {
            detailItem.put("line1", label);
            detailItem.put("line2", text);
            detailItems.add(detailItem);
        }
    }

    /**
     * Removes every newline and tab without putting a space in their place, so "a\nb" becomes
     * "ab". Callers check for null or empty first, since a null input would throw.
     */
    private static String stripControlChars(String input) {
        return input.replaceAll("\\n", "").replaceAll("\\t", "");
    }

    // Shows the watch button while the program is on air, the reminder button before it starts
    static void updateButtons(TvProgramDetailActivity activity) {
        try {
            Date now = TivibuManager.getInstance().getFormatter().getNow();
            Date startTime = activity.programInfo.getStartTime();
            Date endTime = activity.programInfo.getEndTime();
            // The start must be strictly before now to count as begun; a start equal to now gives
            // a compareTo of 0 and falls to the reminder branch. Example: start 20:00 and end
            // 21:00 show only watch at 20:30, no button at 21:30 and the reminder button at 19:00.
            if (startTime.compareTo(now) < 0) {
                if (endTime.compareTo(now) > 0) {
                    activity.addReminderButton.setVisibility(View.GONE);
                    activity.watchButton.setVisibility(View.VISIBLE);
                } else {
                    activity.addReminderButton.setVisibility(View.GONE);
                    activity.watchButton.setVisibility(View.GONE);
                }
            } else {
                activity.watchButton.setVisibility(View.GONE);
                // A reminder that already exists keeps the button visible but disabled, so the
                // same programme cannot be added twice from here.
                if (TivibuManager.getInstance().getSessionManager().reminders.hasReminderFor(activity.programInfo)) {
                    activity.addReminderButton.setVisibility(View.VISIBLE);
                    activity.addReminderButton.setEnabled(false);
                } else {
                    activity.addReminderButton.setVisibility(View.VISIBLE);
                    activity.addReminderButton.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        try {
            // Window features must be requested before setContentView adds content, otherwise
            // Android throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.activity_program_detail);


            titleTypeface = FontProvider.getInstance().getRegularFont(this);
            channelTypeface = FontProvider.getInstance().getBoldFont(this);

            this.resultText = (TextView) this
                    .findViewById(R.id.mResult);
            this.programNameText = (TextView) this
                    .findViewById(R.id.lbl_program_name);
            this.channelNameText = (TextView) this
                    .findViewById(R.id.lbl_channel_name);
            this.headerText = (TextView) this.findViewById(R.id.mHeaderText);
            this.detailText = (TextView) this.findViewById(R.id.txtHDetail);
            this.addReminderButton = ((Button) this.findViewById(R.id.btnAddReminder));

            // Both buttons start hidden; updateButtons is what later decides which one appears.
            this.addReminderButton.setVisibility(View.GONE);
            this.addReminderButton.setOnClickListener(new ProgramDetailReminderClickListener(this));
            this.watchButton = ((Button) this.findViewById(R.id.btnWatch));

            this.watchButton.setVisibility(View.GONE);
            this.watchButton.setOnClickListener(new ProgramDetailWatchClickListener(this));
            this.programNameText.setTypeface(titleTypeface);
            this.channelNameText.setTypeface(channelTypeface);
            this.addReminderButton.setTypeface(titleTypeface);
            this.watchButton.setTypeface(titleTypeface);
            programBriefInfo = (EpgEntry) this.getIntent().getExtras().getSerializable("Program Brief Info");

            new ProgramDetailLoadTask(this).execute();
        } catch (Exception e) {

            TivibuManager.getInstance().showMessage(getString(R.string.nodata));
            this.finish();

        }

    }

    protected final void showReminderDialog() {
        Date now = TivibuManager.getInstance().getFormatter().getNow();
        // Negative or zero when the programme has already started; the method then does nothing at
        // all.
        long millisToGo = programInfo.getStartTime().getTime()
                - now.getTime();
        if (millisToGo > 0) {
            // Float division then truncation rounds down: 359000 ms is 5.98 minutes and becomes 5.
            final int minutesToGo = (int) (millisToGo / 60000.0f);
            // Five minutes or less saves a reminder with lead time 0 straight away, with no
            // dialog. Past this check at least the 5-minute choice is always offered, so the
            // dialog is never empty.
            if (minutesToGo <= 5) {
                new ReminderSaveTask(this).execute(new Integer[] { 0 });
                return;
            }
            int[] stages = {5, 15, 30, 45};
            List reminderItems = new ArrayList(stages.length);
            // A lead time is offered only if it is strictly less than the minutes left. Example:
            // 40 minutes left offers 5, 15 and 30; exactly 45 left offers 5, 15 and 30 but not 45.
            for (int i = 0; i < stages.length; i++) {
                int time = stages[i];
                if (minutesToGo > time) {
                    reminderItems.add(time + " dakika önce");
                }
            }

            String[] choiceList = new String[reminderItems.size()];
            choiceList = (String[]) reminderItems.toArray(choiceList);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Hatırlatma zamanını seçiniz:");
            // The stages ascend and the filter keeps only those below minutesToGo, so the shown
            // items are always a prefix of stages and item position i corresponds to stages[i].
            builder.setItems(choiceList, new ProgramReminderDialogListener(this, stages));
            builder.show();
        }
    }

    /**
     * An empty programme name counts as no data: the reminder button is disabled and a fallback
     * title is shown. Any exception shows a message and closes the screen.
     */
    public final void fillInformation() {
        try {
            String title;
            // A null programme name throws here and lands in the catch below.
            if (programInfo.getProgName().length() != 0) {

                this.channelNameText.setText(channelInfo.getName());
                title = programInfo.getProgName();


                // Start and end are both formatted as "yyyy-MM-dd HH:mm:ss" and joined with " - ".
                // This row is always added first, ahead of the optional rows that follow in fixed
                // order.
                String dateStr = TivibuManager.getInstance().getFormatter().format(programInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss")
                        + " - "
                        + TivibuManager.getInstance().getFormatter().format(programInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                addDetailRow(getLabel(2), dateStr);

                String genre = programInfo.getGenre();
                if (!LocaleStrings.isNullOrEmpty(genre)) {

                    addDetailRow(getLabel(4), stripControlChars(genre));
                }

                String presenter = programInfo.getPresenter();
                if (!LocaleStrings.isNullOrEmpty(presenter)) {

                    addDetailRow(getLabel(5), stripControlChars(presenter));
                }

                String director = programInfo.getDirector();
                if (!LocaleStrings.isNullOrEmpty(director)) {

                    addDetailRow(getLabel(6), stripControlChars(director));
                }

                String actors = programInfo.getCast();
                if (!LocaleStrings.isNullOrEmpty(actors)) {

                    addDetailRow(getLabel(7), stripControlChars(actors));
                }

                String producer = programInfo.getProducer();
                if (!LocaleStrings.isNullOrEmpty(producer)) {

                    addDetailRow(getLabel(8), stripControlChars(producer));
                }

                String writer = programInfo.getAuthor();
                if (!LocaleStrings.isNullOrEmpty(writer)) {

                    addDetailRow(getLabel(9), stripControlChars(writer));
                }

                String detail = programInfo.getLongDescription();
                if (!LocaleStrings.isNullOrEmpty(detail)) {

                    // The long description is only trimmed, not passed through stripControlChars,
                    // so its inner line breaks survive, unlike the other fields.
                    addDetailRow(getLabel(10), programInfo.getLongDescription().trim());
                }

            } else {
                this.addReminderButton.setEnabled(false);
                title = "Bilgi bulunamadı.";

            }

            this.programNameText.setText(title);

        } catch (Exception e) {
            Log.e("fGetInformation Error:", e.getMessage(), e);
            TivibuManager.getInstance().showMessage("Bilgiler Alınamadı");
            this.finish();
        }
    }

    @Override
    protected final String getScreenName() {
        return "Program Details Screen";
    }
}
