/*
 * Holds a location id and name, moved over SOAP as ID and Name in the Location.Model namespace;
 * readFrom reads them in the order writeTo writes them.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class LocationInfo implements SoapSerializable, Serializable
{

        /**
         * No constructor or getter sets or exposes these fields, so readFrom is the only way to
         * fill them, and they can be reached only from the package.
         */
        protected int id;

        protected String name;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                // The id is written as an int, so an instance that was never read sends 0.
                writer.writeInt("ID", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Location.Model", id);
                writer.writeString("Name", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Location.Model", name);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Location.Model";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                id = reader.readInt("ID");
                name = reader.readString("Name");
        }
}
