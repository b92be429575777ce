/*
 * Builds and starts the view_forum intent for one forum. The caller sets flags, intentFlags and
 * defaultTab before calling open or launch, which behave the same way.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvodex.base.model.MelvodexForum;

/**
 * Opens a forum's home through the package's view_forum link. With FLAG_ACTIVITY_CLEAR_TOP an
 * open forum home comes to the front instead of a new one stacking up.
 */
public class ClearTopLauncher {

    public final Context context;
    public final MelvodexForum forum;
    /**
     * ORed together with intentFlags into the intent's flags.
     */
    public int flags;
    public int intentFlags;
    /** The tab to show first; 0 leaves the forum's default. */
    public int defaultTab;

    public ClearTopLauncher(Context context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public void open() {
        // Without a context, a forum, or a forum id, nothing is started.
        if (context == null || forum == null || forum.getId() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getPackageName() + "://forum/view_forum"));
        intent.putExtra("melvodex_forum_id", forum.getId().intValue());
        // The extra is only added for a non-zero tab, so 0 leaves the receiving screen to choose.
        if (defaultTab != 0) {
            intent.putExtra("default_tab", defaultTab);
        }
        intent.addFlags(flags | intentFlags);
        // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void launch() {
        open();
    }

    public static boolean isProboards(Context context) {
        return ProboardsChecker.isProboards(context);
    }
}
