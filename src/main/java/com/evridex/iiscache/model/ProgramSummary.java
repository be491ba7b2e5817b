/*
 * Carries the short form of a program used in listings: four strings moved as pId, pPosterUrl,
 * pProgramId and pTitle, in the same Cod namespace as Category. readFrom reads them in the order
 * writeTo writes them, and every field has a getter.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public class ProgramSummary implements SoapSerializable, Serializable
{

        /**
         * Sent as pId and kept apart from programId; the two are separate elements, and the code
         * never derives one from the other.
         */
        protected String id;

        /**
         * Passed through as given; the class neither checks nor builds the address.
         */
        protected String posterUrl;

        /**
         * A string here, whereas ProgramInfo keeps its program id as an int.
         */
        protected String programId;

        protected String title;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                writer.writeString("pId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", id);
                writer.writeString("pPosterUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", posterUrl);
                writer.writeString("pProgramId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", programId);
                writer.writeString("pTitle", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", title);
                return writer;
        }

        @Override
        public final String getNamespace()
        {
                return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
        }

        @Override
        public final void readFrom(SoapReader reader) throws IOException, XmlPullParserException
        {
                id = reader.readString("pId");
                posterUrl = reader.readString("pPosterUrl");
                programId = reader.readString("pProgramId");
                title = reader.readString("pTitle");
        }

    public final String getId() {
        return id;
    }

    public final String getPosterUrl() {
        return posterUrl;
    }

    public final String getProgramId() {
        return programId;
    }

    public final String getTitle() {
        return title;
    }
}
