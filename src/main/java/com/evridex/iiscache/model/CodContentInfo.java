/*
 * Holds one content item's catalog record (titles, credits, pricing and rental details, links and
 * status) and moves it through SOAP. writeTo emits every field as one element, in a fixed sequence
 * under a single namespace, and readFrom fills each field from the reader in that same sequence.
 * Apart from avgVote, the like count and the package flag, every value stays as text, so dates,
 * prices, year and duration are never parsed here. Only some fields have getters and there are no
 * setters, so values arrive through readFrom or through code that can reach the protected fields.
 */
package com.evridex.iiscache.model;

import java.io.IOException;
import java.io.Serializable;

import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapSerializable;
import com.evridex.soap.SoapWriter;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The class is not final, but its three serialization methods are, so a subclass can add state yet
 * cannot add elements to the SOAP output.
 */
public class CodContentInfo implements SoapSerializable, Serializable {
	
	/**
	 * Each field maps to one element, named with a p prefix. The fields whose names differ from
	 * their elements are marked below.
	 */
	protected String action;

	/**
	 * One of three non-text fields. It is written with writeFloat, read with readFloat, and holds
	 * 0.0 until readFrom runs.
	 */
	protected float avgVote;

	protected String cast;

	protected String composer;

	/**
	 * Element pDOP, with the abbreviation upper-cased on the wire.
	 */
	protected String dop;

	/**
	 * Kept as the raw text of pDate; no date parsing happens in this class.
	 */
	protected String date;

	protected String deactiveTime;

	/**
	 * Element pDesc, not pDescription.
	 */
	protected String description;

	protected String director;

	protected String duration;

	protected String episodeName;

	protected String episodeNumber;

	protected String facebookContentId;

	/**
	 * The only int field. It uses writeInt and readInt, while the matching content ID beside it
	 * stays text.
	 */
	protected int facebookLikeNumber;

	protected String genre;

	/**
	 * Element pId. This is the value getContentId returns, separate from prgId and prwId.
	 */
	protected String contentId;

	/**
	 * Boolean from pIsInPackage; the Java name drops the Is prefix, and no getter exposes it.
	 */
	protected boolean inPackage;

	protected String languages;

	/**
	 * Element pOrgDesc.
	 */
	protected String orgDescription;

	protected String orgLanguage;

	protected String orgTitle;

	protected String parental;

	/**
	 * Element pPosterURL, with URL in capitals, unlike pPreviewUrl and pStreamUrl.
	 */
	protected String posterUrl;
	
	protected String previewUrl;

	protected String prgId;

	/**
	 * Text, not a number, so no rounding or currency handling happens in this class; the same
	 * holds for rentPrice.
	 */
	protected String price;

	protected String producer;

	protected String prwId;

	protected String rating;

	protected String rentDate;

	protected String rentExpiry;

	protected String rentPrice;

	protected String rentalTime;

	protected String screenFormat;

	protected String screenPlay;
	
	protected String seriesName;

	protected String shortUrl;

	protected String stats;

	protected String status;

	protected String streamUrl;

	protected String subtitles;

	protected String title;
	
	/**
	 * Maps to an element whose name does not match this field's name. Pair them by the element
	 * name used in writeTo and readFrom.
	 */
	protected String platformLinkUrl;
	
	/**
	 * Also maps to an element whose name differs from the field name, in the same way as
	 * platformLinkUrl.
	 */
	protected String platformPosterUrl;

	protected String type;

	protected String videoFormat;

	protected String year;

