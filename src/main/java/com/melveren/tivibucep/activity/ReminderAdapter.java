/*
 * Backs the reminders list with SessionEntry rows. The adapter is the click listener for both the
 * rows and their delete buttons, and it tags each view with its reminder so onClick knows which
 * entry was hit. Deleting goes through RemindersActivity.deleteReminder, and opening a row runs a
 * ReminderOpenTask.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the session's reminders: programme, channel and start time. The rows are a copy of the
 * session's list, taken again on notifyDataSetChanged. In edit mode each row shows a delete button;
 * tapping a row opens the programme's details.
 */
final class ReminderAdapter extends BaseAdapter implements View.OnClickListener {
	final RemindersActivity activity;
	private final Context context;
	/**
	 * Raw list of SessionEntry holding a snapshot, so getCount and getItem stay consistent between
	 * refreshes even if the session's list changes in between.
	 */
	private final List reminders = new ArrayList();

	ReminderAdapter(RemindersActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		reminders.addAll(TivibuManager.getInstance().getSessionManager().reminders.getReminders());
	}

	@Override
	public final void notifyDataSetChanged() {
		// Cleared first so the copy is replaced rather than appended to; the base notify comes
		// after the refill so the view redraws from the new rows.
		reminders.clear();
		reminders.addAll(TivibuManager.getInstance().getSessionManager().reminders.getReminders());
		super.notifyDataSetChanged();
	}

	public final int getCount() {
		return reminders.size();
	}

	public final Object getItem(int position) {
		return reminders.get(position);
	}

	public final long getItemId(int position) {
		// Ids are positions, so they are not stable across a refresh.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row still carries the previous reminder's texts, tag and listeners, so
		// everything below is set again on every bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.reminder_row, parent, false);
		}
		SessionEntry reminder = (SessionEntry) reminders.get(position);
		((TextView) view.findViewById(R.id.lbl_program_title)).setText(reminder.getProgramTitle());
		((TextView) view.findViewById(R.id.lbl_channel_name)).setText(reminder.getChannelName());
		((TextView) view.findViewById(R.id.lbl_date)).setText(TivibuManager.getInstance().getFormatter()
				.format(reminder.getProgramTime(), "HH:mm dd.MM.yyyy"));
		View deleteButton = view.findViewById(R.id.btnDelete);
		// Visibility is taken from activity.editing at bind time, so rows that are already bound
		// change only when they are bound again.
		deleteButton.setVisibility(activity.editing ? View.VISIBLE : View.GONE);
		// The tag carries the reminder to onClick, where the button and the row are told apart by
		// view id.
		deleteButton.setTag(reminder);
		deleteButton.setOnClickListener(this);
		view.setTag(reminder);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * A delete button removes its reminder; a row opens its programme.
	 */
	public final void onClick(View v) {
		SessionEntry reminder = (SessionEntry) v.getTag();
		// Any view other than the delete button counts as a row click and opens the programme.
		if (v.getId() == R.id.btnDelete) {
			activity.deleteReminder(reminder);
		} else {
			new ReminderOpenTask(activity, reminder).execute();
		}
	}
}
