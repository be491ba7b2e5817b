package com.obsalio.mobile;

/**
 * ObsalioProperties$Builder class is a kind of Builder for ObsalioProperties class.
 * It makes creation and configuration of {@link ObsalioProperties} simpler.
 * 
 * 
 */

public class ObsalioProperties$Builder {

	String googleProjectNumber;
	Class pushActivityClass;
	boolean locationTrackingEnabled = false;
	boolean exceptionReportingEnabled = false;
	boolean popupEnabled = false;
	boolean pushInboxEnabled = false;
	Logging$LogLevel logLevel = Logging$LogLevel.NONE;
	String apiKey;
	
	public ObsalioProperties$Builder(String apiKey) {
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
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder apiKey(String apiKey) {
		this.apiKey = apiKey; return this;
	}
	
	/**
	 * Constructs a new {@link ObsalioProperties} object from the given ObsalioProperties$Builder object.
	 * 
	 * @return {@link ObsalioProperties} instance
	 */	
	public ObsalioProperties build() {
		return new ObsalioProperties(this);
	}
	
	/**
	 * Sets option whenever your application operates it gives a serious exception.
	 * By default, this value is set to false. If set to true,
	 * Obsalio will follow exception reports of your application and help you observe it
	 * over the console.
	 * 
	 * @param locationEnabled {@link Boolean} value to tell API whether to record exceptions
	 * or just ignore them. 
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder exceptionReportingEnabled(boolean locationEnabled) {
		this.exceptionReportingEnabled = locationEnabled; return this;
	}
	
	/**
	 * Sets the Google Project Number for application. This value is not mandatory since it
	 * is related to Obsalio Push Service.
	 * 
	 * @param googleProjectNumber {@link String} that holds Google Project Number for your
	 * application
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder googleProjectNumber(String googleProjectNumber) {
		this.googleProjectNumber = googleProjectNumber; return this;
	}
	
	/**
	 * Sets if device locations can be detected and sent to Obsalio or not.
	 * 
	 * @param locationEnabled {@link Boolean} value to tell API whether to use location or not.
	 * 
	 * @return ObsalioProperties$Builder instance
	 */
	public ObsalioProperties$Builder locationTrackingEnabled(boolean locationEnabled) {
		this.locationTrackingEnabled = locationEnabled; return this;
	}
	
	/**
	 * Sets the log level determining which level of log messages will be reported to 
	 * logging system and which will not. 
	 * 
	 * @param logLevel {@link Logging$LogLevel} that defines the lowest log level to be traced.
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder logLevel(Logging$LogLevel logLevel) {
		this.logLevel = logLevel; return this;
	}
	
	/**
	 * Sets if popups will be enabled. Popup functionality detects user actions
	 * and makes decisions whether it has to show a pop up or not.
	 * 
	 * @param enabled {@link Boolean} flag to use or not to use ObsalioPopupService
	 * functionality.
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder popupEnabled(boolean enabled) {
		this.popupEnabled = enabled; return this;
	}
	
	/**
	 * Sets the {@link Class} that will be used when maintaining responses to open the app when a
	 * push message received.
	 * 
	 * @param pushActivityClass {@link Class} of the {@link Activity} that will be initiated on 
	 * push message clicks
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder pushActivityClass(Class pushActivityClass) {
		this.pushActivityClass = pushActivityClass; return this;
	}

	/**
	 * Determines the status of Push Inbox mechanism for this application.
	 * Push Inbox is a powerful mechanism in order to manage push messages
	 * from your application in a dedicated way and utilize various scenarios.
	 * 
	 * @param pushInboxEnabled true if Push Inbox will be used, false otherwise.
	 * 
	 * @return ObsalioProperties$Builder instance
	 */	
	public ObsalioProperties$Builder pushInboxEnabled(boolean pushInboxEnabled) {
		this.pushInboxEnabled = pushInboxEnabled; return this;
	}
}
