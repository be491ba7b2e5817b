/*
 * Holds the client settings fetched over SOAP: a list of language entries, one rating-server block
 * and a list of key/value settings. writeTo and readFrom walk these three in the same order. The
 * nested items are handed to CommonOperationsConfig, RatingServerConfig and KeyValue, which write
 * and read their own children.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ClientConfiguration implements SoapSerializable, Serializable
{

        /** List of CommonOperationsConfig entries. */
        protected List languageInfos;

        /**
         * Filled by readFrom and exposed through its getter; it stays null until readFrom has run.
         */
        protected RatingServerConfig ratingServerConfig;

        /** List of KeyValue entries. */
        protected List configObjects;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                writer.writeArray("LanguageInfoList", "languageInfo", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", languageInfos);
                // The wrapper element sits in the Commons namespace, while the fields inside it
                // come from RatingServerConfig.writeTo in the CommonOperationsService namespace.
                writer.writeObject("RatingServerConfig", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", ratingServerConfig);
                writer.writeArray("SimpleConfigurationList", "ConfigObject", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons", configObjects);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Commons";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException
        {
                languageInfos = reader.readArray("LanguageInfoList", "languageInfo", CommonOperationsConfig.class);
                // A fresh instance is handed to readObject, and the returned object is cast back;
                // the cast relies on readObject returning that same type.
                ratingServerConfig = (RatingServerConfig) reader.readObject(new RatingServerConfig());
                configObjects = reader.readArray("SimpleConfigurationList", "ConfigObject", KeyValue.class);
        }

    public final List getLanguageInfos() {
        return languageInfos;
    }

    public final RatingServerConfig getRatingServerConfig() {
        return ratingServerConfig;
    }

    public final List getConfigObjects() {
        return configObjects;
    }
}
