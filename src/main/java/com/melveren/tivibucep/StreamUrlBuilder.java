/*
 * Both request builders go through onHost, which resolves a relative stream path against the
 * session summary's primaryPop over plain http. VODs add a folder made of 3gppvod and the
 * programme id, while channels use none.
 */
package com.melveren.tivibucep;

import com.evridex.iiscache.model.CodContentInfo;
import com.evridex.webtv.commons.network.AppContext;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.MessageBuilder;
import com.evridex.webtv.commons.network.Vod;

/**
 * Builds the stream URLs of channels and VODs on the session's streaming host, the primary POP of
 * the login reply.
 */
final class StreamUrlBuilder implements MessageBuilder {

	/**
	 * The VOD's details (VodStore.fillDetails) must be loaded, as they hold its stream URL. A
	 * stream file name is looked for beside the poster, under /3gppvod/ and the programme id.
	 */
	@Override
	public final String buildVodRequest(Vod vod, AppContext context) {
		// Nothing here loads the details, so getDetails() must already return a non-null value.
		CodContentInfo details = vod.getDetails();
		return onHost(context, "3gppvod/" + vod.getProgramId() + "/", details.getStreamUrl());
	}

	@Override
	public final String buildChannelRequest(Channel channel, AppContext context) {
		return onHost(context, "", channel.getUrl());
	}

	/**
	 * A URL with a scheme is kept as it is; any other is a path on the primary POP, below the folder.
	 */
	private static String onHost(AppContext context, String folder, String url) {
		// Any "://" anywhere in the string counts as a scheme, so a URL of that form skips the POP
		// entirely.
		if (url.contains("://"))
			return url;
		String host = context.getSessionManager().summary.primaryPop;
		return "http://" + host + "/" + folder + (url.startsWith("/") ? url.substring(1) : url);
	}
}
