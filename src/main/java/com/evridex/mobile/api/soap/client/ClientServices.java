/*
 * Wraps a set of SOAP operations as blocking Java calls, one public method per remote action, and
 * every method follows the same four steps. Each method writes its arguments as child elements of
 * an operation tag with SoapWriter, wraps them in an envelope, takes the XML string and asks the
 * shared TransportFactory for a fresh SoapTransport. sendSoapRequest posts that body under the
 * action URI and returns a SoapReader that has already entered the reply envelope. The caller then
 * calls skipElement with its operation name plus Response, and readObject fills a new, empty
 * response instance, which is cast to the declared return type. The transport is closed in a
 * finally block once the reply object is read, so no transport, writer or reader outlives a single
 * call.
 */
package com.evridex.mobile.api.soap.client;

import com.evridex.iiscache.model.UserCheckResponse;
import com.evridex.iiscache.model.ConfigResponse;
import com.evridex.iiscache.model.LoginSecResponse;
import com.evridex.iiscache.model.PingSecResponse;
import com.evridex.iiscache.model.TapActionResponse;
import com.evridex.iiscache.model.TapResponse;
import com.evridex.iiscache.model.TapStatusResponse;
import com.evridex.iiscache.model.CodVodResponse;
import com.evridex.iiscache.model.SearchType;
import com.evridex.iiscache.model.MediaPosition;
import com.evridex.iiscache.model.TapMediaResponse;
import com.evridex.iiscache.model.MediaRequest;
import com.evridex.iiscache.model.ResultStatus;
import com.evridex.iiscache.model.ContentAttribute;
import com.evridex.iiscache.model.ContentSearchField;
import com.evridex.iiscache.model.PlaybackState;
import com.evridex.iiscache.model.ClientType;
import com.evridex.iiscache.model.Reminder;
import com.evridex.iiscache.model.PlaybackPositionResponse;
import com.evridex.iiscache.model.ProgramInfoResponse;
import com.evridex.iiscache.model.BriefProgramInfoListResponse;
import com.evridex.iiscache.model.BriefVodListResponse;
import com.evridex.iiscache.model.CategoriesResponse;
import com.evridex.iiscache.model.ChannelListResponse;
import com.evridex.iiscache.model.ProgramInfoDetailResponse;
import com.evridex.iiscache.model.ReminderListResponse;
import com.evridex.iiscache.model.FavoritesResponse;
import com.evridex.iiscache.model.BtvResultResponse;

import com.evridex.soap.DateConverter;
import com.evridex.soap.SoapReader;
import com.evridex.soap.SoapTransport;
import com.evridex.soap.SoapWriter;
import com.evridex.soap.TransportFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no per-call state. The only fields are the two final references set in the constructor,
 * and every method creates its own writer, transport and reader, so nothing from one request is
 * carried into the next through this class.
 */
public final class ClientServices {

	/**
	 * Both collaborators are stored as given and used on every call. The factory supplies a new
	 * transport per request, and the converter is handed to both the writer that formats Date
	 * values and the reader that parses replies. Neither is checked here.
	 */
	public ClientServices(TransportFactory transportFactory, DateConverter dateConverter) {
		this.transportFactory = transportFactory;
		this.dateConverter = dateConverter;
	}
	
	/**
	 * Used once per public method, after the request XML is complete, so a failure while building
	 * the body never opens a transport.
	 */
	private final TransportFactory transportFactory;
	
	/**
	 * Passed into every SoapWriter and SoapReader, so dates written in requests and read from
	 * replies go through the same conversion. getDailyEpgBrief is the one method here that writes
	 * a Date argument directly.
	 */
	private final DateConverter dateConverter;

	// Sends the request body under the given SOAP action and opens a reader on the reply.
	private final SoapReader sendSoapRequest(String actionId, String requestBody,
			SoapTransport transport)
			throws IOException, XmlPullParserException {
		// openStream takes the action URI and the complete XML string. An IOException from the
		// send propagates straight out, and the caller's finally still closes the transport
		// because the transport was created before the try.
		InputStream input = transport.openStream(actionId, requestBody);
		// The reader pulls the reply from the transport's open stream, so the transport must stay
		// open until the caller has finished readObject. Every method here closes it in a finally
		// block after that call, so a failed send or read closes it too.
		SoapReader reader = new SoapReader(input, dateConverter);
		// Entering the envelope here means callers never handle envelope elements; each only skips
		// to its own response element and reads from there. Parser errors raised while entering it
		// surface from this helper to the calling method.
		reader.enterEnvelope();
		return reader;
	}

