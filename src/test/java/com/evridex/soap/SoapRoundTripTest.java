/*
 * Robolectric tests that write requests with SoapWriter and read them, or literal server replies,
 * back with SoapReader, checking prefixes, value formats and nulls. The write side calls openTag,
 * the write methods, closeTag, wrapEnvelope and then getXml. The read side calls enterEnvelope,
 * then skipElement to the operation wrapper, then readObject or readArray. UTC writes and parses
 * instants through java.time, so dates compare by epoch millis. The last test uses the app's own
 * DateConverter instead.
 */
package com.evridex.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.Reminder;
import com.evridex.iiscache.model.ReminderListResponse;
import com.evridex.iiscache.model.UserCheckResponse;
import com.evridex.iiscache.model.UserCheckResult;
import com.evridex.webtv.commons.util.ServerClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/** A request written as ClientServices writes it, and a reply read as it reads one. */
@RunWith(RobolectricTestRunner.class)
public class SoapRoundTripTest {

    /**
     * Formats with Instant.toString, so Date(0L) becomes the epoch in the Z form asserted below.
     */
    private static final DateConverter UTC = new DateConverter() {
        @Override
        public Date parseDate(String date) {
            return new Date(java.time.Instant.parse(date).toEpochMilli());
        }

        @Override
        public String formatDate(Date date) {
            return date.toInstant().toString();
        }
    };

