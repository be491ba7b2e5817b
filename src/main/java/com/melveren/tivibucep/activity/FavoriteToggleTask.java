/*
 * Background task that adds or removes the guide activity's current channel in favorites, chosen
 * by the action string. It shows a progress dialog first and then runs the favorites call off the
 * UI thread. Afterwards it updates the favorite buttons on success or shows the error message
 * otherwise, and then closes the dialog.
 */
package com.melveren.tivibucep.activity;

import android.os.AsyncTask;

import com.melveren.tivibucep.TivibuManager;

public final class FavoriteToggleTask extends AsyncTask
{
    final DailyChannelGuideActivity  activity;
    String                           action;
    /**
     * Stays an empty string when the favorites call returns false without throwing, so that case
     * passes an empty text to showMessage.
     */
    String                           errorMessage = "";
    boolean                          success      = false;
    
    public FavoriteToggleTask(final DailyChannelGuideActivity activity,
                              final String action)
    {
        super();
        this.activity = activity;
        this.action = action;
    }
    
    private Void runFavoriteAction()
    {
        try
        {
            // Only the exact string AddFavorite adds; every other value, including a different
            // letter case, removes. A null action throws here and is caught below, leaving success
            // false.
            if (action.equals("AddFavorite"))
            {
                success = FavoritesManager.addFavoriteChannel(activity.channel);
            }
            else
            {
                success = FavoritesManager.removeFavoriteChannel(activity.channel);
            }
        }
        catch (final Exception ee)
        {
            errorMessage = ee.getMessage();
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
        return runFavoriteAction();
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(final Object result)
    {
        if (success)
        {
            activity.updateFavoriteButtons();
        }
        else
        {
            TivibuManager.getInstance().showMessage(errorMessage);
        }
        
        activity.dismissCurrentDialog();
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute()
    {
        activity.showProgress(2, null);
    }
    
}
