/*
 * Fetches one channel's brief daily programme list off the UI thread, then fills a strip view with
 * one view per programme on the UI thread. doInBackground returns either the list or null.
 * onPostExecute picks the strip's final state from that result, so a failed fetch and an empty day
 * end in different states.
 */
package com.melveren.tivibucep.view.tvguide;

import android.os.AsyncTask;
import android.view.View;

import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.evridex.webtv.commons.network.ReminderManager;
import com.melveren.tivibucep.TivibuManager;

import java.util.Date;
import java.util.List;

/**
 * task to load program list asynchronously
 */

final class ProgramLoadTask extends AsyncTask {
	
	final TvGuideComponent component;
	final Channel channel;
	final Date date;
	final EpgDailyStripView stripView;
	final Date stripDate;
	final int channelIndex;
	
	ProgramLoadTask(TvGuideComponent component, Channel channel, Date date, EpgDailyStripView stripView, Date stripDate, int channelIndex) {
		this.component = component;
		this.channel = channel;
		this.date = date;
		this.stripView = stripView;
		this.stripDate = stripDate;
		this.channelIndex = channelIndex;
	}
	
	private List loadPrograms() {
		List list = null;
		try {
			// The channel id string must parse as a long; a parse failure lands in the catch
			// below, just like a failed response.
			final BriefProgramInfoListResponse response = TivibuManager.getInstance().getChannelService().getDailyEpgBrief(Long.parseLong(channel.getChannelId()), date);
			if (response == null || response.getHasError() || response.getReturnResult() != EpgResultCode.SUCCESS) {
				// Throwing here sends a missing, flagged or non-success response through the same
				// path, so each of these failures yields a null list.
				throw new Exception();
			}
			list = ReminderManager.wrapPrograms(response.getBriefProgramInfoList());
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return list;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadPrograms();
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		List list = (List) object;
		if (list == null) {
			// load error state
			stripView.setState(EpgDailyStripView.DATA_LOAD_END);
		} else {
			ProgramInfo program;
			View programView;
			for (int i = 0, len = list.size(); i < len; i++) {
				program = (ProgramInfo) list.get(i);
				// Views are added in list order, and each one is built with the strip's date
				// rather than the fetch date.
				programView = TvGuideComponent.createProgramView(component, stripView, program, stripDate);
				stripView.addView(programView);
			}
			// load success state, an empty day included
			stripView.setState(3);
		}
	}
	
}
