/*
 * Opens the detail screen for a tapped search result. It passes the result's entry under the
 * "Program Brief Info" extra.
 */
package com.melveren.tivibucep.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evridex.webtv.commons.network.ProgramInfo;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final TvProgramSearchResultsActivity activity;

	SearchResultItemClickListener(TvProgramSearchResultsActivity tvProgramSearchResultsActivity) {
		activity = tvProgramSearchResultsActivity;
	}

	public final void onItemClick(AdapterView list, View v, int position, long id) {
		// Reads from the static results list rather than from the adapter, so the position must
		// match that list.
		ProgramInfo program = (ProgramInfo) TvProgramSearchResultsActivity.results.get(position);
		Intent intent = new Intent(activity, TvProgramDetailActivity.class);
		intent.putExtra("Program Brief Info", program.getEntry());
		activity.startActivity(intent);
	}
}
