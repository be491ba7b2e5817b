/*
 * Shows programme search results as list rows. Each row holds the title, the channel's display
 * name and the start time formatted as "HH:mm dd.MM.yyyy". The display name is found by looking up
 * the programme's channel name in the session's reminder channels.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.webtv.commons.network.ProgramInfo;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;

import java.util.List;

final class SearchResultAdapter extends ArrayAdapter {
	final TvProgramSearchResultsActivity activity;
	private List results;

	public SearchResultAdapter(TvProgramSearchResultsActivity activity, Context context, List results) {
		super(context, R.layout.row, results);
		this.activity = activity;
		this.results = results;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused; epg_search_list_item is inflated only when there is no
		// convertView.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.epg_search_list_item, null);
		}
		ProgramInfo result = (ProgramInfo) results.get(position);
		// A null entry leaves the row as it came, which may be a recycled row with older text.
		if (result != null) {
			// The channel lookup runs first, so if it throws (for example, when findChannel
			// returns null), none of the three fields is updated.
			try {
				String name = TivibuManager.getInstance()
						.getSessionManager().reminders
						.findChannel(result
								.getChannelName()).getName();
				TextView programTitle = (TextView) view.findViewById(R.id.lbl_program_title);
				programTitle.setText(result.getProgName());
				TextView channelName = (TextView) view.findViewById(R.id.lbl_channel_name);
				channelName.setText(name);
				TextView programDate = (TextView) view.findViewById(R.id.lbl_date);
				programDate.setText(TivibuManager.getInstance()
						.getFormatter().format(result.getStartTime(), "HH:mm dd.MM.yyyy"));
			} catch (Exception e) {
			}

		}
		return view;
	}
}
