/*
 * Forwards a click on a programme view to the guide component's selection listener, and ignores
 * the click while no listener is set.
 */
package com.melveren.tivibucep.view.tvguide;

import android.view.View;

import com.evridex.webtv.commons.network.ProgramInfo;

/**
 * click listener for program views in TV guide
 */

final class ProgramClickListener implements View.OnClickListener {
	
	final TvGuideComponent component;
	
	ProgramClickListener(TvGuideComponent component) {
		this.component = component;
	}
	
	@Override
	public final void onClick(View v) {
		if (component.listener != null) {
			// The clicked view's tag must hold a ProgramInfo, or this cast throws.
			final ProgramInfo progInfo = (ProgramInfo) v.getTag();
			component.listener.onProgramSelected(progInfo);
		}
	}
	
}
