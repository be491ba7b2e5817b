/*
 * Adapts a list of Channel objects to list rows, keeping one inflated row view per channel in a
 * map and ignoring convertView. Each getView call fills the row again: it tags the view with its
 * channel, points the logo at the session's reminder poster loader, restarts the load and sets the
 * name text.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.view.RemoteImageView;
import com.avea.tivibu.R;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.util.FontProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChannelListAdapter extends BaseAdapter {
	final ChannelsActivity activity;
	private Context context;
	private List channels;
	/**
	 * Maps each Channel object to the row view built for it. Entries are never removed, so the map
	 * grows with the number of distinct channels shown.
	 */
	private Map viewCache;

	public ChannelListAdapter(ChannelsActivity activity, Context context, List channels) {
		super();
		this.channels = new ArrayList();
		this.viewCache = new HashMap();
		this.activity = activity;
		this.context = context;
		this.channels = channels;
	}

	@Override
	public final int getCount() {
		return channels.size();
	}

	@Override
	public final Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = (Channel) channels.get(position);
		View view = (View) viewCache.get(channel);
		if (view == null) {
			// The view is inflated against the activity's channel list for layout params but not
			// attached to it. The bold font is applied only here, when the view is first created.
			view = LayoutInflater.from(context).inflate(R.layout.channel_list_item, activity.channelList, false);
			TextView channelName = (TextView) view.findViewById(R.id.lbl_channel_name);
			channelName.setTypeface(FontProvider.getInstance().getBoldFont(activity));
			viewCache.put(channel, view);
		}

		// ChannelItemClickListener reads this tag back to know which channel was tapped.
		view.setTag(channel);
		RemoteImageView logo = (RemoteImageView) view.findViewById(R.id.img_channel_logo);
		logo.setLoader(TivibuManager.getInstance().getSessionManager().reminders.getPosterLoader());
		logo.setImageKey(channel);
		// The logo load restarts on every getView call, even when the view came from the cache.
		logo.startLoad();
		logo.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
		TextView name = (TextView) view.findViewById(R.id.lbl_channel_name);
		name.setText(channel.getName());
		return view;
	}
}
