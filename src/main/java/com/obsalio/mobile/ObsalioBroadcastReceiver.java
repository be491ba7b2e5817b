/*
 * Handles broadcasts. A push action-button click either opens the activity named in the intent,
 * copying its extras, or only reports a push click; in both cases it then removes the notification
 * and closes the notification shade. Any other broadcast is handed to ObsalioIntentService and
 * marked RESULT_OK.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ObsalioBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ObsalioBroadcastReceiver";

    /**
     * Wraps the public handler so that an exception escaping it, such as one from an unparsable
     * requestCode, is logged instead of thrown out of onReceive.
     */
    private void handlePushActionClick(Context context, Intent intent) {

        try {
            onNotificationActionClick(context, intent);
        } catch (Exception e) {
            Logging.error(LOG_TAG, "Push action click cannot be handled. ", e);
        }
    }

    public void onNotificationActionClick(Context context, Intent intent) {
        try {
            boolean performInBackground = false;
            String buttonType = intent.getStringExtra("clickedButton");
            // "1" and "2" choose which dismiss flag applies. Any other clickedButton value leaves
            // performInBackground false, so the activity is opened.
            if ("1".equals(buttonType)) {
                performInBackground = Boolean.parseBoolean(intent.getStringExtra("fb_dismiss"));
            } else if ("2".equals(buttonType)) {
                performInBackground = Boolean.parseBoolean(intent.getStringExtra("sb_dismiss"));
            }

            if (!performInBackground) {
                String activityName = intent.getStringExtra("aa");
                // Looks up the class named by the aa extra. A missing or unknown name lands in the
                // catch below, and the notification is still cancelled afterwards.
                Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);

                Intent activityIntent = new Intent(context, activityClass);
                // NEW_TASK is needed because the receiver's context is not an Activity.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Each extra is copied through getString, so a value stored as a non-String type
                // arrives as null in the new intent.
                for (String key : intent.getExtras().keySet()) {
                    String value = intent.getExtras().getString(key);
                    activityIntent.putExtra(key, value);
                }

                context.startActivity(activityIntent);
            } else {
                ObsalioEvent.sendPushClickedEvent(intent);
            }
        } catch (Exception e) {
            Logging.error(LOG_TAG, "Handle action click failed!", e);
        }

        // Sits outside the try, so a missing or non-numeric requestCode throws
        // NumberFormatException to handlePushActionClick and the notification is not cancelled.
        int requestCode = Integer.parseInt(intent.getStringExtra("requestCode"));

        // code to remove notification from status bar:
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(requestCode);

        //code to close notification bar when push notification is opened with the action:
        Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialogsIntent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.obsalio.mobile.PUSH_ACTION_BUTTON_CLICKED".equals(intent.getAction())) {
            handlePushActionClick(context, intent);
        } else {
            ObsalioIntentService.runIntentInService(context, intent);
            // Sets the result code for an ordered broadcast after the work has been handed off.
            setResult(Activity.RESULT_OK, null, null);
        }
    }
}
