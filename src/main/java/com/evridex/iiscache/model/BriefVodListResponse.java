/*
 * Holds a Cod response made of a result code and a list of brief VOD entries, after the base error
 * fields. Writing and reading follow the same order (base fields, ReturnResult, then the array),
 * and the element names match on both sides, including the lower-case briefVodInfoList wrapper.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class BriefVodListResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected CodResult returnResult;
	protected List briefVodInfoList;
	

	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		writer.writeArray("briefVodInfoList","BriefVodInformation", this.getNamespace(), briefVodInfoList);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException {
		super.readFrom(reader);
		returnResult = CodResult.valueOf(reader.readText("ReturnResult"));
		// Items are read as ProgramSummary objects under the BriefVodInformation item name, the
		// same name writeTo uses.
		briefVodInfoList = reader.readArray("briefVodInfoList", "BriefVodInformation", ProgramSummary.class);	
	}

	public final CodResult getReturnResult() {
		return returnResult;
	}

	public final List getBriefVodInfoList() {
		return briefVodInfoList;
	}
	
	
	

}
