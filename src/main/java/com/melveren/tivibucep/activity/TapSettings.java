/*
 * Parses the TAPConfig text once into a Uri, and each AdInfo getter looks up one query parameter
 * in it. The media URL is stored as given, and getTarget returns the session's channel service.
 */
package com.melveren.tivibucep.activity;

import android.net.Uri;

import com.evridex.mobile.api.soap.client.ClientServices;
import com.evridex.webtv.tap.AdInfo;
import com.melveren.tivibucep.TivibuManager;

/**
 * The session's TAP ad settings. The backend configuration's TAPConfig text is a query string,
 * e.g. "slots=preroll&inventory=mobil&id=mobiltv&duration=15": the ad slot tags, the inventory
 * name, the id put into live ad paths and the ad duration. Ad media are on the host of
 * settings_tap_media_url; requests go through the session's SOAP services.
 */
final class TapSettings implements AdInfo {
	final Uri values;
	final String mediaUrl;

	TapSettings(String tapConfig, String mediaUrl) {
		// The "?" prefix turns the text into the query part so getQueryParameter can read it; with
		// the example config, getSlots gives "preroll".
		this.values = Uri.parse("?" + tapConfig);
		this.mediaUrl = mediaUrl;
	}

	final String getSlots() {
		return values.getQueryParameter("slots");
	}

	@Override
	public final String getName() {
		return values.getQueryParameter("inventory");
	}

	@Override
	public final String getMediaUrl() {
		return mediaUrl;
	}

	@Override
	public final String getId() {
		return values.getQueryParameter("id");
	}

	@Override
	public final int getDuration() {
		String duration = values.getQueryParameter("duration");
		// A missing duration gives 0; with the example config the result is 15, and a non-numeric
		// value throws NumberFormatException.
		return duration == null ? 0 : Integer.parseInt(duration);
	}

	@Override
	public final ClientServices getTarget() {
		return TivibuManager.getInstance().getChannelService();
	}
}
