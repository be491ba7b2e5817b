/*
 * Carries one string pair, written as Key and Value elements in the Serialization/Arrays namespace
 * and read back by the same names; each readFrom call overwrites both fields.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class ArrayKeyValue implements SoapSerializable, Serializable
{

        protected String key;

        protected String value;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                // The element names are capitalized here, unlike KeyValue, which uses lower-case
                // key and value in a different namespace.
                writer.writeString("Key", "http://schemas.microsoft.com/2003/10/Serialization/Arrays", key);
                writer.writeString("Value", "http://schemas.microsoft.com/2003/10/Serialization/Arrays", value);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                key = reader.readString("Key");
                value = reader.readString("Value");
        }
}
