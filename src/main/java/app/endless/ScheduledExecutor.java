/*
 * Two UI steps of the follow flow: a toast that skips closing activities, and a menu redraw that
 * updates the follow indicator.
 */
package app.endless;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import app.core.ToastUtils;

/** UI steps of the follow flow; callers run them on the main thread. */
public class ScheduledExecutor {

    public static void showToast(Activity activity, String message) {
        // A null or finishing activity is skipped, so no toast appears for a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) return;
        ToastUtils.showToast(activity, message);
    }

    /** Redraws the follow indicator (the options menu holds it). */
    public static void updateForumFollow(Context context, MelvodexForum forum, boolean animate) {
        // A context that is not an Activity, or a null forum, does nothing. Otherwise
        // invalidateOptionsMenu makes the activity rebuild its menu, and the indicator with it.
        if (context instanceof Activity && forum != null) {
            ((Activity) context).invalidateOptionsMenu();
        }
    }
}
