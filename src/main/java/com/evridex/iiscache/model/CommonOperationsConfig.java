/*
 * Describes one language entry of the client configuration and is read as an item of
 * ClientConfiguration's language list. Each int value travels with a boolean Specified flag, which
 * is written and read as its own element. Nothing in this class checks the flag when handling the
 * value. The field names match the wire element names exactly, and readFrom reads them in the
 * order writeTo writes them.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class CommonOperationsConfig implements SoapSerializable, Serializable
{

        protected int clientDefaultField;

        /**
         * Written and read right after clientDefaultField; the class sets the two independently,
         * so keep them adjacent if the order is changed.
         */
        protected boolean clientDefaultFieldSpecified;

        protected int languageIdField;

        /**
         * Same pairing, for languageIdField; no getter exposes this flag.
         */
        protected boolean languageIdFieldSpecified;

        protected String languageLocaleField;

        protected String languageNameField;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                writer.writeInt("clientDefaultField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", clientDefaultField);
                writer.writeBoolean("clientDefaultFieldSpecified", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", clientDefaultFieldSpecified);
                writer.writeInt("languageIdField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", languageIdField);
                writer.writeBoolean("languageIdFieldSpecified", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", languageIdFieldSpecified);
                // Locale and name are plain strings with no Specified partner, so a null here is
                // passed straight to writeString.
                writer.writeString("languageLocaleField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", languageLocaleField);
                writer.writeString("languageNameField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", languageNameField);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                clientDefaultField = reader.readInt("clientDefaultField");
                clientDefaultFieldSpecified = reader.readBoolean("clientDefaultFieldSpecified");
                languageIdField = reader.readInt("languageIdField");
                languageIdFieldSpecified = reader.readBoolean("languageIdFieldSpecified");
                languageLocaleField = reader.readString("languageLocaleField");
                languageNameField = reader.readString("languageNameField");
        }

    /**
     * Getters cover the client default value, its flag and the language id; the locale, the name
     * and the language id flag can be reached only from the package.
     */
    public final int getClientDefaultField() {
        return clientDefaultField;
    }

    public final boolean isClientDefaultFieldSpecified() {
        return clientDefaultFieldSpecified;
    }

    public final int getLanguageIdField() {
        return languageIdField;
    }
}
