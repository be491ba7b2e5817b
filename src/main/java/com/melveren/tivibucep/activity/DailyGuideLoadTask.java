/*
 * Background task that loads the daily brief program list for the activity's channel and hands it
 * to the activity. onPreExecute opens a progress dialog. doInBackground fetches the daily EPG for
 * the formatter's current time and replaces the activity's programs list with a ProgramInfo for
 * each entry. onPostExecute asks the activity to refresh its list. On a failed or error response,
 * the activity's list is left as it was and the refresh still runs.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.webtv.commons.network.ProgramInfo;
import com.melveren.tivibucep.TivibuManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DailyGuideLoadTask extends AsyncTask
{
	final DailyChannelGuideActivity	activity;
	
	DailyGuideLoadTask(final DailyChannelGuideActivity activity)
	{
		super();
		
		this.activity = activity;
		
	}
	
	/**
	 * Extra constructor whose byte argument is ignored; it behaves exactly like the one-argument
	 * constructor.
	 */
	DailyGuideLoadTask(final DailyChannelGuideActivity activity, final byte unused)
	{
		this(activity);
	}
	
	private Void loadGuide()
	{
		try
		{
			BriefProgramInfoListResponse resp = TivibuManager.getInstance().getChannelService()
					.getDailyEpgBrief(Long.parseLong(activity.channel.getChannelId()),
							TivibuManager.getInstance().getFormatter().getNow());
			
			if ((resp == null) || (resp.getHasError())
					|| (resp.getReturnResult() != EpgResultCode.SUCCESS))
			{
				throw new Exception();
			}
			
			List programList = resp.getBriefProgramInfoList();
			
			// The new list is assigned to the activity before the loop fills it, so an exception
			// inside the loop leaves the activity holding the entries added so far.
			activity.programs = new ArrayList(programList.size());
			
			for (Iterator iterator = programList.iterator();
					iterator.hasNext();)
			{
				EpgEntry entry = (EpgEntry) iterator.next();
				ProgramInfo programInfo = new ProgramInfo(entry);
				activity.programs.add(programInfo);
			}
		}
		catch (final Exception ee)
		{
			ee.printStackTrace();
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(final Object[] params)
	{
		return loadGuide();
	}
	
	@Override
	protected final void onPostExecute(final Object result)
	{
		activity.refreshProgramList();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		activity.showProgress(1, null);
	}
}
