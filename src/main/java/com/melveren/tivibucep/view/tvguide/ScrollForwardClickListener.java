/*
 * Moves the TV guide one day ahead on click, through the component's scrollForward.
 */
package com.melveren.tivibucep.view.tvguide;

import android.view.View;

final class ScrollForwardClickListener implements View.OnClickListener {
	final TvGuideComponent component;

	ScrollForwardClickListener(TvGuideComponent component) {
		this.component = component;
	}

	public final void onClick(View view) {
		component.scrollForward();
	}
}
