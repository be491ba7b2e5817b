/*
 * Playback position of a media item within a dialog, converted to and from SOAP XML in the
 * TAPProtocol.Action data-contract namespace. It can be built empty and filled by readFrom, or
 * created with all three values for writeTo. Both methods use the sequence DialogId, MediaId,
 * Position.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class MediaPosition implements SoapSerializable, Serializable {
  protected String dialogId;
  protected String mediaId;
  protected long position;

  /**
   * Leaves both strings null and the position at 0 until readFrom assigns them.
   */
  public MediaPosition() {
    super();
  }

  /**
   * Stores the arguments as given, with no checks, so null ids are written exactly as passed.
   */
  public MediaPosition(String dialogId, String mediaId, long position) {
    this.dialogId = dialogId;
    this.mediaId = mediaId;
    this.position = position;
  }

  @Override
  public final SoapWriter writeTo(SoapWriter writer) {
    writer.writeString("DialogId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", dialogId);
    writer.writeString("MediaId", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", mediaId);
    // Position is written as a long and read back with readLong, so it keeps its full 64-bit
    // range.
    writer.writeLong("Position", "http://schemas.datacontract.org/2004/07/TAPProtocol.Action", position);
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
  public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException {
    // Only scalar reads happen here, which is why this readFrom does not declare the reflective
    // exceptions that the nested-object readers do.
    dialogId = reader.readString("DialogId");
    mediaId = reader.readString("MediaId");
    position = reader.readLong("Position");
  }
}
