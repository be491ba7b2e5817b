/*
 * Holds a detailed ProgramInfo and an EpgResultCode after the base error fields, using the Epg
 * namespace. Both directions go base fields, ProgramInfo, then ReturnResult.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ProgramInfoDetailResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected ProgramInfo programInfo;
	protected EpgResultCode returnResult;
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeObject("ProgramInfo", this.getNamespace(), programInfo);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException {
		super.readFrom(reader);
		// readObject fills the fresh ProgramInfo passed in, and its result is cast back. No
		// element name is passed here, while writeTo names the element ProgramInfo.
		programInfo = (ProgramInfo) reader.readObject(new ProgramInfo());
		returnResult = EpgResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final ProgramInfo getProgramInfo() {
		return programInfo;
	}

	public final EpgResultCode getReturnResult() {
		return returnResult;
	}
	
	
	

}
