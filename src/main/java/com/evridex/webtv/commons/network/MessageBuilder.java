package com.evridex.webtv.commons.network;

/*
 * A builder for strings built from channel and VOD objects.
 */
public interface MessageBuilder {

    /**
     * Transforms a VOD object into a string.
     *
     * @param vod - the VOD object to encode
     * @param context - the application context related to this request
     * @return the built string
     */
    String buildVodRequest(Vod vod, AppContext context);

    /**
     * Transforms a channel object into a string.
     *
     * @param channel - the channel to encode
     * @param context - the application context related to this request
     * @return the built string
     */
    String buildChannelRequest(Channel channel, AppContext context);
}