    @Test
    public void writesRequestAndReadsReplyWithAppResources() throws Exception {
        // Confirms the app's resources are loaded under Robolectric before the SOAP code runs.
        assertEquals("Mobil TV", RuntimeEnvironment.getApplication().getString(R.string.app_name));

        SoapWriter writer = new SoapWriter(UTC);
        writer.openTag("AddEpgReminder", "http://tempuri.org/");
        writer.writeObject("clientReminder", "http://tempuri.org/",
                new Reminder(15, 7L, "Kanal", "P1", new Date(0L), "Haberler"));
        writer.closeTag("AddEpgReminder", "http://tempuri.org/");
        writer.wrapEnvelope();
        String xml = writer.getXml();
        // wrapEnvelope runs last, yet the envelope must open the output, with prefix s bound to
        // the SOAP 1.1 envelope namespace.
        assertTrue(xml, xml.startsWith("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""));
        // The operation element takes prefix a and the model's fields take prefix b; AlarmTime 15
        // is the Reminder's first constructor argument.
        assertTrue(xml, xml.contains("<a:AddEpgReminder><a:clientReminder><b:AlarmTime>15</b:AlarmTime>"));
        assertTrue(xml, xml.contains("<b:ProgramTime>1970-01-01T00:00:00Z</b:ProgramTime>"));

        String reply = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<LogOutResponse xmlns=\"http://tempuri.org/\"><LogOutResult><ErrorMessage/>"
                + "<HasError>false</HasError><ReturnResult>SUCCESS</ReturnResult></LogOutResult>"
                + "</LogOutResponse></s:Body></s:Envelope>";
        SoapReader reader = new SoapReader(
                new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)), UTC);
        reader.enterEnvelope();
        // Positions the reader at the operation wrapper, so the readObject that follows reads the
        // result inside it.
        reader.skipElement("LogOutResponse");
        UserCheckResponse result = (UserCheckResponse) reader.readObject(new UserCheckResponse());
        // An empty ErrorMessage plus the texts false and SUCCESS map onto the boolean and enum
        // fields.
        assertFalse(result.getHasError());
        assertEquals(UserCheckResult.SUCCESS, result.getReturnResult());
    }
    /**
     * Shared reader setup: the XML's UTF-8 bytes, then enterEnvelope, which every read starts
     * with.
     */
    private static SoapReader read(String xml, DateConverter converter) throws Exception {
        SoapReader reader = new SoapReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), converter);
        reader.enterEnvelope();
        return reader;
    }

    @Test
    public void unsetTextAndDateAreReadBackAsUnset() throws Exception {
        SoapWriter writer = new SoapWriter(UTC);
        writer.openTag("AddEpgReminder", "http://tempuri.org/");
        // Null channel name and program time must come back as null, not as empty text or epoch 0,
        // while the set fields beside them survive.
        writer.writeObject("clientReminder", "http://tempuri.org/", new Reminder(15, 7L, null, "P1", null, "Haberler"));
        writer.closeTag("AddEpgReminder", "http://tempuri.org/");
        writer.wrapEnvelope();

        SoapReader reader = read(writer.getXml(), UTC);
        // Reads the written request as if it were a reply, since writer and reader share the
        // element layout.
        reader.skipElement("AddEpgReminder");
        Reminder reminder = (Reminder) reader.readObject(new Reminder());
        assertNull(reminder.getChannelName());
        assertNull(reminder.getProgramTime());
        assertEquals("Haberler", reminder.getProgramTitle());
    }

    @Test
    public void listsOfLongsAndStringsAreWrittenAsTheyAreRead() throws Exception {
        SoapWriter writer = new SoapWriter(UTC);
        writer.openTag("Lists", "http://tempuri.org/");
        // Element type names "long" and "string" are passed on both sides; values and order must
        // match exactly.
        writer.writeArray("ChannelIds", "long", "http://tempuri.org/", List.of(1L, 2L, 4L));
        writer.writeArray("Names", "string", "http://tempuri.org/", List.of("Kanal 1", "Kanal 2"));
        writer.closeTag("Lists", "http://tempuri.org/");
        writer.wrapEnvelope();

        SoapReader reader = read(writer.getXml(), UTC);
        reader.skipElement("Lists");
        assertEquals(List.of(1L, 2L, 4L), reader.readArray("ChannelIds", "long", Long.class));
        assertEquals(List.of("Kanal 1", "Kanal 2"), reader.readArray("Names", "string", String.class));
    }

    @Test
    public void replyTimesAreReadAtTheirOwnOffset() throws Exception {
        String reply = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<GetEpgRemindersResponse xmlns=\"http://tempuri.org/\"><GetEpgRemindersResult><ErrorMessage/>"
                + "<HasError>false</HasError><ReminderList>"
                + "<Reminder><AlarmTime>5</AlarmTime><ChannelID>2</ChannelID><ChannelName>Kanal 2</ChannelName>"
                + "<ProgramID>P1</ProgramID><ProgramTime>2024-01-15T13:00:00+03:00</ProgramTime>"
                + "<ProgramTitle>Haberler</ProgramTitle></Reminder>"
                + "<Reminder><AlarmTime>5</AlarmTime><ChannelID>2</ChannelID><ChannelName>Kanal 2</ChannelName>"
                + "<ProgramID>P2</ProgramID><ProgramTime>2024-01-15T05:00:00-05:00</ProgramTime>"
                + "<ProgramTitle>Haberler</ProgramTitle></Reminder>"
                + "</ReminderList><ReturnResult>SUCCESS</ReturnResult></GetEpgRemindersResult>"
                + "</GetEpgRemindersResponse></s:Body></s:Envelope>";
        // Swaps UTC for the app's DateConverter with a ServerClock to check how offsets are
        // applied.
        SoapReader reader = read(reply, new com.evridex.webtv.commons.network.DateConverter(new ServerClock()));
        reader.skipElement("GetEpgRemindersResponse");
        ReminderListResponse result = (ReminderListResponse) reader.readObject(new ReminderListResponse());
        // 13:00 at +03:00 and 05:00 at -05:00 are both 10:00 UTC, so both readings must equal this
        // value.
        long tenUtc = java.time.Instant.parse("2024-01-15T10:00:00Z").toEpochMilli();
        assertEquals(tenUtc, ((Reminder) result.getReminderList().get(0)).getProgramTime().getTime());
        assertEquals(tenUtc, ((Reminder) result.getReminderList().get(1)).getProgramTime().getTime());
    }
}
