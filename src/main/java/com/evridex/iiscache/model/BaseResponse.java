/*
 * Carries the error fields shared by the service's response types and moves them to and from SOAP
 * through the SoapWriter and SoapReader it is handed. Response classes extending it call writeTo
 * and readFrom here first and then handle their own elements, so ErrorMessage and HasError come
 * ahead of the subclass fields in both directions.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class BaseResponse implements SoapSerializable,Serializable{

	protected String errorMessage;
	protected boolean hasError;

	// Common fields always use the Commons namespace, even when a subclass overrides getNamespace()
	@Override	
	public SoapWriter writeTo(SoapWriter writer) {
		writer.writeString("ErrorMessage", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", errorMessage);
		writer.writeBoolean("HasError", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", hasError);
		return writer;
	}

	@Override	
	public String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons";
	}

	@Override
	public void readFrom(SoapReader reader) throws IOException,IllegalAccessException, InstantiationException, XmlPullParserException {
		// Reading looks elements up by name alone, with no namespace argument, unlike writeTo, and
		// overwrites any values already held.
		errorMessage = reader.readString("ErrorMessage");
		hasError = reader.readBoolean("HasError");
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final boolean getHasError() {
		return hasError;
	}
}
