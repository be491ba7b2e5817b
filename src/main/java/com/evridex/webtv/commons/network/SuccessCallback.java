/*
 * Adapts a reminder-list response to a yes or no result. A missing, error-flagged or non-SUCCESS
 * response reports Boolean.FALSE to the wrapped callback. A good response first removes the
 * cancelled entry from the ReminderManager and then reports Boolean.TRUE.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.ReminderListResponse;
import com.evridex.soap.ResultCallback;

final class SuccessCallback extends ResultCallback {
    
    final ReminderManager manager;
    final ResultCallback callback;
    final SessionEntry cancelled;

    SuccessCallback(ReminderManager manager, ResultCallback callback, SessionEntry cancelled) {
        this.manager = manager;
        this.callback = callback;
        this.cancelled = cancelled;
    }

    @Override
    public final void onResult(Object response) {
        
        // A response that is neither a ReminderListResponse nor null throws ClassCastException
        // here.
        ReminderListResponse result = (ReminderListResponse) response;
        if (result == null || result.getHasError() || EpgResultCode.SUCCESS != result.getReturnResult()) {
            callback.onResult(Boolean.FALSE);
        }
        else {
            // The local removal happens before the wrapped callback runs, so that callback sees
            // the reminder already gone.
            manager.removeReminder(cancelled);
            callback.onResult(Boolean.TRUE);
        }
    }
}
