/*
 * Builds the intent for a forum's home screen. Set extras and withForum before calling build or
 * open, since they are read at that moment.
 */
package app.thread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Opens a forum's home (SlidingMenuActivity) for the given forum. Callers may add extras, and
 * withForum also hands over the forum object itself ("tapatalkforum").
 */
public class ForumOpenIntentBuilder {
    public final Context context;
    public final MelvodexForum forum;
    public Bundle extras;
    public boolean withForum;

    public ForumOpenIntentBuilder(Context context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public Intent build() {
        Intent intent = new Intent(context, SlidingMenuActivity.class);
        if (forum != null && forum.getId() != null) {
            // The forum id is sent as an int, and only when the forum has one.
            intent.putExtra("melvodex_forum_id", forum.getId().intValue());
        }
        if (withForum && forum != null) {
            intent.putExtra("tapatalkforum", forum);
        }
        if (extras != null) {
            // Extras are added last, so they overwrite same-named keys set above.
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK to start an activity from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void open() {
        // open does nothing without a context or forum, though build alone still produces an
        // intent with a null forum.
        if (context == null || forum == null) {
            return;
        }
        context.startActivity(build());
    }
}
