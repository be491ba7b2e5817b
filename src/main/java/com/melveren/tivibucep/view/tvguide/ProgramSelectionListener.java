package com.melveren.tivibucep.view.tvguide;

import com.evridex.webtv.commons.network.ProgramInfo;

/**
 * a listener for program selection in TV guide
 */

public interface ProgramSelectionListener {
	
	/**
	 * this method is called when a program is selected in TV guide
	 * @param program program information
	 */
	
	void onProgramSelected(ProgramInfo program);
	
}
