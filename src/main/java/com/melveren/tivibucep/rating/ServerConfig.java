package com.melveren.tivibucep.rating;

/**
 * Settings of the rating service, copied one to one from the configuration's RatingServerConfig.
 */
public final class ServerConfig {

	/** Address used for both the handshake and the submits */
	private final String serverUrl;

	/** Post periods in minutes */
	private final int btvPeriod;
	private final int vodPeriod;

	private final int maxSubmitCount;

	/** Upper bound in seconds of the random wait before each post */
	private final int randomDelay;

	public ServerConfig(final String serverUrl, final int btvPeriod, final int vodPeriod, final int maxSubmitCount,
			final int randomDelay) {
		this.serverUrl = serverUrl;
		this.btvPeriod = btvPeriod;
		this.vodPeriod = vodPeriod;
		this.maxSubmitCount = maxSubmitCount;
		this.randomDelay = randomDelay;
	}

	public final String getServerUrl() {
		return serverUrl;
	}

	public final int getBtvPeriod() {
		return btvPeriod;
	}

	public final int getVodPeriod() {
		return vodPeriod;
	}

	public final int getMaxSubmitCount() {
		return maxSubmitCount;
	}

	public final int getRandomDelay() {
		return randomDelay;
	}
}
