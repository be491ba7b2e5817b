/*
 * Describes one media item (ID, length, display colours and font, and several paths) and moves it
 * through SOAP. writeTo emits eight string elements in name order under one namespace, and
 * readFrom reads them back in the same order. TapMediaResponse reads its MediaList entries as this
 * class, so each list item is filled by readFrom.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

public class TapMediaInfo implements SoapSerializable, Serializable {

	protected String backgroundColor;
	
	protected String fontColor;
	
	protected String fontName;
	
	protected String mediaId;
	
	/**
	 * Kept as text, like every field here, so this class never parses the length as a number.
	 */
	protected String mediaLength;
	
	protected String mediaPath;
	
	protected String publishedPath;
	
	/**
	 * Distinct from mediaPath and publishedPath; of the three paths, only this one has a getter.
	 */
	protected String realMediaPath;
	
	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeString("BackgroundColor", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", backgroundColor);
		soapWriter.writeString("FontColor", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", fontColor);
		soapWriter.writeString("FontName", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", fontName);
		soapWriter.writeString("MediaId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", mediaId);
		soapWriter.writeString("MediaLength", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", mediaLength);
		soapWriter.writeString("MediaPath", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", mediaPath);
		soapWriter.writeString("PublishedPath", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", publishedPath);
		soapWriter.writeString("RealMediaPath", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model", realMediaPath);
		return soapWriter;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/TAPProtocol.Media.Model";
	}

	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, XmlPullParserException {
		backgroundColor = soapReader.readString("BackgroundColor");
		fontColor = soapReader.readString("FontColor");
		fontName = soapReader.readString("FontName");
		mediaId = soapReader.readString("MediaId");
		mediaLength = soapReader.readString("MediaLength");
		mediaPath = soapReader.readString("MediaPath");
		publishedPath = soapReader.readString("PublishedPath");
		realMediaPath = soapReader.readString("RealMediaPath");
	}

	/**
	 * Only the ID and the real path have getters. The other six fields are reachable only from
	 * this package or a subclass.
	 */
	public final String getMediaId() {
		return mediaId;
	}
	

	public final String getRealMediaPath() {
		return realMediaPath;
	}

}
