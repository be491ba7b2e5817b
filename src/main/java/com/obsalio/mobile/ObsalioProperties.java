package com.obsalio.mobile;

/**
 * Obsalio properties is the class that keeps the information given from the Obsalio Console.
 * 
 * It also has a builder class {@link ObsalioProperties$Builder} whose instances are used
 * to create and configure {@link ObsalioProperties} instances.
 * 
 * 
 */
public class ObsalioProperties {

	private String apiKey;
	private String googleProjectNumber;
	private Class pushActivityClass;
	private boolean locationTrackingEnabled = false;
	private boolean exceptionReportingEnabled = false;
	private boolean popupEnabled = false;
	private boolean pushInboxEnabled = false;
	private Boolean refreshGcmId = false;
	private static ObsalioProperties properties =  new ObsalioProperties$Builder("").build();
	
	ObsalioProperties(ObsalioProperties$Builder builder) {
		apiKey = builder.apiKey;
		googleProjectNumber = builder.googleProjectNumber;
		locationTrackingEnabled = builder.locationTrackingEnabled;
		exceptionReportingEnabled = builder.exceptionReportingEnabled;
		popupEnabled = builder.popupEnabled;
		pushActivityClass = builder.pushActivityClass;
		pushInboxEnabled = builder.pushInboxEnabled;
		Logging.setLogLevel(builder.logLevel.getLevel());
		
		properties = this;
	}

	protected static ObsalioProperties get() {
		return properties;
	}
	
	/**
	 * Returns the Obsalio API key associated to development cycle of 
	 * the application this {@link ObsalioProperties} instance belongs.
	 * 
	 * @return String corresponding to Obsalio API key.
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * Returns the Google Project Number associated to application this
	 * {@link ObsalioProperties} instance belongs.
	 * 
	 * @return String corresponding to Google Project Number. null
	 * is returned if no Google Project Number is set for this {@link ObsalioProperties}
	 * instance yet.
	 */
	public String getGoogleProjectNumber() {
		return googleProjectNumber;
	}

	/**
	 * Returns the {@link Class} of the {@link Activity} which will be triggered 
	 * to maintain {@link ObsalioPush} open action requests. 
	 * 
	 * @return {@link Class} of the {@link Activity} to be initialized when
	 * user clicks to open a push via Obsalio Push Service.
	 */
	public Class getPushActivityClass() {
		return pushActivityClass;
	}

	/**
	 * Tells whether Obsalio API will collect exception information on your 
	 * application's failure cases.
	 * 
	 * @return true if Obsalio API will report the exceptions, false otherwise.
	 */
	public boolean isExceptionReportingEnabled() {
		return exceptionReportingEnabled;
	}
	
	/**
	 * Tells whether Obsalio API will detect locations of the device and report them
	 * to Obsalio Console.
	 * 
	 * @return true if locations will be detected and sent to Obsalio Console,
	 * false otherwise.
	 */
	public boolean isLocationTrackingEnabled() {
		return locationTrackingEnabled;
	}
	
	/**
	 * Tells whether Obsalio API will make use of {@link ObsalioPopupService} component for
	 * this application.
	 * 
	 * @return true if {@link ObsalioPopupService} component is in use, false otherwise.
	 */
	public boolean isPopupEnabled() {
		return popupEnabled;
	}
	
	public boolean isPushInboxEnabled() {
		return pushInboxEnabled;
	}
	
	protected Boolean isRefreshGcmId() {
		return refreshGcmId;
	}
	
	/**
	 * Sets the Obsalio API key for relevant {@link ObsalioProperties} instance. 
	 * 
	 * @param apiKey {@link String} that corresponds to the API key that is
	 * used for {@link Obsalio} API calls to be successful.
	 */	
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	/**
	 * Sets the option to be true or false about exceptionReportingEnabled instance.
	 * If it is set as true, exception information in case of failures will be reported.
	 * 
	 * @param exceptionReportingEnabled {@link Boolean} flag to enable or disable 
	 * exception reporting.
	 */	
	public void setExceptionReportingEnabled(boolean exceptionReportingEnabled) {
		this.exceptionReportingEnabled = exceptionReportingEnabled;
	}
	
	/**
	 * Sets the Google Project Number for relevant {@link ObsalioProperties}
	 * instance. Google project number is mainly used for registering a device 
	 * to GCM system and it's used for sending actual push messages to devices.
	 * 
	 * @param googleProjectNumber {@link String} instance to set as Google Project Number.
	 */	
	public void setGoogleProjectNumber(String googleProjectNumber) {
		this.googleProjectNumber = googleProjectNumber;
	}
	
	/**
	 * Sets the option to be true or false about tracking location of application.
	 * If it is set as true, locations of the device will be saved and sent to the Obsalio Console.
	 * 
	 * @param locationTrackingEnabled {@link Boolean} flag to enable or disable 
	 * location tracking.
	 */		
	public void setLocationTrackingEnabled(boolean locationTrackingEnabled) {
		this.locationTrackingEnabled = locationTrackingEnabled;
	}
	
	/**
	 * Sets the state about using or not using the Obsalio Popups system
	 * of a relevant {@link ObsalioProperties} instance.
	 * 
	 * @param enabled {@link Boolean} flag to enable or disable 
	 * using Obsalio Popup.
	 */		
	public void setPopupEnabled(boolean enabled) {
		popupEnabled = enabled;
	}
	
	/**
	 * Sets the {@link Class} to be used for action activity required 
	 * for push supports like opening a web page or calling a number etc.
	 * 
	 * @param pushActivityClass {@link Class} that corresponds to the activity 
	 * that is responsible for push actions as being launched.
	 */		
	public void setPushActivityClass(Class pushActivityClass) {
		this.pushActivityClass = pushActivityClass;
	}		
	
	/**
	 * Sets Push Inbox mechanism on or off for this {@link ObsalioProperties}
	 * instance. If set to true, push messages sent by Obsalio API
	 * will be saved and can be re-shown inside your application.
	 * 
	 * @param enabled true if Push Inbox will be enabled false otherwise.
	 */	
	public void setPushInboxEnabled(boolean enabled) {
		this.pushInboxEnabled = enabled;
	}
	
	protected void setRefreshGcmId(Boolean refreshGcmId) {
		this.refreshGcmId = refreshGcmId;
	}
}
