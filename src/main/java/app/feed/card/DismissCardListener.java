/*
 * Runs when the dismiss dialog's button is pressed. It adds a timestamped entry for the card's
 * forum to the string set in shared preferences, then removes the card from the adapter.
 */
package app.feed.card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.util.HashSet;
import java.util.Set;

/**
 * Dismisses a recommended-forum card: stores "<forum id>-<millis>" in main_feed_dimiss_fids (the
 * feed drops entries older than 30 days) and removes the card's row.
 */
public class DismissCardListener implements DialogInterface.OnClickListener {

    public final CardActionName actionName;
    public final Context context;
    public final String forumId;
    public final SharedPreferences.Editor editor;
    public final FeedCardAdapter adapter;
    public final int row;

    public DismissCardListener(CardActionName actionName, Context context, String forumId,
                               SharedPreferences.Editor editor, FeedCardAdapter adapter, int row) {
        this.actionName = actionName;
        this.context = context;
        this.forumId = forumId;
        this.editor = editor;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Android's getStringSet result must not be changed, so it is copied into a new set before
        // adding. It is read from the default preferences, while the write goes through the editor
        // that was passed in.
        Set<String> set = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("main_feed_dimiss_fids", new HashSet<>()));
        // The millis suffix makes each entry unique: dismissing forum "42" twice stores two
        // entries, "42-<millis>" each.
        set.add(forumId + "-" + System.currentTimeMillis());
        // apply writes in the background and does not report failure.
        editor.putStringSet("main_feed_dimiss_fids", set).apply();
        // Removes the row index fixed when the listener was made, not the card's current position.
        adapter.removeItemAt(row);
    }
}
