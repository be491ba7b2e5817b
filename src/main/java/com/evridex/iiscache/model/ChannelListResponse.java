/*
 * Holds a Btv channel list response made of channel IDs plus a ChannelResultCode, after the base
 * error fields. writeTo and readFrom handle the base part first, then the ChannelIds array, then
 * ReturnResult, all in the Btv namespace.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ChannelListResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected List channelIds;
	protected ChannelResultCode returnResult;


	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeArray("ChannelIds", "long", this.getNamespace(), channelIds);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Btv";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException {
		super.readFrom(reader);
		// IDs are read as Long objects under the long item name, so the raw list holds boxed
		// values rather than primitives.
		channelIds = reader.readArray("ChannelIds", "long", Long.class);
		returnResult = ChannelResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final List getChannelIds() {
		return channelIds;
	}

	public final ChannelResultCode getReturnResult() {
		return returnResult;
	}

}
