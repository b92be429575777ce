/*
 * Every read goes through prefs() and first checks with isFor that the stored "forumId" matches
 * the requested id. shouldRestoreDraft uses the id given to the constructor, while the getters
 * take an id on each call.
 */
package app.forum.ui.feature.poll;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Reads the poll draft that CreatePollActivity writes to the "poll_draft" preferences. A draft
 * belongs to one forum: for any other forum id the getters return the empty values.
 */
public class PollDraftStore {
    public final Context context;
    public final int forumId;

    public PollDraftStore(Context context, int forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences("poll_draft", Context.MODE_PRIVATE);
    }

    public final boolean isFor(int id) {
        // With no draft stored, the read falls back to -1, so only an id of -1 would match.
        return prefs().getInt("forumId", -1) == id;
    }

    /** A submitted draft of this forum is restored without asking. */
    public boolean shouldRestoreDraft() {
        return isFor(forumId) && prefs().getBoolean("submit", false);
    }

    public String getSubject(int id) {
        return isFor(id) ? prefs().getString("subject", "") : "";
    }

    public ArrayList<String> getOptions(int id) {
        ArrayList<String> options = new ArrayList<>();
        if (isFor(id)) {
            SharedPreferences prefs = prefs();
            // Options are stored under item_0 to item_{size-1}. Example: item_size 3 reads item_0,
            // item_1 and item_2, and a missing key reads as "".
            int size = prefs.getInt("item_size", 0);
            for (int i = 0; i < size; i++) {
                options.add(prefs.getString("item_" + i, ""));
            }
        }
        return options;
    }

    /** -1 when no length was chosen. */
    public int getTimeLength(int id) {
        return isFor(id) ? prefs().getInt("time_length", -1) : -1;
    }

    public void clear() {
        // apply() writes to disk in the background, but reads in this process see the cleared
        // values at once.
        prefs().edit().clear().apply();
    }
}
