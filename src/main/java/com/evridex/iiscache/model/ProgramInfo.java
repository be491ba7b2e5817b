/*
 * Models the full description of one program as exchanged with an export service over SOAP,
 * covering texts, people, ratings, schedule times and age limits. writeTo sends every field as an
 * element named after the Java field plus a Field suffix. It writes them in alphabetical order,
 * all in the one namespace that getNamespace returns. readFrom reads the same names in the same
 * order to rebuild the object. Some numbers and both times are paired with boolean Specified
 * elements that travel beside them.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;

public final class ProgramInfo implements SoapSerializable, Serializable {

    protected String author;

    /**
     * The only float field; it uses writeFloat and readFloat rather than the int calls used for
     * the other numbers.
     */
    protected float averageVoteValue;

    protected String cast;

    /**
     * An int like the other counts, so an instance that readFrom never filled sends 0 here.
     */
    protected int cost;

    protected String description;

    protected String director;

    /**
     * Sent as durationField; its partner durationSpecified goes out as durationFieldSpecified,
     * which shows how every flag name is built: the value's element name with Specified appended.
     */
    protected int duration;

    /**
     * Changed only by readFrom in this class, and no code here ties it to duration.
     */
    protected boolean durationSpecified;

    protected String dvbsiGenre;

    /**
     * Unlike the string productionDate, the schedule times are Date objects handled by writeDate
     * and readDate, so the reference can be null.
     */
    protected Date endtime;

    protected boolean endtimeSpecified;

    /**
     * epgId is an int while epgProgramId is a string; they are separate elements, and the code
     * never derives one from the other.
     */
    protected int epgId;

    protected String epgProgramId;

    protected String genre;

    /**
     * Stored and sent as given; no URL check happens in this class.
     */
    protected String imageUrl;

    protected String language;

    /**
     * The numeric counterpart of the language string; both are sent, and languageIdSpecified marks
     * only this int, not the string.
     */
    protected int languageId;

    protected boolean languageIdSpecified;

    protected String longDescription;

    protected String originalTitle;

    /**
     * Paired with pgMinAgeSpecified in the same way as duration; pgSmartSigns after it is a plain
     * string with no flag.
     */
    protected int pgMinAge;

    protected boolean pgMinAgeSpecified;

    protected String pgSmartSigns;

    protected String presenter;

    protected String producer;

    /**
     * Kept as a string, so its format is whatever the server sends, and no date parsing happens
     * here.
     */
    protected String productionDate;

    protected String productionPlace;

    /**
     * An int here, while ProgramSummary keeps its program id as a string.
     */
    protected int programId;

    /**
     * An opaque string to this class, which neither parses nor builds it.
     */
    protected String programMetaData;

    protected String seriesEpisode;

    protected String seriesSeason;

    protected Date starttime;

    protected boolean starttimeSpecified;

    /**
     * subtitle comes before title in the order because subtitleField sorts first.
     */
    protected String subtitle;

    protected String title;

    /**
     * Written last and read last, where the alphabetical order ends.
     */
    protected int votersNumber;

    @Override
    public final SoapWriter writeTo(SoapWriter writer) {
        // The writes begin with authorField. To add a field, insert its write here and its read in
        // readFrom at the matching alphabetical spot, so that the two sequences keep the same
        // order.
        writer.writeString("authorField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                author);
        writer.writeFloat("averageVoteValueField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                averageVoteValue);
        writer.writeString("castField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                cast);
        writer.writeInt("costField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                cost);
        writer.writeString("descriptionField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                description);
        writer.writeString("directorField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                director);
        // The value and its flag are written back to back, as in every Specified pair below.
        writer.writeInt("durationField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                duration);
        writer.writeBoolean("durationFieldSpecified",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                durationSpecified);
        writer.writeString("dvbsiGenreField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                dvbsiGenre);
        // A null endtime is passed to writeDate unchanged; what goes on the wire for it is decided
        // there.
        writer.writeDate("endtimeField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                endtime);
        writer.writeBoolean("endtimeFieldSpecified",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                endtimeSpecified);
        writer.writeInt("epgIdField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                epgId);
        writer.writeString("epgProgramIdField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                epgProgramId);
        writer.writeString("genreField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                genre);
        writer.writeString("imageUrlField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                imageUrl);
        writer.writeString("languageField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                language);
        writer.writeInt("languageIdField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                languageId);
        writer.writeBoolean("languageIdFieldSpecified",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                languageIdSpecified);
        writer.writeString("longDescriptionField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                longDescription);
        writer.writeString("originalTitleField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                originalTitle);
        writer.writeInt("pgMinAgeField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                pgMinAge);
        writer.writeBoolean("pgMinAgeFieldSpecified",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                pgMinAgeSpecified);
        writer.writeString("pgSmartSignsField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                pgSmartSigns);
        writer.writeString("presenterField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                presenter);
        writer.writeString("producerField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                producer);
        writer.writeString("productionDateField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                productionDate);
        writer.writeString("productionPlaceField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                productionPlace);
        writer.writeInt("programIdField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                programId);
        writer.writeString("programMetaDataField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                programMetaData);
        writer.writeString("seriesEpisodeField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                seriesEpisode);
        writer.writeString("seriesSeasonField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                seriesSeason);
        // starttime comes after seriesSeasonField because the order is alphabetical, not
        // chronological, so it follows endtime by many elements.
        writer.writeDate("starttimeField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                starttime);
        writer.writeBoolean("starttimeFieldSpecified",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                starttimeSpecified);
        writer.writeString("subtitleField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                subtitle);
        writer.writeString("titleField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                title);
        writer.writeInt("votersNumberField",
                "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService",
                votersNumber);
        // Returns the same writer so that calls can be chained.
        return writer;
    }

    @Override
    public final String getNamespace() {
        return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.MwCore.Services.ExportService";
    }

    /**
     * Overwrites every field from the reader in writeTo's order; a flag read as false does not
     * clear its paired value, which keeps whatever the reader returned.
     */
    @Override
    public final void readFrom(SoapReader reader) throws IOException,
            XmlPullParserException {
        author = reader.readString("authorField");
        averageVoteValue = reader.readFloat("averageVoteValueField");
        cast = reader.readString("castField");
        cost = reader.readInt("costField");
        description = reader.readString("descriptionField");
        director = reader.readString("directorField");
        duration = reader.readInt("durationField");
        durationSpecified = reader.readBoolean("durationFieldSpecified");
        dvbsiGenre = reader.readString("dvbsiGenreField");
        // Dates come back through readDate; the Specified flag read right after does not affect
        // whether endtime is assigned.
        endtime = reader.readDate("endtimeField");
        endtimeSpecified = reader.readBoolean("endtimeFieldSpecified");
        epgId = reader.readInt("epgIdField");
        epgProgramId = reader.readString("epgProgramIdField");
        genre = reader.readString("genreField");
        imageUrl = reader.readString("imageUrlField");
        language = reader.readString("languageField");
        // languageId and its flag are read right after the language string, matching the write
        // order.
        languageId = reader.readInt("languageIdField");
        languageIdSpecified = reader.readBoolean("languageIdFieldSpecified");
        longDescription = reader.readString("longDescriptionField");
        originalTitle = reader.readString("originalTitleField");
        pgMinAge = reader.readInt("pgMinAgeField");
        pgMinAgeSpecified = reader.readBoolean("pgMinAgeFieldSpecified");
        pgSmartSigns = reader.readString("pgSmartSignsField");
        presenter = reader.readString("presenterField");
        producer = reader.readString("producerField");
        productionDate = reader.readString("productionDateField");
        productionPlace = reader.readString("productionPlaceField");
        programId = reader.readInt("programIdField");
        programMetaData = reader.readString("programMetaDataField");
        seriesEpisode = reader.readString("seriesEpisodeField");
        seriesSeason = reader.readString("seriesSeasonField");
        starttime = reader.readDate("starttimeField");
        starttimeSpecified = reader.readBoolean("starttimeFieldSpecified");
        subtitle = reader.readString("subtitleField");
        title = reader.readString("titleField");
        votersNumber = reader.readInt("votersNumberField");
    }

    /**
     * Getters cover only author, cast, director, genre, long description, presenter and producer;
     * the rest, including the times and ids, can be reached only from the package.
     */
    public final String getAuthor() {
        return author;
    }

    public final String getCast() {
        return cast;
    }

    public final String getDirector() {
        return director;
    }

    public final String getGenre() {
        return genre;
    }

    public final String getLongDescription() {
        return longDescription;
    }

    public final String getPresenter() {
        return presenter;
    }

    public final String getProducer() {
        return producer;
    }
}
