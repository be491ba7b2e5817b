/*
 * Holds a list of reminders and an EpgResultCode after the base error fields, in the Epg
 * namespace. writeTo and readFrom both go base fields, the ReminderList array of Reminder items,
 * then ReturnResult.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ReminderListResponse extends BaseResponse implements SoapSerializable,Serializable {

	protected List reminderList;
	protected EpgResultCode returnResult;
	
	
	@Override
	public final SoapWriter writeTo(SoapWriter writer) {
		super.writeTo(writer);
		writer.writeArray("ReminderList", "Reminder", this.getNamespace(), reminderList);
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
		// Items come back as Reminder objects. The result code is parsed afterwards with valueOf,
		// which throws on null or unknown text.
		reminderList = reader.readArray("ReminderList", "Reminder", Reminder.class);
		returnResult = EpgResultCode.valueOf(reader.readText("ReturnResult"));
	}

	public final List getReminderList() {
		return reminderList;
	}

	public final EpgResultCode getReturnResult() {
		return returnResult;
	}
	
	

}
