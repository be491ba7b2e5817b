/*
 * Reports a playback position, a Cod result code and a PlaybackState, after the base error fields.
 * writeTo and readFrom use the same sequence (base fields, Position, ReturnResult, State) in the
 * Cod namespace, so each element is handled at the same point on both sides.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class PlaybackPositionResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected double position;
	protected CodResult returnResult;
	protected PlaybackState state;
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeDouble("Position", this.getNamespace(), position);
		writer.writeEnum("ReturnResult", this.getNamespace(), returnResult);
		writer.writeEnum("State", this.getNamespace(), state);		
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IllegalAccessException, IOException, InstantiationException, XmlPullParserException {
		super.readFrom(reader);
		// Position is read as a double first. The two enums after it are parsed with valueOf,
		// which throws on null or unknown text; position is then already set while the later
		// fields keep their earlier values.
		position = reader.readDouble("Position");
		returnResult = CodResult.valueOf(reader.readText("ReturnResult"));
		state = PlaybackState.valueOf(reader.readText("State"));
	}

	public final double getPosition() {
		return position;
	}

	public final CodResult getReturnResult() {
		return returnResult;
	}

	public final PlaybackState getState() {
		return state;
	}


	
}
