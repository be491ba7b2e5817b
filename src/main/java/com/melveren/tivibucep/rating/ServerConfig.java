/*
 * Immutable settings of the rating server, built from the backend's rating configuration and read
 * by the rating code through the getters. All five values are stored exactly as passed, so a zero
 * period or a null URL reaches the callers unchanged.
 */
package com.melveren.tivibucep.rating;

/**
 * Settings of the rating server, taken from the backend's rating configuration.
 */
public final class ServerConfig {

	private final String serverUrl;
	private final int btvPeriod;
	private final int vodPeriod;
	private final int maxSubmitCount;
	private final int randomDelay;

	/**
	 * @param serverUrl URL the ratings are posted to
	 * @param btvPeriod minutes between TV rating posts
	 * @param vodPeriod minutes between VOD rating posts
	 * @param maxSubmitCount tries before a rating is dropped
	 * @param randomDelay upper bound of the random delay before a post, in seconds
	 */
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
