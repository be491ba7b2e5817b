package com.obsalio.mobile;

/**
 * HTTP URL constants 
 *
 */
public class URLConstants {
	/**
	 * Private constructor to prevent the constants render the class
	 * instantiable. It will be raise exception if it is tried to create
	 * instance from URLConstants class.
	 */
	private URLConstants() {
		throw new UnsupportedOperationException();
	}

	// the domain names
	public static final String HTTP_CONNECTION_TYPE = "https://";
	public static final String OBSALIO_DOMAIN = "obsalio.com";
	/**
	 * These URLs are mutable. setObsalioSubDomain recomputes the three values derived from this
	 * one.
	 */
	public static String API_OBSALIO_URL = "https://api.obsalio.com";

	// push urls
	public static String PUSH_REST_URL = API_OBSALIO_URL + "/push";

	// Event urls
	public static final String EVENT_URL = "/event/1.0/fireEvent";

	// Bulk event url to send multiple health and log (error or crash) objects at the same time
	public static final String EVENT_URL_BULK = "/event/1.0/fireEvent/bulk";

	/**
	 * Relative path. PUSH_URL_1_4 becomes "/push/1.4/notification".
	 */
	public static final String PUSH_REST_VERSION_1_4 = "/1.4/";
	public static final String PUSH_URL_1_4 = "/push" + PUSH_REST_VERSION_1_4 + "notification";

	//App Config URl
	public static String APP_CONFIG_URL = API_OBSALIO_URL + "/appConfig/1.0";

	public static String INIT_SESSION_URL = API_OBSALIO_URL + "/apx/initSession/1.0";

	//popups
	public static final String POPUP_REGISTRATION_URL = "/popup/1.0/registration";

	public static final String SDKVERSION_PARAMS = "sdkVersion";
	public static final String SDK_PARAMS = "sdk";

	/**
	 * Method to set new Obsalio subdomain.
	 * 
	 * @param newSubDomain New Obsalio subdomain.
	 */
	public static void setObsalioSubDomain(String newSubDomain) {
		API_OBSALIO_URL = newSubDomain;
		PUSH_REST_URL = API_OBSALIO_URL + "/push";
		APP_CONFIG_URL = API_OBSALIO_URL + "/appConfig/1.0";
		INIT_SESSION_URL = API_OBSALIO_URL + "/apx/initSession/1.0";
	}
}