	/**
	 * Writes one element per field, in ordinal, case-sensitive name order. For example, pDOP
	 * precedes pDate because 'O' sorts before 'a', and pRentPrice precedes pRentalTime because 'P'
	 * sorts before 'a'. A new field keeps this sequence only if it is inserted by the same rule.
	 * The method returns the writer it was given, so calls can be chained.
	 */
	@Override
	public final SoapWriter writeTo(SoapWriter soapWriter) {
		soapWriter.writeString("pAction", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", action);
		soapWriter.writeFloat("pAvgVote", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", avgVote);
		soapWriter.writeString("pCast", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", cast);
		soapWriter.writeString("pComposer", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", composer);
		soapWriter.writeString("pDOP", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", dop);
		soapWriter.writeString("pDate", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", date);
		soapWriter.writeString("pDeactiveTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", deactiveTime);
		soapWriter.writeString("pDesc", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", description);
		soapWriter.writeString("pDirector", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", director);
		soapWriter.writeString("pDuration", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", duration);
		soapWriter.writeString("pEpisodeName", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", episodeName);
		soapWriter.writeString("pEpisodeNumber", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", episodeNumber);
		soapWriter.writeString("pFacebookContentId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", facebookContentId);
		// The like count goes out through writeInt, not writeString, matching the readInt used in
		// readFrom.
		soapWriter.writeInt("pFacebookLikeNumber", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", facebookLikeNumber);
		soapWriter.writeString("pGenre", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", genre);
		soapWriter.writeString("pId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", contentId);
		// The boolean field is written under pIsInPackage, so the element name and the field name
		// differ here.
		soapWriter.writeBoolean("pIsInPackage", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", inPackage);
		soapWriter.writeString("pLanguages", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", languages);
		soapWriter.writeString("pOrgDesc", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", orgDescription);
		soapWriter.writeString("pOrgLanguage", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", orgLanguage);
		soapWriter.writeString("pOrgTitle", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", orgTitle);
		soapWriter.writeString("pParental", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", parental);
		soapWriter.writeString("pPosterURL", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", posterUrl);
		soapWriter.writeString("pPreviewUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", previewUrl);
		soapWriter.writeString("pPrgId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", prgId);
		soapWriter.writeString("pPrice", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", price);
		soapWriter.writeString("pProducer", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", producer);
		soapWriter.writeString("pPrwId", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", prwId);
		soapWriter.writeString("pRating", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", rating);
		soapWriter.writeString("pRentDate", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", rentDate);
		soapWriter.writeString("pRentExpiry", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", rentExpiry);
		soapWriter.writeString("pRentPrice", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", rentPrice);
		soapWriter.writeString("pRentalTime", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", rentalTime);
		soapWriter.writeString("pScreenFormat", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", screenFormat);
		soapWriter.writeString("pScreenPlay", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", screenPlay);
		soapWriter.writeString("pSeriesName", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", seriesName);
		soapWriter.writeString("pShortUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", shortUrl);
		soapWriter.writeString("pStats", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", stats);
		soapWriter.writeString("pStatus", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", status);
		soapWriter.writeString("pStreamUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", streamUrl);
		soapWriter.writeString("pSubtitles", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", subtitles);
		soapWriter.writeString("pTitle", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", title);
		soapWriter.writeString("pTivibuLinkUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", platformLinkUrl);
		soapWriter.writeString("pTivibuPosterUrl", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", platformPosterUrl);
		soapWriter.writeString("pType", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", type);
		soapWriter.writeString("pVideoFormat", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", videoFormat);
		soapWriter.writeString("pYear", "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod", year);
		return soapWriter;
	}

	/**
	 * Matches the namespace passed with every element in writeTo. Changing this string without
	 * changing those calls would split them across two namespaces.
	 */
	@Override
	public final String getNamespace() {
		return "http://schemas.datacontract.org/2004/07/Evridex.WebTV.IISCache.Managers.Cod";
	}

	/**
	 * Reads each element by name, in the order writeTo writes them, and assigns every field. A
	 * reused instance therefore keeps nothing from an earlier read once this completes. A field
	 * added to only one of the two methods would not survive a round trip.
	 */
	@Override
	public final void readFrom(SoapReader soapReader) throws IOException, XmlPullParserException {
		action = soapReader.readString("pAction");
		// The three non-text fields use the typed readers readFloat, readInt and readBoolean; the
		// rest use readString.
		avgVote = soapReader.readFloat("pAvgVote");
		cast = soapReader.readString("pCast");
		composer = soapReader.readString("pComposer");
		dop = soapReader.readString("pDOP");
		date = soapReader.readString("pDate");
		deactiveTime = soapReader.readString("pDeactiveTime");
		description = soapReader.readString("pDesc");
		director = soapReader.readString("pDirector");
		duration = soapReader.readString("pDuration");
		episodeName = soapReader.readString("pEpisodeName");
		episodeNumber = soapReader.readString("pEpisodeNumber");
		facebookContentId = soapReader.readString("pFacebookContentId");
		facebookLikeNumber = soapReader.readInt("pFacebookLikeNumber");
		genre = soapReader.readString("pGenre");
		contentId = soapReader.readString("pId");
		inPackage = soapReader.readBoolean("pIsInPackage");
		languages = soapReader.readString("pLanguages");
		orgDescription = soapReader.readString("pOrgDesc");
		orgLanguage = soapReader.readString("pOrgLanguage");
		orgTitle = soapReader.readString("pOrgTitle");
		parental = soapReader.readString("pParental");
		posterUrl = soapReader.readString("pPosterURL");
		previewUrl = soapReader.readString("pPreviewUrl");
		prgId = soapReader.readString("pPrgId");
		price = soapReader.readString("pPrice");
		producer = soapReader.readString("pProducer");
		prwId = soapReader.readString("pPrwId");
		rating = soapReader.readString("pRating");
		rentDate = soapReader.readString("pRentDate");
		rentExpiry = soapReader.readString("pRentExpiry");
		rentPrice = soapReader.readString("pRentPrice");
		rentalTime = soapReader.readString("pRentalTime");
		screenFormat = soapReader.readString("pScreenFormat");
		screenPlay = soapReader.readString("pScreenPlay");
		seriesName = soapReader.readString("pSeriesName");
		shortUrl = soapReader.readString("pShortUrl");
		stats = soapReader.readString("pStats");
		status = soapReader.readString("pStatus");
		streamUrl = soapReader.readString("pStreamUrl");
		subtitles = soapReader.readString("pSubtitles");
		title = soapReader.readString("pTitle");
		// The element name differs from the field name, so a rename of either must be matched in
		// writeTo.
		platformLinkUrl = soapReader.readString("pTivibuLinkUrl");
		platformPosterUrl= soapReader.readString("pTivibuPosterUrl");
		type = soapReader.readString("pType");
		videoFormat = soapReader.readString("pVideoFormat");
		year = soapReader.readString("pYear");
	}

	/**
	 * Getters return the stored values directly. Fields without a getter stay reachable only from
	 * this package or a subclass.
	 */
	public final String getAction() {
		return action;
	}

	public final String getCast() {
		return cast;
	}

	public final String getDescription() {
		return description;
	}

	public final String getDirector() {
		return director;
	}

	public final String getDuration() {
		return duration;
	}

	/**
	 * Returns 0 until readFrom has run, since int fields start at zero.
	 */
	public final int getFacebookLikeNumber() {
		return facebookLikeNumber;
	}

	public final String getGenre() {
		return genre;
	}

	/**
	 * The catalog ID read from pId.
	 */
	public final String getContentId() {
		return contentId;
	}

	public final String getPosterUrl() {
		return posterUrl;
	}

	public final String getPrgId() {
		return prgId;
	}

	public final String getPrwId() {
		return prwId;
	}

	public final String getStreamUrl() {
		return streamUrl;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * The year stays text, so callers that compare years must parse it themselves.
	 */
	public final String getYear() {
		return year;
	}

}
