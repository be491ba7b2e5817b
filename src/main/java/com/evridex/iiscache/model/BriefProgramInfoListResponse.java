/*
 * Holds an EPG response made of a list of brief program entries plus a result code, layered on the
 * base error fields. Both writeTo and readFrom run the base class first, then the
 * BriefProgramInfoList array in the Epg namespace returned by getNamespace, then ReturnResult, so
 * the two directions stay in step.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class BriefProgramInfoListResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected List briefProgramInfoList;
	protected EpgResultCode returnResult;
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeArray("BriefProgramInfoList", "BriefProgramInformation", this.getNamespace(), briefProgramInfoList);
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
		// Items are built as EpgEntry objects, the same type ProgramInfoResponse holds as a single
		// entry.
		briefProgramInfoList = reader.readArray("BriefProgramInfoList", "BriefProgramInformation", EpgEntry.class);
		returnResult =EpgResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final List getBriefProgramInfoList() {
		return briefProgramInfoList;
	}

	public final EpgResultCode getReturnResult() {
		return returnResult;
	}
	
	

}
