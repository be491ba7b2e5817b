/*
 * Handler created by the gesture controller; handleMessage switches on the message code but takes
 * no action for any code.
 */
package com.melveren.tivibucep.util;

import android.os.Handler;
import android.os.Message;

final class GestureHandler extends Handler {
	final GestureController owner;

	GestureHandler(GestureController gestureController) {
		owner = gestureController;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		default:
			break;
		}
	}
}
