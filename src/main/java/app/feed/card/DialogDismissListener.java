package app.feed.card;

import android.content.DialogInterface;

import app.base.BaseActivity;

/**
 * Listener that clears the owner activity's flag when the dialog is dismissed.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final BaseActivity owner;

  public DialogDismissListener(BaseActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs on every dismissal, whichever way the dialog was closed, so the flag is always reset.
    this.owner.onboardingFlag = false;
  }
}
