/*
 * Holds one channel's attributes as plain strings, filled through setters and read through
 * getters. Equality and hashing depend only on the channel id, so two instances with the same id
 * count as the same channel in collections.
 */
package com.evridex.webtv.commons.network;

/*
 * A container for channel information, as read from a text response.
 */
public final class Channel {

    public final void setDisplayId(final String text) {
        this.displayId = text;
    }

    /**
     * True only for the exact, case-sensitive service type DRA; a null service type gives false.
     */
    public final boolean isDra() {
        return "DRA".equals(this.serviceType);
    }

    public final void setServiceType(final String text) {
        this.serviceType = text;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean equals(final Object that) {
        boolean equals = false;
        if(!(that instanceof Channel)) {
            equals = false;
        }
        else {
            final Channel cast = (Channel) that;
            // Only the ids are compared, and this throws NullPointerException when this channel's
            // id is null.
            equals = this.channelId.equals(cast.channelId);
        }
        return equals;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(final String text) {
        this.imageUrl = text;
    }

    public final void setChannelId(final String text) {
        this.channelId = text;
    }

    public final void setStatus(final String text) {
        this.status = text;
    }

    public final void setPltv(final String text) {
        this.pltv = text;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final void setPreviewUrl(final String text) {
        this.previewUrl = text;
    }

    public final void setName(final String text) {
        this.name = text;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(final String text) {
        this.url = text;
    }

    /**
     * Returns the hash code of the channel id.
     *
     * @return a hash code.
     */
    public final int hashCode() {
        // Hashes the same id that equals compares, which keeps the two consistent. The id must
        // therefore be set before a channel goes into a hash set or map.
        return this.channelId.hashCode();
    }

    private String channelId, name, url, pltv, previewUrl, serviceType, imageUrl, status, displayId;
}
