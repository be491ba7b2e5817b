package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evridex.webtv.commons.network.SessionEntry;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

import java.util.List;

/**
 * One row per reminder of the session's store: programme, channel and start time. In edit mode
 * each row shows a delete button that removes its reminder.
 */
final class ReminderAdapter extends BaseAdapter {
	final RemindersActivity activity;
	private final LayoutInflater inflater;

	ReminderAdapter(RemindersActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	private static List reminders() {
		return TivibuManager.getInstance().getTaskRunner().reminders.getReminders();
	}

	@Override
	public final int getCount() {
		return reminders().size();
	}

	@Override
	public final Object getItem(int position) {
		return reminders().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.reminder_row, parent, false);
		final SessionEntry entry = (SessionEntry) getItem(position);
		((TextView) row.findViewById(R.id.lbl_program_title)).setText(entry.getUserName());
		((TextView) row.findViewById(R.id.lbl_channel_name)).setText(entry.getToken());
		((TextView) row.findViewById(R.id.lbl_date)).setText(TivibuManager.getInstance().getFormatter()
				.format2(entry.getIssuedAt(), "HH:mm dd.MM.yyyy"));
		View delete = row.findViewById(R.id.btnDelete);
		delete.setVisibility(activity.editing ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deleteReminder(entry);
			}
		});
		return row;
	}
}
