package com.melveren.tivibucep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evridex.webtv.commons.network.SessionEntry;

final class SessionBroadcastReceiver extends BroadcastReceiver {
    final BaseTivibuActivity activity;

    SessionBroadcastReceiver (BaseTivibuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive (Context context, Intent intent) {
        // Session terminated broadcast, close the screen unless it is the player
        if (intent.getAction().equals("com.evridex.webtv.commons.broadcast.TERMINATE_SESSION")) {
            // The player screen stays open when the session ends; every other screen closes.
            if (!activity.isPlayerScreen()) {
            	activity.finish();
            }
        } else if (intent.getAction().equals("com.evridex.webtv.commons.broadcast.REMINDER_DUE")) {
            // A content reminder is due, show it to the user
            SessionEntry entry = (SessionEntry)intent.getSerializableExtra("reminder");
            // The "reminder" extra must hold a serialized SessionEntry, or the cast throws.
            activity.onReminderDue(entry);
        }
    }
}
