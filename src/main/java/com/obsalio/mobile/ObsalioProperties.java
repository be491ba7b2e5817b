/*
 * Holds the SDK configuration built through Builder and keeps the most recently constructed
 * instance as a process-wide value returned by get(). Every constructor run, including the static
 * default, overwrites that value and applies the builder's log level to Logging immediately. So
 * building a second instance replaces the first for every caller of get(). Setters change only the
 * instance they are called on. refreshGcmId is not carried by Builder and starts false on each
 * instance.
 */
package com.obsalio.mobile;

/**
 * Obsalio properties is the class that keeps the information given from the Obsalio Console.
 * 
 * It also has a builder class {@link ObsalioProperties.Builder} whose instances are used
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
	/**
	 * Boxed Boolean set only through setRefreshGcmId, so it becomes null only if null is passed
	 * there.
	 */
	private Boolean refreshGcmId = false;
	/**
	 * Built at class load so get() has an instance before the app builds its own; its constructor
	 * also assigns properties and sets logging to the builder default NONE.
	 */
	private static ObsalioProperties properties =  new ObsalioProperties.Builder("").build();
	
	ObsalioProperties(ObsalioProperties.Builder builder) {
		apiKey = builder.apiKey;
		googleProjectNumber = builder.googleProjectNumber;
		locationTrackingEnabled = builder.locationTrackingEnabled;
		exceptionReportingEnabled = builder.exceptionReportingEnabled;
		popupEnabled = builder.popupEnabled;
		pushActivityClass = builder.pushActivityClass;
		pushInboxEnabled = builder.pushInboxEnabled;
		// Applied on every construction, so building again without calling logLevel resets logging
		// to NONE even if an earlier instance chose another level.
		Logging.setLogLevel(builder.logLevel.getLevel());
		
		// The last instance constructed wins; earlier instances remain usable objects but are no
		// longer returned by get().
		properties = this;
	}

	/**
	 * Returns the latest instance constructed, never null because of the static default.
	 */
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
		// Setters change only this object, so callers of get() see the change only when this is
		// the latest instance constructed.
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

	/**
	 * ObsalioProperties.Builder class is a kind of Builder for ObsalioProperties class.
	 * It makes creation and configuration of {@link ObsalioProperties} simpler.
	 * 
	 * 
	 */

	public static class Builder {

		/**
		 * Package-private so the ObsalioProperties constructor reads them directly; every flag
		 * defaults to false.
		 */
		String googleProjectNumber;
		Class pushActivityClass;
		boolean locationTrackingEnabled = false;
		boolean exceptionReportingEnabled = false;
		boolean popupEnabled = false;
		boolean pushInboxEnabled = false;
		/**
		 * Defaults to NONE, which the constructor passes to Logging.setLogLevel when logLevel is
		 * never called.
		 */
		Logging.LogLevel logLevel = Logging.LogLevel.NONE;
		String apiKey;
	
		/**
		 * The key given here can be replaced later through apiKey(String).
		 */
		public Builder(String apiKey) {
			this.apiKey = apiKey;
		}
	
		/**
		 * Sets the necessary Obsalio API key for {@link ObsalioProperties} configuration.
		 * This {@link String} corresponds to the API key of the application that will be
		 * developed with Obsalio SDK. Including correct API key is crucial for correct API
		 * calls that will be done to Obsalio.
		 * 
		 * @param apiKey API key of the application that {@link ObsalioProperties}
		 *        instance will describe
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder apiKey(String apiKey) {
			this.apiKey = apiKey; return this;
		}
	
		/**
		 * Constructs a new {@link ObsalioProperties} object from the given ObsalioProperties.Builder object.
		 * 
		 * @return {@link ObsalioProperties} instance
		 */	
		public ObsalioProperties build() {
			// Each call constructs a new instance that becomes the global one. Building twice from
			// one builder gives two distinct objects with equal values, and the second becomes
			// current.
			return new ObsalioProperties(this);
		}
	
		/**
		 * Sets option whenever your application operates it gives a serious exception.
		 * By default, this value is set to false. If set to true,
		 * Obsalio will follow exception reports of your application and help you observe it
		 * over the console.
		 * 
		 * @param exceptionReportingEnabled {@link Boolean} value to tell API whether to record exceptions
		 * or just ignore them. 
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder exceptionReportingEnabled(boolean exceptionReportingEnabled) {
			this.exceptionReportingEnabled = exceptionReportingEnabled; return this;
		}
	
		/**
		 * Sets the Google Project Number for application. This value is not mandatory since it
		 * is related to Obsalio Push Service.
		 * 
		 * @param googleProjectNumber {@link String} that holds Google Project Number for your
		 * application
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder googleProjectNumber(String googleProjectNumber) {
			this.googleProjectNumber = googleProjectNumber; return this;
		}
	
		/**
		 * Sets if device locations can be detected and sent to Obsalio or not.
		 * 
		 * @param locationEnabled {@link Boolean} value to tell API whether to use location or not.
		 * 
		 * @return ObsalioProperties.Builder instance
		 */
		public ObsalioProperties.Builder locationTrackingEnabled(boolean locationEnabled) {
			this.locationTrackingEnabled = locationEnabled; return this;
		}
	
		/**
		 * Sets the log level determining which level of log messages will be reported to 
		 * logging system and which will not. 
		 * 
		 * @param logLevel {@link Logging.LogLevel} that defines the lowest log level to be traced.
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder logLevel(Logging.LogLevel logLevel) {
			this.logLevel = logLevel; return this;
		}
	
		/**
		 * Sets if popups will be enabled. Popup functionality detects user actions
		 * and makes decisions whether it has to show a pop up or not.
		 * 
		 * @param enabled {@link Boolean} flag to use or not to use ObsalioPopupService
		 * functionality.
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder popupEnabled(boolean enabled) {
			// Only records the flag; the value is copied into ObsalioProperties when build runs.
			this.popupEnabled = enabled; return this;
		}
	
		/**
		 * Sets the {@link Class} that will be used when maintaining responses to open the app when a
		 * push message received.
		 * 
		 * @param pushActivityClass {@link Class} of the {@link Activity} that will be initiated on 
		 * push message clicks
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder pushActivityClass(Class pushActivityClass) {
			this.pushActivityClass = pushActivityClass; return this;
		}

		/**
		 * Determines the status of Push Inbox mechanism for this application.
		 * Push Inbox is a powerful mechanism in order to manage push messages
		 * from your application in a dedicated way and utilize various scenarios.
		 * 
		 * @param pushInboxEnabled true if Push Inbox will be used, false otherwise.
		 * 
		 * @return ObsalioProperties.Builder instance
		 */	
		public ObsalioProperties.Builder pushInboxEnabled(boolean pushInboxEnabled) {
			this.pushInboxEnabled = pushInboxEnabled; return this;
		}
	}
}
