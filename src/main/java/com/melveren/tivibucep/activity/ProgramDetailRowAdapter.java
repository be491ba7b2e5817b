/*
 * Fills the programme detail list with one label and value row per entry in the activity's
 * detailItems. Each entry is a map whose "line1" and "line2" values go into text1 and text2. The
 * label gets the activity's channel typeface and the value gets its title typeface. The adapter
 * reads both the list and the typefaces from the activity on every call.
 */
package com.melveren.tivibucep.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.avea.tivibu.R;

import java.util.HashMap;

final class ProgramDetailRowAdapter extends SimpleAdapter {
	final TvProgramDetailActivity programActivity;
	Activity context;

	ProgramDetailRowAdapter(TvProgramDetailActivity tvProgramDetailActivity,
			Activity activity) {
		super(activity, tvProgramDetailActivity.detailItems,
				R.layout.detailrow, new String[] { "line1", "line2" },
				new int[] { R.id.text1, R.id.text2 });
		programActivity = tvProgramDetailActivity;
		context = activity;
	}

	/**
	 * Returning false tells the list that not every row is enabled.
	 */
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh detailrow on every call instead of reusing convertView.
		View row = context.getLayoutInflater().inflate(R.layout.detailrow,
				null);
		TextView labelView = (TextView) row.findViewById(R.id.text1);
		TextView valueView = (TextView) row.findViewById(R.id.text2);
		labelView.setTypeface(programActivity.channelTypeface);
		valueView.setTypeface(programActivity.titleTypeface);
		// The position indexes detailItems directly, the same list given to the super constructor.
		HashMap<String, String> detail = (HashMap<String, String>) programActivity.detailItems
				.get(position);
		labelView.setText(detail.get("line1"));
		valueView.setText(detail.get("line2"));
		return row;
	}
}
