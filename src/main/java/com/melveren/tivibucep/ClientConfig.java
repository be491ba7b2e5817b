/*
 * Supplies the backend settings to the shared network code. The constructor reads the four URLs
 * and the bookmark flag once from resources, and every getter afterwards returns those stored
 * values, so a changed resource is picked up only by a new instance. The device type is always
 * DeviceTypes.ANDROID, and a single StreamUrlBuilder serves every stream request.
 */
package com.melveren.tivibucep;

import android.content.Context;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.ClientType;
import com.evridex.webtv.commons.network.DeviceTypes;
import com.evridex.webtv.commons.network.MessageBuilder;

/**
 * The app's backend settings: the server addresses come from the string resources in
 * res/values/settings.xml.
 */
public final class ClientConfig implements com.evridex.webtv.commons.network.ClientConfig {

	/**
	 * When set, login goes through the portal login with a fixed test MSISDN.
	 */
	public static boolean debugMode = false;

	private final String tokenUrl;
	private final String imageBaseUrl;
	private final String serverUrl;
	private final String passwordUrl;
	private final boolean bookmarkEnabled;
	/**
	 * Made once per config and returned to every caller of getMessageBuilder; StreamUrlBuilder
	 * itself holds no fields.
	 */
	private final MessageBuilder messageBuilder = new StreamUrlBuilder();

	public ClientConfig(Context context) {
		tokenUrl = context.getString(R.string.settings_soap_url);
		imageBaseUrl = context.getString(R.string.settings_image_base_url);
		serverUrl = context.getString(R.string.settings_server_url);
		passwordUrl = context.getString(R.string.settings_password_url);
		bookmarkEnabled = context.getResources().getBoolean(R.bool.settings_bookmark_enabled);
	}

	@Override
	public final boolean isSecure() {
		// Only the token URL's scheme decides this, and the check is case-sensitive, so "HTTPS:"
		// counts as not secure.
		return tokenUrl.startsWith("https:");
	}

	@Override
	public final String getSubscriptionUrl() {
		// The subscription URL is the server URL resource; the two are the same value.
		return serverUrl;
	}

	@Override
	public final ClientType getDeviceType() {
		return DeviceTypes.ANDROID;
	}

	@Override
	public final String getPasswordUrl() {
		return passwordUrl;
	}

	@Override
	public final String getTokenUrl() {
		return tokenUrl;
	}

	@Override
	public final String getImageBaseUrl() {
		return imageBaseUrl;
	}

	@Override
	public final boolean isBookmarkEnabled() {
		return bookmarkEnabled;
	}

	@Override
	public final MessageBuilder getMessageBuilder() {
		return messageBuilder;
	}
}
