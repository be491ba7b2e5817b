/*
 * Downloads a big picture, and optionally a large icon, from URLs in the push intent's extras,
 * then posts a big-picture notification. The constructor reads the two paths from the intent.
 * doInBackground downloads and decodes them on a worker thread into fields. onPostExecute runs on
 * the main thread, builds the notification with ObsalioIntentService's shared builder and
 * global-feature helpers, and posts it. The notification id is the request code that
 * ObsalioIntentService.generateNotification wrote into the intent before starting the task, so the
 * content intent, any action buttons and this notification share one number.
 */
package com.obsalio.mobile;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the big picture and optional large icon off the main thread, then posts a big-picture
 * notification. It reuses the notification id stored by ObsalioIntentService.generateNotification.
 * Only started on API 16 or higher.
 */
class GetNotificationImageTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute; AsyncTask orders
     * the two calls, so no extra locking is used.
     */
    private Bitmap largeIconBitmap;
    private Bitmap bigPicBitmap;
    private String largeIconPath;
    private String bigPicPath;
    private Context context;
    private Intent intentParam;
    private PendingIntent contentIntent;

    public GetNotificationImageTask(Context context, Intent intentParam, PendingIntent contentIntent) {
        this.context = context;
        this.intentParam = intentParam;
        // _bpp holds the big picture URL and _bpli the optional large icon URL; without _bpli the
        // icon download is skipped.
        bigPicPath = intentParam.getStringExtra("_bpp");
        largeIconPath = intentParam.getStringExtra("_bpli");
        this.contentIntent = contentIntent;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        URL url;
        try {
            url = new URL(bigPicPath);
            // getContent is cast to an InputStream for decoding; decodeStream returns null for
            // data it cannot decode, and that null later stops the notification.
            bigPicBitmap = BitmapFactory.decodeStream((InputStream) url.getContent());

            // The icon is fetched only after the big picture: an exception on the first download
            // skips it. If only the icon download fails, bigPicBitmap stays set and onPostExecute
            // falls back to the app icon.
            if (StringUtils.isNotBlank(largeIconPath)) {
                url = new URL(largeIconPath);
                largeIconBitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Without the big picture nothing is posted, because generateNotification skipped its own
        // notification once the intent carried _bpp.
        if (bigPicBitmap != null) {
            Notification notificationObj = null;
            Notification.Builder notificationBuilder = ObsalioIntentService.
                    createNotificationBuilderWithGlobalFeatures(contentIntent, context, intentParam);

            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(notificationBuilder);
            // Reads ObsalioIntentService.message when this runs, not when the task was created.
            bigPictureStyle.setSummaryText(ObsalioIntentService.message);

            if (intentParam.hasExtra("_btct")) {
                bigPictureStyle.setBigContentTitle(intentParam.getStringExtra("_btct"));
            }

            if (largeIconBitmap != null) {
                bigPictureStyle.bigLargeIcon(largeIconBitmap);
            } else {
                // APP_ICON was set by generateNotification from the push_icon meta-data or the
                // application icon.
                bigPictureStyle.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), ObsalioIntentService.APP_ICON));
            }

            bigPictureStyle.bigPicture(bigPicBitmap);
            notificationObj = bigPictureStyle.build();
            // Ticker, auto-cancel, sound and vibration are applied after build, as on the
            // non-picture path.
            ObsalioIntentService.setGlobalNotificationFeatures(context, ObsalioIntentService.message, intentParam, notificationObj);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The request code is stored as a string, so "-17" becomes -17 here; the same number
            // as the content PendingIntent means a later notify with that id would replace this
            // notification.
            notificationManager.notify(Integer.valueOf(intentParam.getStringExtra(ObsalioIntentService.EXTRA_NOTIFICATION_INTERNAL_ID)), notificationObj);
        } else {
            Logging.error("ObsalioIntentService", "Image can not be loaded! " +
                    "URL may be wrong. Please check your image URL. Notification will not be shown.");
        }
    }

}
