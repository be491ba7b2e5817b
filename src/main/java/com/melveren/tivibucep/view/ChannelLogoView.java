/*
 * Builds one channel cell for a grid. The constructor inflates channel_grid_item into this
 * RelativeLayout and keeps its poster image, delete button and name label. Callers fill in these
 * views and wire them up through the getters, because the view sets no content or listeners
 * itself.
 */
package com.melveren.tivibucep.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;

public class ChannelLogoView extends RelativeLayout {
	
	private TextView channelNameLabel;
	private RemoteImageView posterImage;
	private ImageButton deleteButton;

	public ChannelLogoView(Context context) {
		super(context);

		// Because the inflated views are attached to this view, the findViewById calls below
		// search them. Any id that is missing from the layout leaves its field null.
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.channel_grid_item, this, true);
			
		posterImage = (RemoteImageView) findViewById(R.id.poster_container);
		deleteButton = (ImageButton) findViewById(R.id.btnDelete);
		channelNameLabel = (TextView) findViewById(R.id.lbl_channel_name);
	}

	public final TextView getChannelNameLabel() {
		return channelNameLabel;
	}

	public final RemoteImageView getPosterImage() {
		return posterImage;
	}

	public final ImageButton getDeleteButton() {
		return deleteButton;
	}
}
