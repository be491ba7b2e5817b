/*
 * Holds a Cod category listing made of a result code and a list of Category items, after the base
 * error fields. Both directions use the same sequence (base fields, ReturnResult, then the
 * cCategories array whose items are named Categories), so the writer's output lines up with what
 * readFrom expects.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class CategoriesResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected CodResult returnResult;
	protected List categories;
	

	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		writer.writeArray("cCategories","Categories", this.getNamespace(), categories);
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
		// The array is rebuilt as Category objects, and the wrapper and item names must stay
		// identical to those in writeTo.
		categories = reader.readArray("cCategories", "Categories", Category.class);
	}

	public final CodResult getReturnResult() {
		return returnResult;
	}

	public final List getCategories() {
		return categories;
	}

}
