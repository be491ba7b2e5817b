/*
 * Holds one programme-guide slot (channel, programme ID and name, genre, start and end) and moves
 * it through SOAP. writeTo emits the six elements in name order under one namespace, and readFrom
 * reads them back in the same order. Start and end are Date objects written with writeDate and
 * read with readDate, so their text form on the wire is set by those writer and reader methods.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

public class EpgEntry implements SoapSerializable, Serializable {
	
	protected String channelName;
	
	protected Date endTime;
	
	protected String genre;
	
	protected String progId;
	
	protected String progName;
	
	protected Date startTime;

	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeString("ChannelName", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.channelName);
		soapWriter.writeDate("EndTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.endTime);
		soapWriter.writeString("Genre", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.genre);
		// ProgID comes before ProgName because 'I' sorts before 'N', which keeps the elements in
		// name order.
		soapWriter.writeString("ProgID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.progId);
		soapWriter.writeString("ProgName", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.progName);
		soapWriter.writeDate("StartTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg", this.startTime);
		return soapWriter;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg";
	}

	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, XmlPullParserException {
		this.channelName = soapReader.readString("ChannelName");
		this.endTime = soapReader.readDate("EndTime");
		this.genre = soapReader.readString("Genre");
		this.progId = soapReader.readString("ProgID");
		this.progName = soapReader.readString("ProgName");
		this.startTime = soapReader.readDate("StartTime");
	}

	public final String getChannelName() {
		return channelName;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it changes this entry.
	 */
	public final Date getEndTime() {
		return endTime;
	}

	public final String getGenre() {
		return genre;
	}

	public final String getProgId() {
		return progId;
	}

	public final String getProgName() {
		return progName;
	}

	/**
	 * Like getEndTime, this gives the caller the live Date held by this entry.
	 */
	public final Date getStartTime() {
		return startTime;
	}
	
	

}
