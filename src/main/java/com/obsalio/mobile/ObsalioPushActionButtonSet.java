/*
 * Groups push action buttons under a name with an optional activity class, built through Builder.
 * The built set takes the builder's button list by reference, not as a copy. So buttons added to
 * the builder after build still appear in the set, and two sets built from one builder share a
 * single list. Lists of these sets are gathered by ObsalioPushActionButtonSetList.
 */
package com.obsalio.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * Action buttons are really important to decide what to do on a {@link ObsalioPush}.
 * A push message can contain various number of buttons in order to determine the
 * action to be performed when the relevant button in the push is clicked.
 * A group of action buttons that will be displayed on screen while showing a push
 * is {@link ObsalioPushActionButtonSet}. One or more {@link ObsalioPushActionButtonSet}s
 * are added to a {@link ObsalioPushActionButtonSetList} which is added to a {@link ObsalioPush}.
 * Class {@link ObsalioPushActionButton} instances can be added to a
 * {@link ObsalioPushActionButtonSet.Builder} as many as user wants.
 * 
 * Action types of the buttons are:
 * <ul>
 * <li> OPEN_APP value: When this action button is clicked, the application is opened.
 * <li> CALL value: When this action button is clicked, the phone application is initiated 
 * 		with the given phone number.
 * <li> OPEN_URL value: When this action button is clicked, the web browser is initiated
 * 		with the given URL.
 * <li> OPEN_ACTIVITY value: When this action button is clicked, the activity with defined
 * 		class name is initiated.
 * </ul>  
 * 
 * Plus user is responsible to name them so that application can understand which button is
 * clicked. It is possible to add more parameters to action buttons making them more user friendly 
 * and more efficient.
 * <ul>
 * <li> 'iconName' field: Name of the icon to be displayed on this action button.
 * <li> 'label' field: Title of the action button depending on what this action button is able to satisfy.
 * <li> 'performInBackground' field: if this value is true then the action is performed without
 * 		opening the application and in the background.
 * <li> 'params' field: {@link java.util.Map} of values which will be used under needed situations.
 * <li> 'webPage' field: if this value is set while 'action' value is 'OPEN_URL' then it will
 * 		behave as the URL where the web browser will be initiated.
 * </ul>
 * 
 * @see ObsalioPushActionButton
 * @see ObsalioPush
 */
public class ObsalioPushActionButtonSet {

	private Class actionActivity;
	/**
	 * Raw List of ObsalioPushActionButton that may be the same object as the builder's or a
	 * caller's list.
	 */
	private List buttons;
	private String name;
	
	ObsalioPushActionButtonSet(ObsalioPushActionButtonSet.Builder builder) {
		name = builder.name;
		actionActivity = builder.actionActivity;
		// Shares the builder's list. Example: build, then addButton on the same builder, and
		// getButtons on the built set also shows the new button.
		buttons = builder.buttons;
	}
	
	/**
	 * Returns the action activity {@link Class} for this {@link ObsalioPushActionButtonSet}
	 * instance. Action activity is the predefined {@link Class} to be initiated while
	 * performing the process based on click event of button.
	 * 
	 * @return {@link Class} instance of action activity for this {@link ObsalioPushActionButtonSet}
	 * instance
	 */
	public Class getActionActivity() {
		return actionActivity;
	}
	
	/**
	 * Returns the list of buttons where every item in the list is a unique {@link ObsalioPushActionButton}
	 * for the list belonged to.
	 * 
	 * @return {@link List} of buttons related this {@link ObsalioPushActionButtonSet} instance
	 */
	public List getButtons() {
		// Returns the internal list itself, so changes made by the caller alter this set and any
		// builder sharing the list.
		return buttons;
	}
	
	/**
	 * Returns the name of this {@link ObsalioPushActionButtonSet} instance.
	 * Name is the field that every button set should be defined with uniquely
	 * other than its buttons.
	 * 
	 * @return {@link String} name of this {@link ObsalioPushActionButtonSet}
	 * instance	
	 */
	public String getName() {
		return name;
	}
	
	public void setActionActivity(Class actionActivity) {
		this.actionActivity = actionActivity;
	}
	
