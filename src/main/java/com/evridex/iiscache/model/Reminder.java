/*
 * Describes a program reminder made of an alarm time, a channel, a program id, a start time and a
 * title, kept in the Epg namespace. It is not a response type and carries no error fields. writeTo
 * and readFrom handle the six fields in the same order with matching element names, such as
 * ChannelID and ProgramID.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class Reminder implements SoapSerializable, Serializable {

	protected int alarmTime;
	protected long channelId;
	protected String channelName;
	protected String programId;
	protected Date programTime;
	protected String programTitle;
	
	
	/**
	 * Leaves every field at its default, 0 or null, until readFrom or the other constructor fills
	 * them.
	 */
	public Reminder() {
	}
	
	public Reminder(int alarmTime, long channelId, String channelName, String programId, Date programTime, String programTitle) {
		
		this.alarmTime = alarmTime;
		this.channelId = channelId;
		this.channelName = channelName;
		this.programId = programId;
		// The Date reference is stored as given, so later changes to the caller's Date object show
		// through getProgramTime.
		this.programTime = programTime;
		this.programTitle = programTitle;

	}

	@Override
	public final SoapWriter writeTo(SoapWriter writer){
		writer.writeInt("AlarmTime", this.getNamespace(), alarmTime);
		writer.writeLong("ChannelID", this.getNamespace(), channelId);
		writer.writeString("ChannelName", this.getNamespace(), channelName);
		writer.writeString("ProgramID", this.getNamespace(), programId);
		writer.writeDate("ProgramTime", this.getNamespace(), programTime);
		writer.writeString("ProgramTitle", this.getNamespace(), programTitle);
		return writer;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Epg";
	}

	@Override
	public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException {
		this.alarmTime = reader.readInt("AlarmTime");
		this.channelId = reader.readLong("ChannelID");
		this.channelName = reader.readString("ChannelName");
		this.programId = reader.readString("ProgramID");
		this.programTime = reader.readDate("ProgramTime");
		this.programTitle = reader.readString("ProgramTitle");
	}

	public final int getAlarmTime() {
		return alarmTime;
	}

	public final long getChannelId() {
		return channelId;
	}

	public final String getChannelName() {
		return channelName;
	}

	public final String getProgramId() {
		return programId;
	}

	public final Date getProgramTime() {
		return programTime;
	}

	public final String getProgramTitle() {
		return programTitle;
	}
}
