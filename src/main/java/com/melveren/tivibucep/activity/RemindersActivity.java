/*
 * Lists the session's reminders with an edit mode; each toggle flips the button caption and
 * rebuilds the list adapter. onResume shows either the list with its edit button or an empty-state
 * image, depending on whether reminders exist, and loads the banner ad that onPause destroys. Each
 * deletion runs in a ReminderDeleteTask, a new one cancelling the previous, and onDestroy cancels
 * the last.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.evridex.webtv.commons.network.SessionEntry;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

/**
 * Shows the reminder list
 */
public class RemindersActivity extends BaseTivibuActivity {


    private ListView reminderList;
    Button editButton;
    View emptyView;
    boolean editing = false;
    public ReminderAdapter adapter;
    private ReminderDeleteTask deleteTask;

    private AdViewWrapper adView;

    /**
     * A null entry is ignored. The earlier task is cancelled without interrupting it, so a running
     * delete may still complete, and the new task replaces it.
     */
    public final void deleteReminder(final SessionEntry entry) {
        if (entry != null) {
            if (deleteTask != null) {
                deleteTask.cancel(false);
            }
            deleteTask = new ReminderDeleteTask(this, entry);
            deleteTask.execute();
        }
    }

    protected final void toggleEditMode() {
        // The adapter is rebuilt on each toggle so the rows are redrawn for the new mode.
        editing = !editing;
        editButton.setText(editing ? "Tamam" : "Düzenle");
        adapter = new ReminderAdapter(this, this);
        reminderList.setAdapter(adapter);
    }

    @Override
    protected final String getScreenName() {
        return "Reminders Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_reminder);
            reminderList = (ListView) findViewById(R.id.mList);
            adView = (AdViewWrapper) findViewById(R.id.tap_banner);
            editButton = (Button) findViewById(R.id.btnEdit);
            emptyView = findViewById(R.id.img_no_reminders);

            editButton.setOnClickListener(new RemindersEditClickListener(this));

        } catch (Exception ex) {
            // Any failure while building the layout shows a message and closes the screen.
            TivibuManager.getInstance().showMessage("Hatırlatmalar açılırken sorun oluştu");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteTask != null) {
            deleteTask.cancel(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is destroyed on every pause and loaded again in onResume.
        adView.destroyAd();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Visibility depends on there being reminders.
        if (TivibuManager.getInstance().getSessionManager().reminders.hasReminders()) {
            editButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Setting editing to true and then toggling leaves it false, so each resume opens in
            // normal mode with a fresh adapter.
            editing = true;
            toggleEditMode();
        } else {
            editButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adView.loadAd();
    }

    /**
     * Disables search input for activity
     */
    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search UI from opening on this screen.
        return false;
    }
}
