/*
 * Holds the reply to a media request. It carries a result code and message, the dialog, blind and
 * inventory identifiers that MediaRequest also has, skip and duration values, and a list of media
 * items. readFrom fills it from SOAP, reading MediaList entries as TapMediaInfo, and writeTo emits
 * the same sixteen elements in the same name order under one namespace. Callers read the values
 * through getters; there are no setters.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

public final class TapMediaResponse implements SoapSerializable, Serializable {
	
	protected String actionDefined;
	
	protected String advertisementId;
	
	protected String billingType;
	
	protected String blindId;
	
	protected String dialogId;
	
	protected String inventoryItemId;
	
	/**
	 * Text, not boolean, unlike isSkipable. It holds what readString returned for
	 * IsDefaultMediaPlayed, and callers interpret it themselves.
	 */
	protected String isDefaultMediaPlayed;
	
	/**
	 * A real boolean read with readBoolean; the getter isSkipable() shares its name, which Java
	 * allows.
	 */
	protected boolean isSkipable;
	
	/**
	 * Also text rather than boolean, read and written as a string.
	 */
	protected String isUnregisteredUser;
	
	protected int maxDuration;
	
	/**
	 * Raw List of TapMediaInfo items, read and written under the item name TAPMediaInfo, whose
	 * capitalisation differs from the class name.
	 */
	protected List mediaList;
	
	protected int nTrip;
	
	protected int resultCode;
	
	protected String resultMessage;
	
	protected String rewardAmount;
	
	protected int skipBeginTime;

	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeString("ActionDefined", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", actionDefined);
		soapWriter.writeString("AdvertisementId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", advertisementId);
		soapWriter.writeString("BillingType", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", billingType);
		soapWriter.writeString("BlindId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", blindId);
		soapWriter.writeString("DialogId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", dialogId);
		soapWriter.writeString("InventoryItemId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", inventoryItemId);
		soapWriter.writeString("IsDefaultMediaPlayed", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", isDefaultMediaPlayed);
		soapWriter.writeBoolean("IsSkipable", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", isSkipable);
		soapWriter.writeString("IsUnregisteredUser", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", isUnregisteredUser);
		soapWriter.writeInt("MaxDuration", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", maxDuration);
		soapWriter.writeArray("MediaList", "TAPMediaInfo", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", mediaList);
		soapWriter.writeInt("NTrip", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", nTrip);
		soapWriter.writeInt("ResultCode", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", resultCode);
		soapWriter.writeString("ResultMessage", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", resultMessage);
		soapWriter.writeString("RewardAmount", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", rewardAmount);
		soapWriter.writeInt("SkipBeginTime", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", skipBeginTime);
		return soapWriter;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/TAPProtocol.Media";
	}

	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
		actionDefined = soapReader.readString("ActionDefined");
		advertisementId = soapReader.readString("AdvertisementId");
		billingType = soapReader.readString("BillingType");
		blindId = soapReader.readString("BlindId");
		dialogId = soapReader.readString("DialogId");
		inventoryItemId = soapReader.readString("InventoryItemId");
		isDefaultMediaPlayed = soapReader.readString("IsDefaultMediaPlayed");
		isSkipable = soapReader.readBoolean("IsSkipable");
		isUnregisteredUser = soapReader.readString("IsUnregisteredUser");
		maxDuration = soapReader.readInt("MaxDuration");
		// Each MediaList item is read as a TapMediaInfo, and the item name must stay TAPMediaInfo
		// on both the read and the write side.
		mediaList = soapReader.readArray("MediaList", "TAPMediaInfo", TapMediaInfo.class);
		nTrip = soapReader.readInt("NTrip");
		resultCode = soapReader.readInt("ResultCode");
		resultMessage = soapReader.readString("ResultMessage");
		rewardAmount = soapReader.readString("RewardAmount");
		skipBeginTime = soapReader.readInt("SkipBeginTime");
	}
	
	public final String getDialogId() {
		return dialogId;
	}

	public final boolean isSkipable() {
		return isSkipable;
	}

	public final int getMaxDuration() {
		return maxDuration;
	}

	/**
	 * Returns the stored list itself, so a caller that edits it changes this response and what
	 * writeTo would emit.
	 */
	public final List getMediaList() {
		return mediaList;
	}

	public final int getNTrip() {
		return nTrip;
	}

	/**
	 * Like the other int getters, this returns 0 until readFrom has run, since int fields start at
	 * zero.
	 */
	public final int getSkipBeginTime() {
		return skipBeginTime;
	}

}
