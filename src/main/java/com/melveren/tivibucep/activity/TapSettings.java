package com.melveren.tivibucep.activity;

import android.content.Context;

import com.avea.tivibu.R;
import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.webtv.tap.AdInfo;
import com.melveren.tivibucep.TivibuManager;

/**
 * The TAP ad settings of the session: ads are requested through the session's SOAP services for
 * the app's inventory, their media are on the host of settings_tap_media_url, and live ad paths
 * carry the account id.
 */
final class TapSettings implements AdInfo {
	final String name;
	final String mediaUrl;

	TapSettings(Context context) {
		name = context.getString(R.string.app_name);
		mediaUrl = context.getString(R.string.settings_tap_media_url);
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getClickUrl() {
		return mediaUrl;
	}

	@Override
	public final String getText() {
		return TivibuManager.getInstance().getTaskRunner().summary.accountId;
	}

	/**
	 * No ad length is asked for.
	 */
	@Override
	public final int getDuration() {
		return 0;
	}

	@Override
	public final ClientServices getTarget() {
		return TivibuManager.getInstance().getChannelService();
	}
}
