/*
 * Plays the tapped channel through the shared TivibuManager, passing the channels activity along
 * with it.
 */
package com.melveren.tivibucep.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evridex.webtv.commons.network.Channel;
import com.melveren.tivibucep.TivibuManager;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ChannelsActivity activity;

    ChannelItemClickListener(ChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The channel comes from the row view's tag, which ChannelListAdapter.getView sets on
        // every row it returns. The position and id arguments are not used.
        Channel channel = (Channel) view.getTag();
        TivibuManager.getInstance().playChannel(channel, activity);
    }
}
