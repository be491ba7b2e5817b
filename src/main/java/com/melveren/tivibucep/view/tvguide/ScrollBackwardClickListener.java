/*
 * Moves the TV guide one day back on click, through the component's scrollBackward.
 */
package com.melveren.tivibucep.view.tvguide;

import android.view.View;

final class ScrollBackwardClickListener implements View.OnClickListener {
	final TvGuideComponent component;

	ScrollBackwardClickListener(TvGuideComponent component) {
		this.component = component;
	}

	public final void onClick(View view) {
		component.scrollBackward();
	}
}
