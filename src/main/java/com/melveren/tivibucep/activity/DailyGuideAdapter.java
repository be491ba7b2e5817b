/*
 * List adapter that renders the activity's programs as rows of program name and start time. Each
 * row reads its program from the activity's programs list by position. The name gets the regular
 * font and the time the bold font, and the start time is formatted with the HH:mm pattern through
 * the shared formatter.
 */
package com.melveren.tivibucep.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.webtv.commons.network.ProgramInfo;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

final class DailyGuideAdapter extends ArrayAdapter
{
    Activity                         context;
    final DailyChannelGuideActivity	 guideActivity;
    
    DailyGuideAdapter(final DailyChannelGuideActivity activity,
                      final Activity context)
    {
        // The activity's programs list as it is at construction is handed to the adapter as its
        // data, and each row uses the epgrow layout.
        super(context, R.layout.epgrow, activity.programs);
        
        guideActivity = activity;
        this.context = context;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#areAllItemsEnabled()
     */
    @Override
    public final boolean areAllItemsEnabled()
    {
        // Tells the list that not every item is enabled, so the list asks isEnabled for each
        // position; this adapter leaves isEnabled at its default.
        return false;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent)
    {
        View row = context.getLayoutInflater().inflate(R.layout.epgrow, null);
        
        // Any failure while filling the row is swallowed, such as a missing view, a bad position
        // or a formatting error. The row is still returned, with whatever text had been set before
        // the failure.
        try
        {
            TextView lblProgram = (TextView) row
                    .findViewById(R.id.lbl_program_name);
            TextView lblTime = (TextView) row
                    .findViewById(R.id.lbl_program_time);
            
            lblProgram.setTypeface(FontProvider.getInstance().getRegularFont(
                    guideActivity));
            
            lblTime.setTypeface(FontProvider.getInstance().getBoldFont(
                    guideActivity));
            
            ProgramInfo program = (ProgramInfo) guideActivity.programs.get(position);
            lblProgram.setText(program.getProgName());
            
            lblTime.setText(TivibuManager
                    .getInstance()
                    .getFormatter()
                    .format(program.getStartTime(),
                            "HH:mm"));
        }
        catch (Exception ee)
        { /* ignored */
        
        }
        
        return row;
    }
}
