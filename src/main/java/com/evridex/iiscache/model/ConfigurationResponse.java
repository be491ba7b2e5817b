/*
 * Holds a client configuration and its result code after the base error fields. Its namespace is
 * the same Commons one the base fields use, so all four elements share it. Both directions go base
 * fields, Configuration, then ReturnResult.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ConfigurationResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected ClientConfiguration configuration;
	protected ConfigurationResultCode returnResult;
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeObject("Configuration", this.getNamespace(), configuration);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException,XmlPullParserException {
		super.readFrom(reader);
		// readObject is given a fresh ClientConfiguration to fill, and its return value is cast
		// back to that type.
		configuration = (ClientConfiguration) reader.readObject(new ClientConfiguration());
		returnResult = ConfigurationResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final ClientConfiguration getConfiguration() {
		return configuration;
	}

	public final ConfigurationResultCode getReturnResult() {
		return returnResult;
	}
	
	

}
