/*
 * Holds one brief program entry as an EpgEntry plus an EpgResultCode after the base error fields,
 * in the Epg namespace. The sequence is base fields, BriefProgramInfo, then ReturnResult on both
 * write and read.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ProgramInfoResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected EpgEntry briefProgramInfo;
	protected EpgResultCode returnResult;

	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeObject("BriefProgramInfo", this.getNamespace(), briefProgramInfo);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException{
		super.readFrom(reader);
		// A new EpgEntry is handed to readObject to fill and then cast back; this is the
		// single-entry counterpart of the list read in BriefProgramInfoListResponse.
		briefProgramInfo = (EpgEntry) reader.readObject(new EpgEntry());
		returnResult = EpgResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final EpgEntry getBriefProgramInfo() {
		return briefProgramInfo;
	}

	public final EpgResultCode getReturnResult() {
		return returnResult;
	}
	
	
	

}
