/*
 * Click listener that shows the default channel info text from string resources in a dialog. The
 * dialog is cancelable, has no title and has one button with a fixed Turkish confirm label, and it
 * is opened through the activity's single-button dialog helper.
 */
package com.melveren.tivibucep.activity;

import android.view.View;

import com.avea.tivibu.R;
import com.melveren.tivibucep.dialog.SingleButtonDialogConfig;

final class DefaultChannelsInfoListener implements View.OnClickListener
{
	final DefaultChannelsListActivity	activity;
	
	DefaultChannelsInfoListener(final DefaultChannelsListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v)
	{
		SingleButtonDialogConfig config = new SingleButtonDialogConfig();
		
		config.cancelable = true;
		config.positiveLabel = "Tamam";
		config.title = null;
		config.message = activity.getString(R.string.default_channel_info);
		
		activity.showSingleButtonDialog(config);
	}
}
