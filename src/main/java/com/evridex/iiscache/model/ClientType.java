/*
 * Pairs a numeric client type id with its name and moves both over SOAP as ClientTypeId and
 * ClientTypeName in the Auth namespace.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ClientType implements SoapSerializable, Serializable
{

        protected int clientTypeId;

        protected String clientTypeName;

        /**
         * Leaves the id at 0 and the name null until readFrom fills them.
         */
        public ClientType() {}
   
        public ClientType(int id, String name) {
            this.clientTypeId = id;
            this.clientTypeName = name;
        }
        
        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                // The id goes out as an int element and is read back with readInt, so it stays
                // numeric on both sides.
                writer.writeInt("ClientTypeId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", clientTypeId);
                writer.writeString("ClientTypeName", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth", clientTypeName);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Auth";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                clientTypeId = reader.readInt("ClientTypeId");
                clientTypeName = reader.readString("ClientTypeName");
        }

    /**
     * Only the id has a getter; the name can be reached only through the field, from within the
     * package.
     */
    public final int getClientTypeId() {
        return clientTypeId;
    }
}
