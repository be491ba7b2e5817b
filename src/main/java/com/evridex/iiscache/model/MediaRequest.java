/*
 * Builds the outgoing media request. A caller fills it through the eleven-argument constructor,
 * and writeTo serializes each scalar field as a named element and dynaParams as a list of
 * key-value items, all under one namespace. readFrom does the reverse for a received copy,
 * rebuilding the list from items typed as ArrayKeyValue. The class is final, so subclassing cannot
 * extend the element set.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

public final class MediaRequest implements SoapSerializable, Serializable {
	
	protected String billingType;
	
	protected String blindId;
	
	protected int clientType;
	
	protected String content;
	
	protected String dialogId;
	
	/**
	 * Raw List whose items are written and read under the item name KeyValueOfstringstring; on
	 * read, each item is typed as ArrayKeyValue.
	 */
	protected List dynaParams;
	
	protected String inventoryItemId;
	
	protected String inventoryName;
	
	protected String keyword;
	
	protected String mediaLength;
	
	protected String publisherId;
	
	/**
	 * Leaves every field null or 0 until readFrom fills it.
	 */
	public MediaRequest() {
		
	}

	/**
	 * The arguments follow the element order of writeTo, with dynaParams last, not the order the
	 * fields are declared in. The list is stored as given, not copied, so later changes by the
	 * caller show up in what is written.
	 */
	public MediaRequest(String billingType, String blindId, int clientType, String content, String dialogId, String inventoryItemId, String inventoryName, String keyword, String mediaLength, String publisherId, List dynaParams) {
		super();
		this.billingType = billingType;
		this.blindId = blindId;
		this.clientType = clientType;
		this.content = content;
		this.dialogId = dialogId;
		this.inventoryItemId = inventoryItemId;
		this.inventoryName = inventoryName;
		this.keyword = keyword;
		this.mediaLength = mediaLength;
		this.publisherId = publisherId;
		this.dynaParams = dynaParams;
	}

	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeString("BillingType", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", billingType);
		soapWriter.writeString("BlindId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", blindId);
		soapWriter.writeInt("ClientType", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", clientType);
		soapWriter.writeString("Content", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", content);
		soapWriter.writeString("DialogId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", dialogId);
		soapWriter.writeString("InventoryItemId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", inventoryItemId);
		soapWriter.writeString("InventoryName", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", inventoryName);
		soapWriter.writeString("Keyword", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", keyword);
		soapWriter.writeString("MediaLength", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", mediaLength);
		soapWriter.writeString("PublisherId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", publisherId);
		// Last in the sequence, consistent with ordinal name order, where the lowercase dynaParams
		// sorts after every capitalised name.
		soapWriter.writeArray("dynaParams", "KeyValueOfstringstring", "http://schemas.datacontract.org/2004/07/TAPProtocol.Media", dynaParams);
		return soapWriter;
	}

	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/TAPProtocol.Media";
	}

	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
		billingType = soapReader.readString("BillingType");
		blindId = soapReader.readString("BlindId");
		clientType = soapReader.readInt("ClientType");
		content = soapReader.readString("Content");
		dialogId = soapReader.readString("DialogId");
		inventoryItemId = soapReader.readString("InventoryItemId");
		inventoryName = soapReader.readString("InventoryName");
		keyword = soapReader.readString("Keyword");
		mediaLength = soapReader.readString("MediaLength");
		publisherId = soapReader.readString("PublisherId");
		dynaParams = soapReader.readArray("dynaParams", "KeyValueOfstringstring", ArrayKeyValue.class);
	}

}
