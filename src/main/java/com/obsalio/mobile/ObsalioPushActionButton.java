/*
 * Describes one action button on a push, with a label, an icon name, a background flag, an action,
 * parameters and a web page. Builder fills only the label, icon name and performInBackground.
 * action, params and webPage start null and are set through the setters afterwards. ButtonAction
 * lists the four action kinds the button can carry.
 */
package com.obsalio.mobile;

import java.util.Map;

/**
 * If a {@link ObsalioPushActionButtonSetList} is associated with a {@link ObsalioPush} item
 * then {@link ObsalioPushActionButtonSet}s will be used in order to decide which {@link ObsalioPush}
 * to use.
 * <p>
 * Action buttons are used for making decision on a {@link ObsalioPush}.
 * <p>
 * A push message can have one of the following action types:
 * <ul>
 * <li> OPEN_APP: When this action button is clicked, the application is opened.
 * <li> CALL: When this action button is clicked, the phone application is initiated 
 * 		with the given phone number.
 * <li> OPEN_URL: When this action button is clicked, the web browser is initiated
 * 		with the given URL.
 * <li> OPEN_ACTIVITY: When this action button is clicked, the activity with defined
 * 		class name is initiated.	
 * </ul> 
 * 
 * 
 *
 * @see ObsalioPushActionButtonSet
 * @see ObsalioPush
 */
public class ObsalioPushActionButton {
	
	/**
	 * Stays null until setAction is called, because Builder offers no action.
	 */
	private ObsalioPushActionButton.ButtonAction action;
	private String iconName;
	private String label;
	/**
	 * Raw Map kept by reference exactly as passed to setParams.
	 */
	private Map params;
	private boolean performInBackground = false;
	private String webPage;
	
	/**
	 * Copies the three builder values at build time, so later changes to the builder do not reach
	 * a button already built.
	 */
	ObsalioPushActionButton(ObsalioPushActionButton.Builder builder) {
		label = builder.label;
		iconName = builder.iconName;
		performInBackground = builder.performInBackground;
	}
	
	/**
	 * Returns the action type for this {@link ObsalioPushActionButton}
	 * instance. An action defines the process that will be applied
	 * when user clicks the relevant button.
	 * 
	 * @return {@link ObsalioPushActionButton.ButtonAction} value to be executed
	 * for this {@link ObsalioPushActionButton} instance.
	 */
	public ObsalioPushActionButton.ButtonAction getAction() {
		return action;
	}

	/**
	 * Returns the icon name corresponding to this {@link ObsalioPushActionButton}
	 * instance. If set, then this icon name should be located in 'res/drawable'
	 * folder in order to set a graphical icon for this {@link ObsalioPushActionButton}
	 * instance.
	 * 
	 * @return {@link String} corresponding to this button's icon name. null
	 * value indicates this {@link ObsalioPushActionButton} instance does
	 * not have an icon set.
	 */
	public String getIconName() {
		return iconName;
	}

	/**
	 * Returns the label for this {@link ObsalioPushActionButton}
	 * instance. A label is the corresponding title for the 
	 * action button and will be set while displaying action button.
	 * 
	 * @return {@link String} corresponding to this button's label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the {@link Map} of {@link String} keys and {@link String} values
	 * corresponding to the parameters of this {@link ObsalioPushActionButton}
	 * instance.
	 * 
	 * @return {@link Map} of String keys and String values that corresponds to
	 * parameters for this {@link ObsalioPushActionButton} instance. 
	 */	
	public Map getParams() {
		return params;
	}

	/**
	 * Returns the web page URL for this {@link ObsalioPushActionButton}
	 * instance. This web page will be related with this button instance and
	 * the opening process of the web page will be based on the action that
	 * this button instance has.
	 * 
	 * @return {@link String} corresponding to web page URL of this button
	 * instance.
	 */	
	public String getWebPage() {
		return webPage;
	}

	/**
	 * Returns the status of this {@link ObsalioPushActionButton} about
	 * being performed in background or not.
	 * 
	 * @return true if this action button is performed in background,
	 * false otherwise. 
	 */		
	public boolean isPerformInBackground() {
		return performInBackground;
	}

	public void setAction(ObsalioPushActionButton.ButtonAction action) {
		this.action = action;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Stores the caller's map itself, so later changes to that map show through getParams.
	 */
	public void setParams(Map params) {
		this.params = params;
	}

	public void setPerformInBackground(boolean performInBackground) {
		this.performInBackground = performInBackground;
	}

	public void setWebPage(String webPage) {
		this.webPage = webPage;
	}

	/**
	 * The action types listed above.
	 */
	public enum ButtonAction {
		OPEN_APP, CALL, OPEN_URL, OPEN_ACTIVITY
	}

	/**
	 * Builder of an {@link ObsalioPushActionButton}: its label, icon name and whether it is
	 * performed in the background.
	 */
	public static class Builder {

		String label;
		String iconName;
		boolean performInBackground = false;

		/**
		 * The label is the only value the builder requires; the icon name stays null unless
		 * iconName is called.
		 */
		public Builder(String label) {
			this.label = label;
		}

		public ObsalioPushActionButton.Builder iconName(String iconName) {
			this.iconName = iconName; return this;
		}

		public ObsalioPushActionButton.Builder performInBackground(boolean performInBackground) {
			this.performInBackground = performInBackground; return this;
		}

		/**
		 * Each call returns a new, independent button with the builder's current values.
		 */
		public ObsalioPushActionButton build() {
			return new ObsalioPushActionButton(this);
		}
	}
}
