/*
 * Decides what to open when an activity that was started from a push notification is left.
 * dispatch returns false for pushAction 0 so the caller handles back normally. Otherwise it routes
 * by forumType to one of two switch tables, starts the chosen screen and finishes the current
 * activity. In both tables actions 3 and 4 open the forum home in SlidingMenuActivity, 5 opens the
 * PM list, 7 starts ObEntryActivity, and most other actions open forum detail through
 * ForumOpenIntentBuilder. Only the forumType 1 path checks login first.
 */
package app.endless;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

import app.constants.CoreAccountManager;
import app.thread.ui.ForumOpenIntentBuilder;

public class BackPressHandler {
    public Activity activity;
    public MelvodexForum forum;
    public int forumType;
    public int pushAction;

    public BackPressHandler(Activity activity, MelvodexForum forum, int forumType, int pushAction) {
        this.activity = activity;
        this.forum = forum;
        this.forumType = forumType;
        this.pushAction = pushAction;
    }


    /**
     * Returns true when it consumed the back press. Example: forumType 2 with pushAction 5 matches
     * neither branch, so nothing is started, but the activity still finishes and true is returned.
     */
    public boolean dispatch() {
        if (pushAction == 0) {
            return false;
        } else {
            if (forumType == 3) {
                handleMarketForumPush();
            } else if (forumType == 1) {
                handleForumPush();
            }

            activity.finish();
            return true;
        }
    }

    /**
     * A logged-out user goes to ObEntryActivity for every action. Actions 2, 6 and 16, and any
     * unlisted value, all open forum detail.
     */
    private void handleForumPush() {
        if (CoreAccountManager.getInstance().isLoggedIn()) {
            switch (pushAction) {
                case 2:
                    openForumDetail();
                    break;
                case 3:
                    if (forum == null)
                        break;
                    openForumHome();
                    break;
                case 4:
                    // openForumHome reads forum.getId() without a null check. Actions 3 and 4 check
                    // for null first.
                    if (forum == null)
                        break;
                    openForumHome();
                    break;
                case 5:
                    openPmList();
                    break;
                case 6:
                    openForumDetail();
                    break;
                case 7:
                    activity.startActivity(new Intent(activity, ObEntryActivity.class));
                    break;
                case 16:
                    openForumDetail();
                    break;
                default:
                    openForumDetail();
                    break;
            }
        } else {
            activity.startActivity(new Intent(activity, ObEntryActivity.class));
        }
    }

    /**
     * Has no login check. Action 2 is not listed here and falls to the default, which also opens
     * forum detail.
     */
    private void handleMarketForumPush() {
        switch (pushAction) {
            case 3:
                if (forum == null)
                    break;
                openForumHome();
                break;
            case 4:
                if (forum == null)
                    break;
                openForumHome();
                break;
            case 5:
                openPmList();
                break;
            case 7:
                activity.startActivity(new Intent(activity, ObEntryActivity.class));
                break;
            case 16:
                openForumDetail();
                break;
            default:
                openForumDetail();
                break;
        }
    }

    /**
     * The caller must make sure forum is non-null. Opens the same target as openPmList but sets
     * is_notification_push instead of is_pm_push.
     */
    private void openForumHome() {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_notification_push", true);
        activity.startActivity(intent);
    }

    /**
     * Returns without starting anything for a null forum. dispatch still finishes the activity
     * afterwards.
     */
    private void openPmList() {
        if (forum == null)
            return;
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_pm_push", true);
        activity.startActivity(intent);
    }

    /**
     * Opens nothing for a null forum.
     */
    private void openForumDetail() {
        if (forum != null) {
            ForumOpenIntentBuilder builder = new ForumOpenIntentBuilder(activity, forum);
            builder.open();
        }
    }

}
