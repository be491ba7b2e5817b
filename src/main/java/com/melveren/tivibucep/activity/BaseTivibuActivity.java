/*
 * Base for every screen in the app. On create it reports the subclass's screen name to analytics.
 * On resume it registers itself with TivibuManager as the current activity and listens for
 * session-terminate and reminder-due broadcasts. It hosts the old managed dialogs (progress
 * dialogs for ids 1–9, a session-closed alert for ids 22 and 25, and a configurable alert for id
 * 28) as well as fragment dialogs. It also holds the reminder path: onReminderDue starts
 * ReminderDialogTask, the vibration and sound helpers alert the user, and tuneToReminderChannel
 * plays the reminder's channel.
 */
package com.melveren.tivibucep.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.evridex.webtv.commons.network.Channel;
import com.avea.tivibu.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.dialog.SingleButtonDialogConfig;
import com.melveren.tivibucep.dialog.SingleButtonDialogFragment;
import com.melveren.tivibucep.dialog.TwoButtonDialogConfig;
import com.melveren.tivibucep.dialog.TwoButtonDialogFragment;
import com.obsalio.mobile.ObsalioEvent;

public abstract class BaseTivibuActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by every screen. showDialogWithMessage writes it just before
	 * showDialog, and the default branch of onCreateDialog reads it as the progress text.
	 */
	private static String pendingDialogMessage;
	/**
	 * Static, and holds the progress dialog most recently built by any screen.
	 */
	private static ProgressDialog progressDialog = null;
	private BroadcastReceiver sessionReceiver;
	Ringtone alertRingtone;
	protected boolean dialogDismissed = false;
	com.evridex.webtv.commons.network.SessionEntry dueReminder;
	/**
	 * Id of the last dialog shown through showDialogWithMessage or built by the default branch;
	 * dismissCurrentDialog dismisses this id.
	 */
	private int dialogId;
	/**
	 * Title, message, button text and listener used only by alert 28; a null listener is replaced
	 * by a base-class listener when the dialog is built or prepared.
	 */
	private String dialogTitle;
	private String dialogMessage;
	private String dialogButtonText;
	private DialogInterface.OnClickListener dialogClickListener;

	/**
	 * Shows a dialog fragment through the support fragment manager under the tag "custom_dialog".
	 */
	private void showCustomDialog(DialogFragment dialogFragment) {
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.commit();
		dialogFragment.show(fm, "custom_dialog");

	}

	/**
	 * Vibrator.vibrate takes the array as alternating off and on durations in milliseconds,
	 * starting with an off period.
	 */
	final void vibrate() {
		Vibrator vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		// the pattern is played once, without repeating
		vibrator.vibrate(new long[] { 0L, 200L, 200L, 200L, 200L, 200L, 500L,
				500L, 200L, 500L, 200L, 500L, 1000L }, -1);
	}

	final void onReminderDue(
			com.evridex.webtv.commons.network.SessionEntry entry) {
		// only the activity in the foreground handles the reminder
		if (TivibuManager.getInstance().getCurrentActivity() == this) {
			dueReminder = entry;
			// Kept so tuneToReminderChannel can look the channel up by this entry's token.
			new ReminderDialogTask(this, dueReminder).execute();
		}
	}

	/**
	 * The message must be stored before showDialog, because onCreateDialog reads it while building
	 * the progress dialog for this id.
	 */
	private void showDialogWithMessage(String message, int dialogId) {
		this.dialogDismissed = false;
		this.dialogId = dialogId;
		BaseTivibuActivity.pendingDialogMessage = message;
		this.showDialog(dialogId);
	}

	/**
	 * Alerts the user to a due reminder: vibration and the notification sound.
	 */
	final void startReminderAlert() {
		vibrate();
		playNotificationSound();
	}

	/**
	 * Called while the reminder alert comes up. Screens that refresh their content on a timer
	 * stop it here; the base screen has none.
	 */
	void stopRefreshTimerTask() {
	}

	/**
	 * The ringtone is kept in a field so that stopRingtone can stop it later; getRingtone can
	 * return null, so playback is guarded.
	 */
	final void playNotificationSound() {
		RingtoneManager ringtoneManager = new RingtoneManager(TivibuManager
				.getInstance().getCurrentActivity());
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		alertRingtone = ringtoneManager.getRingtone(2);
		if (alertRingtone != null) {
			alertRingtone.play();
		}
	}

	/**
	 * A non-null window token also hides the soft keyboard before the dialog appears. Progress
	 * codes 1 to 9 each pick a message and reuse the code as the dialog id; for example,
	 * showProgress(3, null) shows the login message as dialog 3. Any other code shows nothing.
	 */
	protected final void showProgress(int progress, IBinder windowToken) {
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, 0);
		}

		switch (progress) {

		case 1:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_loading_data), progress);
			break;

		case 2:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_saving_data), progress);
			break;

		case 3:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_login_in_progress), progress);
			break;

		case 4:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_logout_in_progress),
					progress);
			break;

		case 5:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_search_in_progress),
					progress);
			break;

		case 6:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_loading_posters), progress);

			break;

		case 7:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_query_in_progress), progress);
			break;

		case 8:
			this.showDialogWithMessage(
					this.getString(R.string.ntfmsg_sending_data), progress);
			break;

		case 9:
			this.showDialogWithMessage(
					this
							.getString(R.string.ntfmsg_downloading_configuration),
					progress);
			break;

		default:
			break;
		}
	}

	public final void showTwoButtonDialog(TwoButtonDialogConfig config) {
		this.showCustomDialog(new TwoButtonDialogFragment(config));
	}

	public final void showSingleButtonDialog(SingleButtonDialogConfig config) {
		this.showCustomDialog(new SingleButtonDialogFragment(config));
	}

	protected abstract String getScreenName();

	public boolean isPlayerScreen() {
		return false;
	}

	/**
	 * A player screen finishes itself first, and the channel is then started from this activity
	 * through TivibuManager.playChannel.
	 */
	protected final void tuneToReminderChannel() {
		if (this instanceof MediaPlayerActivity) {
			this.finish();
		}
		// If dueReminder was never set or the lookup fails, the exception is caught and a
		// message is shown instead.
		try {
			Channel channel = TivibuManager.getInstance().getSessionManager()
					.reminders.findChannel(dueReminder.getChannelName());
			TivibuManager.getInstance().playChannel(channel, this);
		} catch (Exception e) {
			TivibuManager.getInstance().showMessage("Kanal bilgisi okunamadı");
		}
	}

	protected final void stopRingtone() {
		if (alertRingtone != null) {
			alertRingtone.stop();
		}
	}

	/**
	 * dismissDialog throws when no dialog with this id was shown through showDialog; the exception
	 * is only printed.
	 */
	protected final void dismissCurrentDialog() {
		try {
			this.dismissDialog(dialogId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An analytics failure is caught so that it never stops the screen from opening.
		try {
			Tracker tracker = TivibuManager.getInstance().getAnalyticsTracker();
			// Set Screen Name
			tracker.setScreenName(this.getScreenName());

			// Send screen view
			tracker.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called once per id, the first time showDialog runs for that id. Ids 22 and 25 build the same
	 * fixed alert, and 28 builds the configurable alert. Every other id gets a cancelable
	 * ProgressDialog whose cancel listener receives this activity.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		dialogDismissed = false;
		Dialog dialog;
		switch (id) {

		case 22:
		case 25:
			dialog = new AlertDialog.Builder(this).setTitle("Uyarı")
					.setMessage("Oturumunuz kapatıldı")
					.setPositiveButton("Tamam", new EmptyClickListener(this))
					.setOnCancelListener(new EmptyCancelListener(this))
					.create();
			break;

		case 28:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setTitle(dialogTitle);
			builder.setMessage(dialogMessage);
			DialogInterface.OnClickListener resolvedListener;

			if (dialogClickListener != null) {
				resolvedListener = dialogClickListener;
			} else {
				resolvedListener = new DismissDialogListener(this);
			}
			builder.setPositiveButton(dialogButtonText, resolvedListener);
			builder.setCancelable(true);

			dialog = builder.create();
			break;

		default:
			// The default branch records the id here as well, so dismissCurrentDialog targets the
			// dialog just built.
			dialogId = id;
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new MarkCancelledListener(this));
			progressDialog.setMessage(BaseTivibuActivity.pendingDialogMessage);
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sessionReceiver != null) {
			this.unregisterReceiver(sessionReceiver);
			sessionReceiver = null;
		}
	}

	/**
	 * Runs on every showDialog, unlike onCreateDialog, so alert 28 is refilled here with the
	 * current title, message and button each time. No other id is changed here.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 28:
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setTitle(dialogTitle);
			alertDialog.setMessage(dialogMessage);
			DialogInterface.OnClickListener resolvedListener;
			if (dialogClickListener != null) {
				resolvedListener = dialogClickListener;
			} else {
				resolvedListener = new CancelDialogListener(this);
			}
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, dialogButtonText,
					resolvedListener);
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ObsalioEvent.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ObsalioEvent.onStop(this);
	}

	/**
	 * Registering as the current activity is what lets onReminderDue on this screen pass its
	 * foreground check.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			TivibuManager.getInstance().setCurrentActivity(this);
		} catch (Exception e) {
			Log.e("onCreate", e.getMessage(), e);
		}

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.evridex.webtv.commons.broadcast.TERMINATE_SESSION");
		intentFilter.addAction("com.evridex.webtv.commons.broadcast.REMINDER_DUE");

		// Any receiver from an earlier resume is unregistered first, so at most one receiver per
		// screen is registered. onDestroy unregisters the last one.
		if (sessionReceiver != null) {
			this.unregisterReceiver(sessionReceiver);
		}
		sessionReceiver = new SessionBroadcastReceiver(this);
		this.registerReceiver(sessionReceiver, intentFilter);

	}

}