	public void setButtons(List buttons) {
		this.buttons = buttons;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Action buttons are really important to decide what to do on a {@link ObsalioPush}.
	 * A push message can contain various number of buttons in order to determine the
	 * action to be performed when the relevant button in the push is clicked.
	 * A group of action buttons that will be displayed on screen while showing a push
	 * is {@link ObsalioPushActionButtonSet}. One or more {@link ObsalioPushActionButtonSet}s
	 * are added to a {@link ObsalioPushActionButtonSetList} which is added to a {@link ObsalioPush}.
	 * This builder can be used to add as many {@link ObsalioPushActionButton}s to a
	 * {@link ObsalioPushActionButtonSet} as user wants.
	 * 
	 * Action types of the buttons are:
	 * <ul>
	 * <li> OPEN_APP value: When this action button is clicked, the application is opened.
	 * <li> CALL value: When this action button is clicked, the phone application is initiated 
	 * 		with the given phone number.
	 * <li> OPEN_URL value: When this action button is clicked, the web browser is initiated
	 * 		with the given URL.
	 * <li> OPEN_ACTIVITY value: When this action button is clicked, the activity with defined
	 * 		class name is initiated.
	 * </ul>  
	 * 
	 * Plus, user is responsible to name them so that application can understand which button is
	 * clicked. It is possible to add more parameters to action buttons making them more user friendly 
	 * and more efficient.
	 * <ul>
	 * <li> 'iconName' field: Name of the icon to be displayed on this action button.
	 * <li> 'label' field: Title of the action button depending on what this action button is able to satisfy.
	 * <li> 'performInBackground' field: if this value is true, then the action is performed without
	 * 		opening the application and in the background.
	 * <li> 'params' field: {@link java.util.Map} of values which will be used under needed situations.
	 * <li> 'webPage' field: if this value is set while 'action' value is 'OPEN_URL', then it will
	 * 		behave as the URL where the web browser will be initiated.
	 * </ul>
	 * 
	 * @see ObsalioPushActionButton
	 * @see ObsalioPush
	 */
	public static class Builder {

		Class actionActivity;
		/**
		 * Starts as an empty list. The three-argument constructor and setButtons replace it, and
		 * passing null there makes a later addButton throw a NullPointerException.
		 */
		List buttons = new ArrayList();
		String name;
	
		public Builder(String name) {
			this.name = name;
		}
	
		/**
		 * The caller's list is used directly, so addButton appends into that list as well.
		 */
		public Builder(String name, Class actionActivity, List buttons) {
			this.name = name;
			this.actionActivity = actionActivity;
			this.buttons = buttons;
		}
	
		/**
		 * Locates the given action activity into this {@link ObsalioPushActionButtonSet.Builder}
		 * instance.
		 * 
		 * @param activityClass {@link Class} that corresponds to the action activity
		 * 
		 * @return ObsalioPushActionButtonSet.Builder instance
		 */
		public ObsalioPushActionButtonSet.Builder actionActivity(Class activityClass) {
			actionActivity = activityClass; return this;
		}
	
		/**
		 * Adds the given {@link ObsalioPushActionButton} object to this {@link ObsalioPushActionButtonSet.Builder}
		 * instance. All the {@link ObsalioPushActionButton}s added to this {@link ObsalioPushActionButtonSet.Builder}
		 * instance should have different name value from each other since name is the field that can not have
		 * the same value for more than on item. Based on the name value the application will be able to understand
		 * the correct {@link ObsalioPushActionButton}.
		 * 
		 * @return ObsalioPushActionButtonSet.Builder instance
		 */
		public ObsalioPushActionButtonSet.Builder addButton(ObsalioPushActionButton button) {
			// Appends without checking labels or duplicates, and the same button object can be
			// added twice.
			buttons.add(button); return this;
		}
	
		/**
		 * Creates and returns an instance of {@link ObsalioPushActionButtonSet} from this
		 * {@link ObsalioPushActionButtonSet.Builder} instance.
		 * 
		 * @return ObsalioPushActionButtonSet instance based on values in this
		 * 		   {@link ObsalioPushActionButtonSet.Builder}
		 */
		public ObsalioPushActionButtonSet build() {
			return new ObsalioPushActionButtonSet(this);
		}
	
		/**
		 * Sets the given name to belong to this {@link ObsalioPushActionButtonSet.Builder}
		 * instance. All the {@link ObsalioPushActionButtonSet}s should have different name
		 * from each other since name is the field that can not have the same value for
		 * more than on {@link ObsalioPushActionButtonSet}. Based on the name, application
		 * will be able to understand the correct {@link ObsalioPushActionButtonSet}.
		 * Therefore, names should have values as unique as possible.
		 * 
		 * @param name {@link String} that corresponds to the name of this
		 *             {@link ObsalioPushActionButtonSet.Builder}
		 * 
		 * @return ObsalioPushActionButtonSet.Builder instance
		 */
		public ObsalioPushActionButtonSet.Builder name(String name) {
			// Overwrites the name given to the constructor; nothing checks it against other sets.
			this.name = name; return this;
		}
	
		/**
		 * Sets the given {@link List} to belong to this {@link ObsalioPushActionButtonSet.Builder}
		 * instance. {@link ObsalioPushActionButton}s contained in the {@link List} given here should be unique
		 * just like names.
		 * 
		 * @param buttons {@link List} of {@link ObsalioPushActionButton}s to be added to this
		 *                {@link ObsalioPushActionButtonSet.Builder} instance. 
		 * 
		 * @return ObsalioPushActionButtonSet.Builder instance
		 */
		public ObsalioPushActionButtonSet.Builder setButtons(List buttons) {
			// Replaces the current list, so buttons added earlier are dropped from this builder,
			// though a set already built keeps them.
			this.buttons = buttons;
			return this;
		}
	}
}
