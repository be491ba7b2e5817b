package com.obsalio.mobile;

import java.util.List;

/**
 * Action buttons are really important to decide what to do on a {@link ObsalioPush}.
 * A push message can contain various number of buttons in order to determine the
 * action to be performed when the relevant button in the push is clicked.
 * A group of action buttons that will be displayed on screen while showing a push
 * is {@link ObsalioPushActionButtonSet}. One or more {@link ObsalioPushActionButtonSet}s
 * are added to a {@link ObsalioPushActionButtonSetList} which is added to a {@link ObsalioPush}.
 * Class {@link ObsalioPushActionButton} instances can be added to a
 * {@link ObsalioPushActionButtonSet$Builder} as many as user wants.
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
	private List buttons;
	private String name;
	
	ObsalioPushActionButtonSet(ObsalioPushActionButtonSet$Builder builder) {
		name = builder.name;
		actionActivity = builder.actionActivity;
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
}
