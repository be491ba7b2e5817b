/*
 * Carries one channel's ad mode and numeric ID through SOAP: writeTo emits the two elements under
 * one namespace, and readFrom fills the fields back in the same order.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelAdInfo implements SoapSerializable, Serializable {
	
	protected AdType adMode;
	
	protected long channelId;
	
	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeEnum("AdMode", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model", adMode);
		soapWriter.writeLong("ChannelID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model", channelId);
		return soapWriter;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Tap.Model";
	}

	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, XmlPullParserException {
		// The reader returns plain text here. AdType.valueOf converts it, so the text must match a
		// constant name exactly, including case.
		adMode = AdType.valueOf(soapReader.readText("AdMode"));
		channelId = soapReader.readLong("ChannelID");
	}
	
	

}
