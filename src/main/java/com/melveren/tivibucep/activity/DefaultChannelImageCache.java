/*
 * An AsyncCache whose load step turns a channel id into a default-image URL and downloads it
 * through the session's image loader. The bitmap object that downloadBitmap returns becomes the
 * cached value for that key.
 */
package com.melveren.tivibucep.activity;

import com.evridex.webtv.commons.util.AsyncCache;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.rating.QueryBuilder;

/**
 * Loads a channel's default image through a URL built from the template below.
 */
final class DefaultChannelImageCache extends AsyncCache
{
    /**
     * Each placeholder appears once and is filled with replaceFirst. For channel 42 the tail
     * becomes "getdefaultimage.aspx?ChannelId=42&ClientType=3", appended directly to the server
     * URL.
     */
    private String                        urlTemplate =
                                                              "{server}getdefaultimage.aspx?ChannelId={channelId}&ClientType={clientTypeInt}";
    
    final DefaultChannelsListActivity activity;
    
    DefaultChannelImageCache(final DefaultChannelsListActivity activity)
    {
        super();
        
        this.activity = activity;
        
    }
    
    /**
     * The byte argument is ignored.
     */
    DefaultChannelImageCache(final DefaultChannelsListActivity activity, final byte unused)
    {
        this(activity);
    }
    
    @Override
    protected final Object load(final Object param)
    {
        // The key must be a Long; a null key fails on unboxing.
        long channelId = (Long) param;
        
        // A new builder is made on every load. The template string itself is immutable, so the
        // placeholders stay in place for the next key.
        QueryBuilder queryBuilder = new QueryBuilder(urlTemplate);
        
        // The base URL is joined with no separator in between, so it must end in a slash for the
        // path to form correctly.
        queryBuilder.replaceFirst("{server}", TivibuManager.getInstance().getServerConfig().getImageBaseUrl());
        queryBuilder.replaceFirst("{channelId}", String.valueOf(channelId));
        // The client type is a fixed string here, not taken from ClientConfig.getDeviceType().
        queryBuilder.replaceFirst("{clientTypeInt}", "3");
        
        String url = queryBuilder.build();
        
        // Blocks inside load until downloadBitmap returns, and its result is passed back to the
        // cache unchanged.
        return TivibuManager.getInstance().getImageLoader().downloadBitmap(url);
    }
	
}
