/*
 * Dialog click handler that ignores its host and does nothing on click.
 */
package app.feed.card;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public EmptyClickListener(final FeedConfirmCardBinder host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
