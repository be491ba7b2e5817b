/*
 * Keeps at most one view of a group selected, as a radio group does, and reports each change to an
 * optional listener.
 */
package com.melveren.tivibucep.util;

import android.view.View;

import java.util.ArrayList;

public final class SelectionGroup {
	private OnSelectionListener listener;
	private View selectedView;
	private ArrayList views = new ArrayList();

	public final void addView(View view) {
		if (view == null)
			throw new IllegalArgumentException();

		// A view that arrives already selected takes the selection and clears any earlier one.
		views.add(view);
		if (view.isSelected()) {
			select(view);
		}
	}

	private void select(View view) {
		// Reselecting the current view does nothing and fires no listener call.
		if (selectedView != view) {
			selectedView = view;
			for (Object v : views) {
				View current = (View) v;
				if ((current != selectedView) && (current.isSelected()))
					current.setSelected(false);
			}

			// selectedView cannot be null here, because addView rejects null and selectView
			// requires membership.
			if ((selectedView == null) || (selectedView.isSelected()))
				;
			else {
				selectedView.setSelected(true);
			}

			if (listener != null)
				listener.onSelected(selectedView);
		}
	}

	public final void setListener(OnSelectionListener listener) {
		this.listener = listener;
	}

	public final void selectView(View view) {
		// Membership is checked through indexOf, so a view that was never added, or null, throws.
		if (views.indexOf(view) == -1) {
			throw new IllegalArgumentException("View: " + view + " is not added to this group!");
		}
		select(view);
	}
}
