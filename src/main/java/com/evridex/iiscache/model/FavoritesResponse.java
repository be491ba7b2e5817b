/*
 * Holds a Cod favorites response made of a result code and a list of favorite items, after the
 * base error fields. Writing and reading both go base fields, ReturnResult, then the cFavorites
 * array with VideoOnDemand items, in the Cod namespace.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class FavoritesResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected CodResult returnResult;
	protected List favorites;
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		writer.writeArray("cFavorites","VideoOnDemand", this.getNamespace(), favorites);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException {
		super.readFrom(reader);
		// valueOf throws on null or unknown text, so an unexpected result string stops the read
		// before the favorites list is parsed.
		returnResult = CodResult.valueOf(reader.readText("ReturnResult"));
		favorites = reader.readArray("cFavorites", "VideoOnDemand", CodContentInfo.class);
	}

	public final CodResult getReturnResult() {
		return returnResult;
	}

	public final List getFavorites() {
		return favorites;
	}
	

}
