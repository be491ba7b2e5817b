package com.evridex.webtv.commons.network;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/*
 * A naive parser that extracts channel listings and favorites from a serialized response.
 */
public final class ChannelListParser extends DefaultHandler {

    /**
     * All the channels fetched by this parser.
     */
    ArrayList channels;

    /**
     * All the favorite channels fetched by this parser.
     */
    ArrayList favoriteChannels;

    /**
     * Invoked by the parser when contents of an element are read. Inside a {@code FavoriteChannels}
     * element the contents are collected, since the parser may deliver them in several pieces.
     */
    public final void characters(final char[] array, final int start, final int length) {
        if(this.inFavorites) {
            this.favoriteText.append(array, start, length);
        }
    }

    /**
     * Invoked by the parser when detects the end of a XML element. If the element that just ended
     * is a {@code Channel}, this adds the parsed element to {@link #channels}. If it is the
     * {@code FavoriteChannels} element, its collected contents are split into comma-separated
     * entries, and the id in front of each entry's {@code |} is looked up in {@code channels}.
     */
    public final void endElement(final String uri, final String localName, final String name) {
        if(name.equals("Channel")) {
            // Adds the channel built at the matching start tag.
            this.channels.add(this.currentChannel);
        }
        else if(name.equals("FavoriteChannels")) {
            this.inFavorites = false;
            final String items = this.favoriteText.toString();
            // Each comma-separated entry is an id followed by '|'. For example, "12|a,34|b" looks
            // up ids "12" and "34". An empty element has no entries.
            final String[] list = items.isEmpty() ? new String[0] : items.split(",");
            for(int i = 0; i < list.length; i++) {
                final String item = list[i];
                // An entry without '|' makes indexOf return -1, so substring throws and parsing
                // ends.
                final String key = item.substring(0, item.indexOf("|"));
                // Only channels whose end tag was already seen are searched, so favorites must
                // come after their channels. Unknown ids are skipped.
                this.currentChannel = findChannel(key);
                if(this.currentChannel != null) {
                    this.favoriteChannels.add(this.currentChannel);
                }
            }
        }
    }

    /**
     * Parses the given XML text into a new parser instance.
     *
     * @param xml - the XML text
     * @return ChannelListParser instance
     */
    public static ChannelListParser parse(final String xml) {

        // fetch all the channels.
        final ChannelListParser instance = new ChannelListParser();
        // Any error, including a null input, is logged, and the instance is still returned with
        // whatever was collected before the failure.
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            // do not resolve external entities.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(instance);
            final InputSource source = new InputSource(new StringReader(xml));
            reader.parse(source);
        }
        catch(final Exception ex) {
            Log.e("fGetChannels Error", ex.getMessage(), ex);
        }
        return instance;
    }

    /**
     * Invoked by the parser when detects the beginning of a XML element. If the element that just
     * began is a {@code Channel}, a new channel is constructed and assigned to the internal
     * {@code currentChannel} field; and if the element that just began is a {@code FavoriteChannels}
     * element, the internal {@code inFavorites} field is set to true.
     */
    public final void startElement(final String uri, final String localName, final String name, final Attributes attributes) {
        if(name.equals("Channel")) {
            // Each Channel start replaces currentChannel, and other attributes may be absent and
            // stay null.
            this.currentChannel = new Channel();
            final String channelId = attributes.getValue("ChannelID");
            this.currentChannel.setChannelId(channelId);
            final String channelName = attributes.getValue("Name");
            this.currentChannel.setName(channelName);
            final String serviceType = attributes.getValue("ServiceType");
            this.currentChannel.setServiceType(serviceType);
            final String imageUrl = attributes.getValue("ImageURL");
            this.currentChannel.setImageUrl(imageUrl);
            final String status = attributes.getValue("Status");
            this.currentChannel.setStatus(status);
            final String displayId = attributes.getValue("DisplayId");
            this.currentChannel.setDisplayId(displayId);
            // URL must be present: without it, trim throws NullPointerException and parsing ends.
            final String url = attributes.getValue("URL").trim();
            this.currentChannel.setUrl(url);
            final String previewUrl = attributes.getValue("PreviewURL");
            this.currentChannel.setPreviewUrl(previewUrl);
            final String canPlayTimeShifted = attributes.getValue("PLTV");
            this.currentChannel.setPltv(canPlayTimeShifted);
        }
        else if(name.equals("FavoriteChannels")) {
            this.inFavorites = true;
        }
    }

    /**
     * Creates a new parser.
     */
    public ChannelListParser() {
        super();
        this.currentChannel = new Channel();
        this.channels = new ArrayList();
        this.favoriteChannels = new ArrayList();
        this.inFavorites = false;
        this.favoriteText = new StringBuilder();
    }

    /**
     * Linear search where the first match wins. A stored channel without a ChannelID makes
     * getChannelId() null, and equals then throws.
     */
    private Channel findChannel(final String id) {
        final Iterator i = this.channels.iterator();
        while(i.hasNext()) {
            final Channel channel = (Channel) i.next();
            if(channel.getChannelId().equals(id)) {
                return channel;
            }
        }
        return null;
    }

    private Channel currentChannel;
    private boolean inFavorites;
    private StringBuilder favoriteText;
}
