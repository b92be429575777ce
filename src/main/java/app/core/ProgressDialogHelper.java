/*
 * Lazily creates one indeterminate ProgressDialog for an activity with a fixed message, and shows
 * or hides it. Any exception from the dialog calls is swallowed. The dialog is built on the first
 * show, so that call fixes whether it can be cancelled.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.StringRes;

import app.StringResources;

public class ProgressDialogHelper {

	@StringRes
	public static final int connectingMessageId = StringResources.connecting_to_server;
	public ProgressDialog dialog;
	public Activity activity;
	@StringRes
	public int messageResId = 0;

	/** Shows the dialog; it can be cancelled. */
	public void show() {
		showCancelable();
	}

	/** Dismisses the dialog if it is showing; errors from a finished activity are ignored. */
	public void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ignored) {
		}
	}

	public ProgressDialogHelper(Activity activity) {
		this.activity = activity;
		this.messageResId = connectingMessageId;
	}

	public ProgressDialogHelper(Activity activity, @StringRes int messageResId) {
		this.activity = activity;
		this.messageResId = messageResId;
	}

	/**
	 * Static and separate from the fields: the returned dialog is neither stored nor shown.
	 */
	public static ProgressDialog createProgressDialog(Activity activity, String message, int style) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(style);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * Once a dialog exists it is reused as is, so calling showNonCancelable after this keeps the
	 * dialog cancelable.
	 */
	public void showCancelable() {
		try {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				// initDialog sets the dialog field, so the following show() sees a non-null
				// dialog.
				initDialog(messageResId, true);
				dialog.show();
			}
		} catch (Exception ignored) {
		}

	}

	public void showNonCancelable() {
		try {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				initDialog(messageResId, false);
				dialog.show();
			}
		} catch (Exception ignored) {
		}
	}


	public final void initDialog(@StringRes int resId, boolean cancelable) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(resId));
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
	}

}
