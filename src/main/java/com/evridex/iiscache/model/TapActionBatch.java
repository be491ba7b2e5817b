/*
 * A batch of TAP actions with an outcome and error details, converted to and from SOAP XML in the
 * TAPProtocol.Action data-contract namespace. Both methods handle ActionList, ActionResult,
 * ErrorCode and ErrorText in that order. TapActionResponse holds one of these as its Action
 * element.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class TapActionBatch implements SoapSerializable, Serializable {
  /**
   * Raw list. After readFrom it holds TapAction objects built from TAPAction items.
   */
  protected List actionList;
  protected ActionResult actionResult;
  protected int errorCode;
  protected String errorText;

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    writer.writeArray("ActionList", "TAPAction", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action",
        actionList);
    writer.writeEnum("ActionResult", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", actionResult);
    writer.writeInt("ErrorCode", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", errorCode);
    writer.writeString("ErrorText", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", errorText);
    return writer;
  }

  /**
   * Returns the namespace.
   * 
   * @return The namespace.
   */

  @Override
  public final String getNamespace() {
    return "http://schemas.datacontract.org/2004/07/TAPProtocol.Action";
  }

  /**
   * Populates the object with the SOAP response.
   *
   * @param reader The SOAP reader.
   */

  @Override
  public final void readFrom(SoapReader reader)
      throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
    // TapAction.class lets the reader create one instance per TAPAction item and call its
    // readFrom.
    actionList = reader.readArray("ActionList", "TAPAction", TapAction.class);
    // The text must be SUCCESS or NO_ACTION exactly. Any other value makes valueOf throw, and the
    // error fields are left unread.
    actionResult = ActionResult.valueOf(reader.readText("ActionResult"));
    errorCode = reader.readInt("ErrorCode");
    errorText = reader.readString("ErrorText");
  }

  public final List getActionList() {
    return actionList;
  }

}
