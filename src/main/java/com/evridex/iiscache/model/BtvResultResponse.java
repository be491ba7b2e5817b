/*
 * Wraps a single Btv result code on top of the base error fields, writing and reading the base
 * part first and then the Result element in the Btv namespace.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class BtvResultResponse extends BaseResponse implements SoapSerializable,Serializable{

	protected BtvResultCode result;
	
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeEnum("Result", this.getNamespace(), result);
		return writer;
	}
	
	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Btv";
	}
	

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException  {
		super.readFrom(reader);
		// Enum.valueOf rejects null or unknown text with an exception, so a Result value outside
		// BtvResultCode aborts readFrom.
		result = BtvResultCode.valueOf(reader.readText("Result"));
	}



	public final BtvResultCode getResult() {
		return result;
	}

}
