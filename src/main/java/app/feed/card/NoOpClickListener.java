package app.feed.card;

import android.content.DialogInterface;

// Do nothing, used as a listener for dialog
public class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * The dialog argument is unused. Clicking only lets the alert close.
     */
    public NoOpClickListener(FeedCardDialog dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