		/**
		 * Sends the client type, version and vnoName under the ForceLogout action and reads a
		 * UserCheckResponse, the same reply type that logOut returns. clientType is written with
		 * writeObject as a nested element, unlike the arguments passed to writeEnum elsewhere in
		 * this class.
		 */
		public final UserCheckResponse forceLogout(
		ClientType clientType,
		String clientVersion,
		String vnoName)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			// The same prefix is used for the operation tag and every child element. The action
			// URI is that prefix plus the service interface name and the operation name, and it
			// must match the server contract exactly.
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/ForceLogout";
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			// The order of write calls sets the order of elements in the request body. Every
			// method opens the operation tag, writes each argument, closes the tag, calls
			// wrapEnvelope, and only then reads getXml.
			soapWriter.openTag("ForceLogout", prefix);
			soapWriter.writeObject("clientType", prefix, clientType);
			soapWriter.writeString("clientVersion", prefix, clientVersion);
			soapWriter.writeString("vnoName", prefix, vnoName);
			soapWriter.closeTag("ForceLogout", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			// Created outside the try block. If createTransport throws, there is nothing to close,
			// and the finally below only runs for a transport that exists.
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				// The element name passed here is the operation name plus Response. Renaming an
				// operation means changing the action URI, the opened and closed tags and this
				// name together.
				reader.skipElement("ForceLogoutResponse");
				// readObject is given an empty instance to fill and returns it as Object, so the
				// cast must name the same type as the instance. The return value is computed
				// before the finally runs, so the whole reply is read while the transport is still
				// open.
				return (UserCheckResponse) reader.readObject(new UserCheckResponse());
			} finally {
				// Runs on both success and exception. An exception thrown by close itself would
				// replace any exception thrown from the try block.
				transport.close();
			}
		}
		/**
		 * Sends the API key and password, client type, client ID and request authentication value
		 * under GetAPIConfiguration and reads a ConfigResponse. The five values are written in the
		 * order listed here, and clientType is again written as an object.
		 */
		public final ConfigResponse getApiConfiguration(
		String apiKey,
		String apiPassword,
		ClientType clientType,
		String clientID,
		String requestAuth)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetAPIConfiguration";
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetAPIConfiguration", prefix);
			// Each string is handed to SoapWriter exactly as received. There is no trimming, empty
			// check or null check in this method.
			soapWriter.writeString("apiKey", prefix, apiKey);
			soapWriter.writeString("apiPassword", prefix, apiPassword);
			soapWriter.writeObject("clientType", prefix, clientType);
			soapWriter.writeString("clientID", prefix, clientID);
			soapWriter.writeString("requestAuth", prefix, requestAuth);
			soapWriter.closeTag("GetAPIConfiguration", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetAPIConfigurationResponse");
				return (ConfigResponse) reader.readObject(new ConfigResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Logs in with client details, a language ID and the nonce and requestAuth pair, reading a
		 * LoginSecResponse. securePortalLogin sends the same fields with msisdn first and reads
		 * the same type.
		 */
		public final LoginSecResponse secureLogin(
		ClientType clientType,
		String clientVersion,
		int languageId,
		String resolution,
		String nonce,
		String requestAuth,
		String vnoName)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SecureLogin";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SecureLogin", prefix);
			soapWriter.writeObject("clientType", prefix, clientType);
			soapWriter.writeString("clientVersion", prefix, clientVersion);
			// languageId is an int written with writeInt. resolution is passed as a plain string,
			// with no format check in this class.
			soapWriter.writeInt("languageId", prefix, languageId);
			soapWriter.writeString("resolution", prefix, resolution);
			// nonce and requestAuth are taken as given. This class neither generates nor checks
			// them, so callers must supply both values.
			soapWriter.writeString("nonce", prefix, nonce);
			soapWriter.writeString("requestAuth", prefix, requestAuth);
			soapWriter.writeString("vnoName", prefix, vnoName);
			soapWriter.closeTag("SecureLogin", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SecureLoginResponse");
				return (LoginSecResponse) reader.readObject(new LoginSecResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Builds the same request as secureLogin, with an msisdn element placed first and a
		 * different operation name and action. The reply is read into the same LoginSecResponse
		 * type.
		 */
		public final LoginSecResponse securePortalLogin(
		String msisdn,
		ClientType clientType,
		String clientVersion,
		int languageId,
		String resolution,
		String nonce,
		String requestAuth,
		String vnoName)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SecurePortalLogin";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SecurePortalLogin", prefix);
			// msisdn must stay the first child, because the order of write calls is the order of
			// elements in the body.
			soapWriter.writeString("msisdn", prefix, msisdn);
			soapWriter.writeObject("clientType", prefix, clientType);
			soapWriter.writeString("clientVersion", prefix, clientVersion);
			soapWriter.writeInt("languageId", prefix, languageId);
			soapWriter.writeString("resolution", prefix, resolution);
			soapWriter.writeString("nonce", prefix, nonce);
			soapWriter.writeString("requestAuth", prefix, requestAuth);
			soapWriter.writeString("vnoName", prefix, vnoName);
			soapWriter.closeTag("SecurePortalLogin", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SecurePortalLoginResponse");
				return (LoginSecResponse) reader.readObject(new LoginSecResponse());
			} finally {
				transport.close();
			}
		}       
		
		/**
		 * Sends only the nonce and requestAuth pair under SecurePing and reads a PingSecResponse.
		 */
		public final PingSecResponse securePing(
		String nonce,
		String requestAuth)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SecurePing";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SecurePing", prefix);
			// These element names start with capitals, Nonce and RequestAuth, while secureLogin
			// writes nonce and requestAuth. XML names are case-sensitive, so each method keeps its
			// own spelling.
			soapWriter.writeString("Nonce", prefix, nonce);
			soapWriter.writeString("RequestAuth", prefix, requestAuth);
			soapWriter.closeTag("SecurePing", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SecurePingResponse");
				return (PingSecResponse) reader.readObject(new PingSecResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Sends one MediaPosition as the ActionRequest element under TAPRequestAction and reads a
		 * TapActionResponse. writeObject serializes the whole argument.
		 */
		public final TapActionResponse tapRequestAction(MediaPosition actionRequest)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/TAPRequestAction";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("TAPRequestAction", prefix);
			soapWriter.writeObject("ActionRequest", prefix, actionRequest);
			soapWriter.closeTag("TAPRequestAction", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("TAPRequestActionResponse");
				return (TapActionResponse) reader.readObject(new TapActionResponse());
			} finally {
				transport.close();
			}
		}
		
		/**
		 * Sends a MediaRequest object as the MediaRequest element and reads a TapResponse, not the
		 * TapActionResponse returned by tapRequestAction.
		 */
		public final TapResponse tapRequestMedia(MediaRequest mediaRequest)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/TAPRequestMedia";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("TAPRequestMedia", prefix);
			soapWriter.writeObject("MediaRequest", prefix, mediaRequest);
			soapWriter.closeTag("TAPRequestMedia", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("TAPRequestMediaResponse");
				return (TapResponse) reader.readObject(new TapResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Reports a result for a media response and reads the reply as a TapStatusResponse. The
		 * request holds the TapMediaResponse as an object, mediaResult as an enum value, then
		 * startPos and endPos as longs.
		 */
		public final TapStatusResponse tapSendMediaResult(
		TapMediaResponse mediaResponse,
		ResultStatus mediaResult,
		long startPos,
		long endPos)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/TAPSendMediaResult";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("TAPSendMediaResult", prefix);
			soapWriter.writeObject("MediaResponse", prefix, mediaResponse);
			soapWriter.writeEnum("MediaResult", prefix, mediaResult);
			// The positions are written with no range check here. For example, startPos 500 and
			// endPos 200 are sent exactly as given.
			soapWriter.writeLong("startPos", prefix, startPos);
			soapWriter.writeLong("endPos", prefix, endPos);
			soapWriter.closeTag("TAPSendMediaResult", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("TAPSendMediaResultResponse");
				return (TapStatusResponse) reader.readObject(new TapStatusResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Stores a playback state and position for an asset and reads a PlaybackPositionResponse,
		 * the same reply type that getVodBookmark returns.
		 */
		public final PlaybackPositionResponse setVodBookmark(
		String assetID,
		PlaybackState state,
		double pos)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SetVODBookmark";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SetVODBookmark", prefix);
			soapWriter.writeString("assetID", prefix, assetID);
			soapWriter.writeEnum("state", prefix, state);
			// pos is a double written with writeDouble, while tapSendMediaResult sends its
			// positions as longs, so the two operations use different position types.
			soapWriter.writeDouble("pos", prefix, pos);
			soapWriter.closeTag("SetVODBookmark", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SetVODBookmarkResponse");
				return (PlaybackPositionResponse) reader.readObject(new PlaybackPositionResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Asks for the current program on one channel, identified by a long channelID, and reads a
		 * ProgramInfoResponse.
		 */
		public final ProgramInfoResponse getActiveProgramBrief(long channelID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetActiveProgramBrief";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetActiveProgramBrief", prefix);
			soapWriter.writeLong("channelID", prefix, channelID);
			soapWriter.closeTag("GetActiveProgramBrief", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetActiveProgramBriefResponse");
				return (ProgramInfoResponse) reader.readObject(new ProgramInfoResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Searches programs on one channel by keyword, with type written as an enum. It reads a
		 * BriefProgramInfoListResponse, the reply type that getDailyEpgBrief also uses.
		 */
		public final BriefProgramInfoListResponse searchProgramBrief(
		long channelID,
		String keyword,
		SearchType type)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SearchProgramBrief";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SearchProgramBrief", prefix);
			soapWriter.writeLong("channelID", prefix, channelID);
			soapWriter.writeString("keyword", prefix, keyword);
			soapWriter.writeEnum("type", prefix, type);
			soapWriter.closeTag("SearchProgramBrief", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SearchProgramBriefResponse");
				return (BriefProgramInfoListResponse) reader.readObject(new BriefProgramInfoListResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Requests one channel's program list for a given date and reads a
		 * BriefProgramInfoListResponse.
		 */
		public final BriefProgramInfoListResponse getDailyEpgBrief(
		long channelID,
		Date epgDate)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetDailyEPGBrief";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetDailyEPGBrief", prefix);
			soapWriter.writeLong("channelID", prefix, channelID);
			// The Date goes through writeDate and therefore through the shared DateConverter. The
			// element name EPGDate is spelled differently from the Java parameter, and the element
			// name is the one the request carries.
			soapWriter.writeDate("EPGDate", prefix, epgDate);
			soapWriter.closeTag("GetDailyEPGBrief", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetDailyEPGBriefResponse");
				return (BriefProgramInfoListResponse) reader.readObject(new BriefProgramInfoListResponse());
			} finally {
				transport.close();
			}
		}   
		
		/**
		 * Searches all VOD content on one attribute and value and reads a BriefVodListResponse.
		 */
		public final BriefVodListResponse searchVodAllBrief(
		ContentAttribute searchField,
		String searchValue)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {

            // first and max are fixed locals, not parameters. Every call asks for the window
            // starting at 0 with max 100, so callers cannot request a later window through this
            // method.
            int first = 0;
			int max = 100;
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/SearchVODAllBrief";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("SearchVODAllBrief", prefix);
			// searchField is a ContentAttribute written as an enum, while getVodAssetsBrief sorts
			// by a ContentSearchField, so the two enum types are not interchangeable.
			soapWriter.writeEnum("searchField", prefix, searchField);
			soapWriter.writeString("searchValue", prefix, searchValue);
			soapWriter.writeInt("first", prefix, first);
			soapWriter.writeInt("max", prefix, max);
			soapWriter.closeTag("SearchVODAllBrief", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("SearchVODAllBriefResponse");
				return (BriefVodListResponse) reader.readObject(new BriefVodListResponse());
			} finally {
				transport.close();
			}
		} 
		
		
		/**
		 * Lists assets in one category, starting at 0 with the caller's max and a sort field, and
		 * reads a BriefVodListResponse.
		 */
		public final BriefVodListResponse getVodAssetsBrief(
		String categoryID,
		int max,
		ContentSearchField sort)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			// Only first is fixed here. max comes from the caller and is written with no range
			// check, so 0 or a negative value is sent as given.
			int first = 0;
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetVODAssetsBrief";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetVODAssetsBrief", prefix);
			soapWriter.writeString("categoryID", prefix, categoryID);
			soapWriter.writeInt("first", prefix, first);
			soapWriter.writeInt("max", prefix, max);
			soapWriter.writeEnum("sort", prefix, sort);
			soapWriter.closeTag("GetVODAssetsBrief", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetVODAssetsBriefResponse");
				return (BriefVodListResponse) reader.readObject(new BriefVodListResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Takes no arguments. The body is an empty GetDefaultMobileChannels element, and the reply
		 * is read as a ChannelListResponse.
		 */
		public final ChannelListResponse getDefaultMobileChannels (
		)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetDefaultMobileChannels";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			// Opening and closing the tag with nothing between still produces the operation
			// element that the action needs. getVodCategories, getFavorite, getEpgReminders and
			// logOut use the same pattern.
			soapWriter.openTag("GetDefaultMobileChannels", prefix);
			soapWriter.closeTag("GetDefaultMobileChannels", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetDefaultMobileChannelsResponse");
				return (ChannelListResponse) reader.readObject(new ChannelListResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Sends a whole Reminder object as clientReminder and reads a ReminderListResponse.
		 * addEpgReminder and getEpgReminders read the same type.
		 */
		public final ReminderListResponse removeEpgReminder(Reminder clientReminder)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/RemoveEpgReminder";


			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("RemoveEpgReminder", prefix);
			soapWriter.writeObject("clientReminder", prefix, clientReminder);
			soapWriter.closeTag("RemoveEpgReminder", prefix);
			soapWriter.wrapEnvelope();

			final String requestBody = soapWriter.getXml();

			final SoapTransport transport = transportFactory.createTransport();

			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("RemoveEpgReminderResponse");
				return (ReminderListResponse) reader.readObject(new ReminderListResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Adds an asset by its string ID and reads a FavoritesResponse, the type that getFavorite
		 * and removeFavorite also return.
		 */
		public final FavoritesResponse addFavorite(String assetID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/AddFavorite";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("AddFavorite", prefix);
			soapWriter.writeString("assetID", prefix, assetID);
			soapWriter.closeTag("AddFavorite", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("AddFavoriteResponse");
				return (FavoritesResponse) reader.readObject(new FavoritesResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Reads the stored playback position for one asset as a PlaybackPositionResponse.
		 * setVodBookmark is the method that sends a position for an asset.
		 */
		public final PlaybackPositionResponse getVodBookmark(String assetID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetVODBookmark";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetVODBookmark", prefix);
			soapWriter.writeString("assetID", prefix, assetID);
			soapWriter.closeTag("GetVODBookmark", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetVODBookmarkResponse");
				return (PlaybackPositionResponse) reader.readObject(new PlaybackPositionResponse());
			} finally {
				transport.close();
			}
		}
		
			
		/**
		 * Takes no arguments and reads the category list as a CategoriesResponse.
		 */
		public final CategoriesResponse getVodCategories()
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetVODCategories";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetVODCategories", prefix);
			soapWriter.closeTag("GetVODCategories", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetVODCategoriesResponse");
				return (CategoriesResponse) reader.readObject(new CategoriesResponse());
			} finally {
				transport.close();
			}
		}  
			
		
		/**
		 * Has the same body shape as removeEpgReminder and differs only in the operation name and
		 * action URI.
		 */
		public final ReminderListResponse addEpgReminder(Reminder clientReminder)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/AddEpgReminder";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("AddEpgReminder", prefix);
			soapWriter.writeObject("clientReminder", prefix, clientReminder);
			soapWriter.closeTag("AddEpgReminder", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("AddEpgReminderResponse");
				return (ReminderListResponse) reader.readObject(new ReminderListResponse());
			} finally {
				transport.close();
			}
		}
			
		/**
		 * Adds one channel, by long ID, and reads a BtvResultResponse. The channel methods use the
		 * Favourite spelling while the asset methods use Favorite, and both spellings are part of
		 * operation and element names, so each must stay as it is.
		 */
		public final BtvResultResponse addFavouriteChannels(long channelID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/AddFavouriteChannels";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("AddFavouriteChannels", prefix);
			soapWriter.writeLong("channelID", prefix, channelID);
			soapWriter.closeTag("AddFavouriteChannels", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("AddFavouriteChannelsResponse");
				return (BtvResultResponse) reader.readObject(new BtvResultResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Takes no arguments and reads the favorites as a FavoritesResponse.
		 */
		public final FavoritesResponse getFavorite()
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetFavorite";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetFavorite", prefix);
			soapWriter.closeTag("GetFavorite", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetFavoriteResponse");
				return (FavoritesResponse) reader.readObject(new FavoritesResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Mirrors addFavorite with the RemoveFavorite operation and action, and reads the same
		 * FavoritesResponse.
		 */
		public final FavoritesResponse removeFavorite(String assetID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/RemoveFavorite";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("RemoveFavorite", prefix);
			soapWriter.writeString("assetID", prefix, assetID);
			soapWriter.closeTag("RemoveFavorite", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("RemoveFavoriteResponse");
				return (FavoritesResponse) reader.readObject(new FavoritesResponse());
			} finally {
				transport.close();
			}
		}   
		
		/**
		 * Mirrors addFavouriteChannels with the RemoveFavouriteChannels operation and action, and
		 * reads the same BtvResultResponse.
		 */
		public final BtvResultResponse removeFavouriteChannels(long channelID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/RemoveFavouriteChannels";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("RemoveFavouriteChannels", prefix);
			soapWriter.writeLong("channelID", prefix, channelID);
			soapWriter.closeTag("RemoveFavouriteChannels", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("RemoveFavouriteChannelsResponse");
				return (BtvResultResponse) reader.readObject(new BtvResultResponse());
			} finally {
				transport.close();
			}
		}
			

		
		/**
		 * Fetches one asset by pId and reads a CodVodResponse.
		 */
		public final CodVodResponse getVodAsset(String pId)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetVODAsset";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetVODAsset", prefix);
			// The element name pId matches the parameter, while the other asset methods send
			// assetID, so each element keeps the name its operation uses.
			soapWriter.writeString("pId", prefix, pId);
			soapWriter.closeTag("GetVODAsset", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetVODAssetResponse");
				return (CodVodResponse) reader.readObject(new CodVodResponse());
			} finally {
				transport.close();
			}
		}
			
		/**
		 * Takes no arguments and returns the reminder list as a ReminderListResponse, the same
		 * type that addEpgReminder and removeEpgReminder return.
		 */
		public final ReminderListResponse getEpgReminders()
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetEpgReminders";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetEpgReminders", prefix);
			soapWriter.closeTag("GetEpgReminders", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetEpgRemindersResponse");
				return (ReminderListResponse) reader.readObject(new ReminderListResponse());
			} finally {
				transport.close();
			}
		}
		
		
		/**
		 * Takes no arguments and reads a UserCheckResponse like forceLogout, which also sends
		 * client type, version and vnoName.
		 */
		public final UserCheckResponse logOut()
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/LogOut";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("LogOut", prefix);
			soapWriter.closeTag("LogOut", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("LogOutResponse");
				return (UserCheckResponse) reader.readObject(new UserCheckResponse());
			} finally {
				transport.close();
			}
		}
			
	
		/**
		 * Fetches details for one program and reads a ProgramInfoDetailResponse. The program ID is
		 * a string here, while channel IDs elsewhere in this class are longs.
		 */
		public final ProgramInfoDetailResponse getProgramInformation(String programID)
		throws IOException, IllegalAccessException, InstantiationException, XmlPullParserException {
			final String prefix = "http://tempuri.org/";
			final String actionId = "http://tempuri.org/IAveaClientServices/GetProgramInformation";
	
	
			final SoapWriter soapWriter = new SoapWriter(dateConverter);
			soapWriter.openTag("GetProgramInformation", prefix);
			soapWriter.writeString("programID", prefix, programID);
			soapWriter.closeTag("GetProgramInformation", prefix);
			soapWriter.wrapEnvelope();
	
			final String requestBody = soapWriter.getXml();
	
			final SoapTransport transport = transportFactory.createTransport();
	
			try {
				final SoapReader reader = sendSoapRequest(actionId, requestBody, transport);
				reader.skipElement("GetProgramInformationResponse");
				return (ProgramInfoDetailResponse) reader.readObject(new ProgramInfoDetailResponse());
			} finally {
				transport.close();
			}
		}
}
