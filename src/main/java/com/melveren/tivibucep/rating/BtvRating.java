/*
 * Live TV rating whose URL template adds a streamFlag field after the shared fields. The manager's
 * buildQueryString later fills {num} with the rating's 1-based batch position, and also fills
 * {sessionId}, {clientType}, {familyMember} and {vnoId}.
 */
package com.melveren.tivibucep.rating;

public final class BtvRating extends Rating {

	/** 
	 * Tv service state
	 */
	private final int streamFlag;

	public BtvRating(final String contentViewId, final String uuid, final String accountId, final String logTime,
			final String contentName, final int contentId, final int streamFlag) {
		super(contentViewId, uuid, accountId, logTime, contentName, contentId);
		this.streamFlag = streamFlag;
	}

	@Override
	protected final void addParams(final QueryBuilder parent) {
		// The template holds {streamFlag} once, so replaceFirst is enough. Integer.toString yields
		// only digits and maybe a minus sign, so the value goes in without URL encoding.
		parent.replaceFirst("{streamFlag}", Integer.toString(streamFlag));

	}

	@Override
	protected final String getUrlTemplate() {
		return "ratingType{num}=btv&sessionID{num}={sessionId}&contentViewID{num}={contentViewId}&userUniqueID{num}={uuid}&accountID{num}={accountId}" +
				"&logTime{num}={logTime}&clientType{num}={clientType}&contentName{num}={contentName}&contentID{num}={contentId}&streamFlag{num}={streamFlag}" +
				"&family_mem{num}={familyMember}&vnoID{num}={vnoId}";
	}

	public final int getStreamFlag() {
		return streamFlag;
	}
}
