package com.evridex.webtv.tap;

import com.evridex.mobile.api.soap.client.ClientServices;

/**
 * Interface to provide basic information of an ad. This interface can be implemented
 * in order to create custom ad data holder objects.
 */
public interface AdInfo {

    /**
     * @return String ad name
     */
    String getName();

    /**
     * @return String url of the ad media server, put in place of {server} in media paths
     */
    String getMediaUrl();

    /**
     * @return String id put into live ad paths
     */
    String getId();

    /**
     * @return int ad duration
     */
    int getDuration();

    /**
     * @return ClientServices ad target
     */
    ClientServices getTarget();
}
