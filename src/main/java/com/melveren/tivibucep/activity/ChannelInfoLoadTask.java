/*
 * Background task that fetches the program now airing on one channel and shows its name in a text
 * view. onPreExecute puts a loading text in the view and opens a progress dialog. doInBackground
 * asks the channel service for the active program brief. onPostExecute closes the dialog and
 * writes either the program name or a fixed not-found text. Every failure while loading becomes a
 * null result, so the UI side has only null to handle.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.ProgramInfoResponse;
import com.evridex.webtv.commons.network.Channel;
import com.melveren.tivibucep.TivibuManager;

final class ChannelInfoLoadTask extends AsyncTask
{
    Channel   channelInfo;
    TextView  infoView;
    boolean   loading  = false;
    final ChannelsActivity activity;
    
    public ChannelInfoLoadTask(final ChannelsActivity activity, final TextView view)
    {
        super();
        this.activity = activity;
        // The channel is captured when the task is created, so later changes to selectedChannel do
        // not affect this load.
        channelInfo = this.activity.selectedChannel;
        infoView = view;
    }
    
    /**
     * Returns the active program entry, or null in several cases: an exception, a null response,
     * an error flag, or a non-success result code. The bare throw sends those response cases into
     * the same catch. A non-numeric channel id also ends here, through parseLong.
     */
    private EpgEntry loadChannelInfo()
    {
        EpgEntry entry;
        
        try
        {
            ProgramInfoResponse resp = TivibuManager.getInstance().getChannelService()
                    .getActiveProgramBrief(Long.parseLong(channelInfo.getChannelId()));
            
            if ((resp == null) || (resp.getHasError())
                    || (resp.getReturnResult() != EpgResultCode.SUCCESS))
            {
                throw new Exception();
            }
            entry = resp.getBriefProgramInfo();
        }
        catch (final Exception ee)
        {
            ee.printStackTrace();
            entry = null;
        }
        return entry;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    
    protected final Object doInBackground(final Object[] params)
    {
        return loadChannelInfo();
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(final Object result)
    {
        EpgEntry entry = (EpgEntry) result;
        
        // The flag is set in onPreExecute, which runs before this method, so the dialog opened
        // there is closed here.
        if (loading)
        {
            activity.dismissCurrentDialog();
        }
        
        if (entry != null)
        {
            infoView.setText(entry.getProgName());
        }
        else
        {
            infoView.setText("Bilgi bulunamadı");
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute()
    {
        loading = true;
        infoView.setText("Yükleniyor...");
        activity.showProgress(1, null);
    }
    
}
