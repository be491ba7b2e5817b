/*
 * Click listener for daily guide rows that opens the detail of the clicked program by its list
 * position. It acts only while the manager reports it is ready, and clicks before that are
 * dropped.
 */
package com.melveren.tivibucep.activity;

import android.view.View;
import android.widget.AdapterView;

import com.melveren.tivibucep.TivibuManager;

final class DailyGuideItemClickListener implements AdapterView.OnItemClickListener
{
	final DailyChannelGuideActivity activity;
	
	DailyGuideItemClickListener(final DailyChannelGuideActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view,
			final int position, final long id)
	{
		if (TivibuManager.getInstance().isReady())
		{
			activity.openProgramDetail(position);
		}
	}
}
