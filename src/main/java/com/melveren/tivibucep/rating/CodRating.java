/*
 * VOD rating whose template carries codSegment and codType after the common fields; onRatingTimer
 * puts every instance of this class in the VOD buffer and all other ratings in the BTV buffer. The
 * manager's buildQueryString then fills {num} with the 1-based batch position, for example 2 for
 * the second rating, and fills the session, client type, family member and vno placeholders.
 */
package com.melveren.tivibucep.rating;

import java.net.URLEncoder;

/**
 * A class holding data for a single VOD rating
 */
public final class CodRating extends Rating {
	/** 
	 * VOD segment
	 */
	private final int codSegment;

	/** 
	 * VOD type
	 */
	private final int codType;

	public CodRating(final String contentViewId, final String uuid, final String accountId, final String logTime,
			final String contentName, final int contentId, final int codSegment, final int codType) {
		super(contentViewId, uuid, accountId, logTime, contentName, contentId);
		this.codSegment = codSegment;
		this.codType = codType;
	}

	@Override
	protected final void addParams(final QueryBuilder parent) {
		// Each placeholder appears once in the template, so replaceFirst fills it. Both values are
		// ints, so URLEncoder returns their digits unchanged.
		parent.replaceFirst("{codSegment}", URLEncoder.encode(String.valueOf(codSegment)))
				.replaceFirst("{codType}", URLEncoder.encode(String.valueOf(codType)));

	}
	
	@Override
	protected final String getUrlTemplate() {
		return "ratingType{num}=cod&sessionID{num}={sessionId}&contentViewID{num}={contentViewId}&userUniqueID{num}={uuid}&accountID{num}={accountId}" +
				"&logTime{num}={logTime}&clientType{num}={clientType}&contentName{num}={contentName}&contentID{num}={contentId}&codSegment{num}={codSegment}&codType{num}={codType}"
				+ "&family_mem{num}={familyMember}&vnoID{num}={vnoId}";
	}

	public final int getCodSegment() {
		return codSegment;
	}

	public final int getCodType() {
		return codType;
	}
}
