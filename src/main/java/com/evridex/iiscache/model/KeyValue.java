/*
 * Carries one string pair for ClientConfiguration's configuration list, written as lower-case key
 * and value elements in the Commons namespace and read back by the same names.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class KeyValue implements SoapSerializable, Serializable
{

        protected String key;

        protected String value;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                // These element names differ from ArrayKeyValue's Key and Value, so the two
                // classes cannot stand in for each other on the wire.
                writer.writeString("key", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", key);
                writer.writeString("value", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", value);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                // readFrom replaces both fields, so a reused instance keeps nothing of its earlier
                // pair.
                key = reader.readString("key");
                value = reader.readString("value");
        }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }
}
