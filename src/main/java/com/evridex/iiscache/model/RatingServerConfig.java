/*
 * Holds the rating-server settings nested inside ClientConfiguration: six int timing and retry
 * values, the server address and two on/off flags. Each wire element is the Java field name plus a
 * Field suffix, all in the CommonOperationsService namespace. For example,
 * btvRatingPostPeriodInMins travels as btvRatingPostPeriodInMinsField. readFrom reads the elements
 * in the same order writeTo writes them.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class RatingServerConfig implements SoapSerializable, Serializable
{

        /**
         * The period values are plain ints; the class stores what readInt returns and applies no
         * unit conversion or range check.
         */
        protected int btvRatingPostPeriodInMins;

        protected int codRatingPostPeriodInMins;

        protected int perfRatingLogPeriodInMins;

        protected int perfRatingPostPeriodInMins;

        /**
         * The only value whose name gives seconds rather than minutes; the class does no
         * conversion, so anything combining it with the period fields must handle the units.
         */
        protected int randomDiffInSecs;

        /**
         * Taken as read; nothing here rejects 0 or a negative count.
         */
        protected int ratingRetryCount;

        /**
         * May be null; writeString receives it unchanged.
         */
        protected String ratingServerURL;

        /**
         * The two flags are independent; neither read nor write checks that they agree, so both
         * may be true at once.
         */
        protected boolean useOldRatingServer;

        protected boolean useRatingServer;

        @Override
        public final SoapWriter writeTo(SoapWriter writer)
        {
                writer.writeInt("btvRatingPostPeriodInMinsField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", btvRatingPostPeriodInMins);
                writer.writeInt("codRatingPostPeriodInMinsField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", codRatingPostPeriodInMins);
                writer.writeInt("perfRatingLogPeriodInMinsField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", perfRatingLogPeriodInMins);
                writer.writeInt("perfRatingPostPeriodInMinsField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", perfRatingPostPeriodInMins);
                writer.writeInt("randomDiffInSecsField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", randomDiffInSecs);
                writer.writeInt("ratingRetryCountField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", ratingRetryCount);
                writer.writeString("ratingServerURLField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", ratingServerURL);
                // The old-server flag is written before the general one, and readFrom follows the
                // same order.
                writer.writeBoolean("useOldRatingServerField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", useOldRatingServer);
                writer.writeBoolean("useRatingServerField", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.CommonOperationsService", useRatingServer);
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
                btvRatingPostPeriodInMins = reader.readInt("btvRatingPostPeriodInMinsField");
                codRatingPostPeriodInMins = reader.readInt("codRatingPostPeriodInMinsField");
                perfRatingLogPeriodInMins = reader.readInt("perfRatingLogPeriodInMinsField");
                perfRatingPostPeriodInMins = reader.readInt("perfRatingPostPeriodInMinsField");
                randomDiffInSecs = reader.readInt("randomDiffInSecsField");
                ratingRetryCount = reader.readInt("ratingRetryCountField");
                ratingServerURL = reader.readString("ratingServerURLField");
                useOldRatingServer = reader.readBoolean("useOldRatingServerField");
                useRatingServer = reader.readBoolean("useRatingServerField");
        }

    /**
     * Getters exist for the btv and cod periods, the random difference, the retry count and the
     * URL; the two perf periods and both flags have none.
     */
    public final int getBtvRatingPostPeriodInMins() {
        return btvRatingPostPeriodInMins;
    }

    public final int getCodRatingPostPeriodInMins() {
        return codRatingPostPeriodInMins;
    }

    public final int getRandomDiffInSecs() {
        return randomDiffInSecs;
    }

    public final int getRatingRetryCount() {
        return ratingRetryCount;
    }

    public final String getRatingServerURL() {
        return ratingServerURL;
    }
}
