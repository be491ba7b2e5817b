/*
 * Collects the action button sets for one push into a list built through Builder. The built object
 * takes the builder's list by reference, so sets added to the builder after build still appear.
 * Order follows the order of the add calls.
 */
package com.obsalio.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used in order to group all of the {@link ObsalioPushActionButtonSet}s
 * that are relevant with a {@link ObsalioPush}.
 * A {@link ObsalioPush} may be responsible for showing more than one 
 * {@link ObsalioPushActionButtonSet}s relevant with it on the related push message popup
 * when the push message is received. Using a {@link ObsalioPushActionButtonSetList} instance
 * is the simplest way to map them together. Every {@link ObsalioPushActionButtonSetList}
 * is made of {@link ObsalioPushActionButtonSet}s initialized one by one and assigned to the
 * {@link ObsalioPushActionButtonSetList} using its builder {@link ObsalioPushActionButtonSetList.Builder}.
 * 
 * @see ObsalioPushActionButtonSet
 * @see ObsalioPush
 */
public class ObsalioPushActionButtonSetList {

	/**
	 * Raw List of ObsalioPushActionButtonSet, possibly the same object as the builder's list.
	 */
	private List buttonSets;
	
	ObsalioPushActionButtonSetList(ObsalioPushActionButtonSetList.Builder builder) {
		// No copy is made, so the builder and the built object share one list.
		buttonSets = builder.buttonSets;
	}
	
	/**
	 * Returns the {@link List} of {@link ObsalioPushActionButtonSet}s
	 * contained in {@link ObsalioPushActionButtonSetList} instance.
	 * 
	 * @return {@link List} of {@link ObsalioPushActionButtonSet} instances
	 */
	public List getButtonSets() {
		return buttonSets;
	}
	
	/**
	 * Sets a {@link List} of {@link ObsalioPushActionButtonSet}s to 
	 * {@link ObsalioPushActionButtonSetList} instance.
	 * 
	 * @param buttonSets List of {@link ObsalioPushActionButtonSet}s that will be used
	 * to be assigned to {@link ObsalioPushActionButtonSetList} instance
	 */
	public void setButtonSets(List buttonSets) {
		this.buttonSets = buttonSets;
	}

	/**
	 * This class is used in order to group all of the {@link ObsalioPushActionButtonSet}s
	 * that are relevant with a {@link ObsalioPush}.
	 * A {@link ObsalioPush} may be responsible for showing more than one 
	 * {@link ObsalioPushActionButtonSet}s relevant with it on the related push message popup
	 * when the push message is received. Using a {@link ObsalioPushActionButtonSetList} instance
	 * is the simplest way to map them together. Every {@link ObsalioPushActionButtonSetList}
	 * is made of {@link ObsalioPushActionButtonSet}s initialized one by one and assigned to the
	 * {@link ObsalioPushActionButtonSetList} using this builder.
	 * 
	 * @see ObsalioPushActionButtonSet
	 * @see ObsalioPush
	 */
	public static class Builder {
	
		/**
		 * Starts empty; build works even if nothing was added and yields an empty list.
		 */
		List buttonSets = new ArrayList();
	
		/**
		 * Adds a new {@link ObsalioPushActionButtonSet} to this
		 * {@link ObsalioPushActionButtonSetList.Builder} instance.
		 * 
		 * @return ObsalioPushActionButtonSetList.Builder instance
		 */
		public ObsalioPushActionButtonSetList.Builder addNotificationActionButtonSet(ObsalioPushActionButtonSet buttonSet) {
			// Appends in call order with no duplicate check, and the added set is kept by
			// reference.
			buttonSets.add(buttonSet); return this;
		}

		/**
		 * Creates and returns a new instance of {@link ObsalioPushActionButtonSetList}
		 * from this builder instance.
		 * 
		 * @return ObsalioPushActionButtonSetList instance
		 */	
		public ObsalioPushActionButtonSetList build() {
			// Each call makes a new object, but all objects from one builder share its single
			// list.
			return new ObsalioPushActionButtonSetList(this);
		}
	}
}
