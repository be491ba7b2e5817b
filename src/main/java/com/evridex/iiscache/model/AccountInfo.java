/*
 * Account details returned by a login call, converted to and from SOAP XML. writeTo first emits
 * the BaseResponse fields, then each field of this class as its own element in the Auth
 * data-contract namespace. readFrom restores them in the same sequence, so a new field has to be
 * added at the matching position in both methods. The location is handled as a nested SOAP object,
 * the channel list as a repeated element array, and the login result is parsed from its text by
 * LoginResult.valueOf.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

/**
 * The class is final, so no subclass can add elements after VnoID or change the order both methods
 * rely on.
 */
public final class AccountInfo extends BaseResponse implements SoapSerializable, Serializable {
  protected String accountId;
  protected String accountServiceId;
  protected String codHomeCategoryId;
  protected String campaignText;
  protected String channelXml;
  protected Date deactivationTime;
  protected LocationInfo location;
  protected String primaryPop;
  protected String promotionCode;
  /**
   * Stored as an enum, so the Result text on the wire must spell a LoginResult constant name
   * exactly, including case.
   */
  protected LoginResult result;
  protected String secondaryPop;
  protected Date serverTime;
  protected int status;
  protected boolean tapEnabled;
  /**
   * Raw list. After readFrom it holds ChannelAdInfo objects built from ThematicChannel items, and
   * writeTo writes each entry back under that same item name.
   */
  protected List thematicChannels;
  protected String token;
  protected boolean useToken;
  protected String userId;

  protected int vnoId;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    // The base class writes its elements before any of this class's, and readFrom reads them first
    // as well, so both directions follow the same layout.
    super.writeTo(writer);
    writer.writeString("AccountID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        accountId);
    writer.writeString("AccountServiceID",
        "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", accountServiceId);
    writer.writeString("CODHomeCategoryID",
        "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", codHomeCategoryId);
    writer.writeString("CampaignText", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        campaignText);
    writer.writeString("ChannelXML", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        channelXml);
    writer.writeDate("DeactivationTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        deactivationTime);
    writer.writeObject("Location", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        location);
    writer.writeString("PrimaryPOP", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        primaryPop);
    writer.writeString("PromotionCode", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        promotionCode);
    // Enum fields use writeEnum, while readFrom reads them back as plain text and converts that
    // text with valueOf.
    writer.writeEnum("Result", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", result);
    writer.writeString("SecondaryPOP", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        secondaryPop);
    writer.writeDate("ServerTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        serverTime);
    writer.writeInt("Status", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", status);
    writer.writeBoolean("TAPEnabled", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        tapEnabled);
    // Two element names are passed: ThematicChannels wraps the list, and ThematicChannel names
    // each entry inside it.
    writer.writeArray("ThematicChannels", "ThematicChannel",
        "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", thematicChannels);
    writer.writeString("Token", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", token);
    writer.writeBoolean("UseToken", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth",
        useToken);
    writer.writeString("UserID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", userId);
    writer.writeInt("VnoID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", vnoId);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    // This is the same string that writeTo passes for every element, so a change here also has to
    // be made in each of those calls.
    return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader)
      throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    // The inherited fields must be consumed before AccountID, matching the order writeTo used.
    super.readFrom(reader);
    accountId = reader.readString("AccountID");
    accountServiceId = reader.readString("AccountServiceID");
    codHomeCategoryId = reader.readString("CODHomeCategoryID");
    campaignText = reader.readString("CampaignText");
    channelXml = reader.readString("ChannelXML");
    deactivationTime = reader.readDate("DeactivationTime");
    // A new LocationInfo is handed to the reader to be populated, and the returned object is cast
    // back to LocationInfo.
    location = (LocationInfo) reader.readObject(new LocationInfo());
    primaryPop = reader.readString("PrimaryPOP");
    promotionCode = reader.readString("PromotionCode");
    // Enum.valueOf throws IllegalArgumentException when the text matches no LoginResult constant
    // and NullPointerException when the text is null. Either case stops readFrom here and leaves
    // every later field unset.
    result = LoginResult.valueOf(reader.readText("Result"));
    secondaryPop = reader.readString("SecondaryPOP");
    serverTime = reader.readDate("ServerTime");
    status = reader.readInt("Status");
    tapEnabled = reader.readBoolean("TAPEnabled");
    // The element class is passed so the reader can create one ChannelAdInfo per ThematicChannel
    // item. This reflective creation is where the declared IllegalAccessException and
    // InstantiationException come from.
    thematicChannels = reader.readArray("ThematicChannels", "ThematicChannel", ChannelAdInfo.class);
    token = reader.readString("Token");
    useToken = reader.readBoolean("UseToken");
    userId = reader.readString("UserID");
    vnoId = reader.readInt("VnoID");
  }

  public final String getAccountId() {
    return accountId;
  }

  public final String getAccountServiceId() {
    return accountServiceId;
  }

  public final String getCodHomeCategoryId() {
    return codHomeCategoryId;
  }

  public final String getChannelXml() {
    return channelXml;
  }

  public final String getPrimaryPop() {
    return primaryPop;
  }

  public final LoginResult getResult() {
    return result;
  }

  public final String getSecondaryPop() {
    return secondaryPop;
  }

  public final boolean isTapEnabled() {
    return tapEnabled;
  }

  public final String getToken() {
    return token;
  }

  public final boolean isUseToken() {
    return useToken;
  }

  public final String getUserId() {
    return userId;
  }

  public final int getVnoId() {
    return vnoId;
  }

}
