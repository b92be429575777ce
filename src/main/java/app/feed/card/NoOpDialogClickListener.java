/*
 * Dialog click listener whose handler does nothing, for buttons that need a listener but no
 * action.
 */
package app.feed.card;

import android.content.DialogInterface;

/**
 * Listener that does nothing.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // No-op
  }
}
