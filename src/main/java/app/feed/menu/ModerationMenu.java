/*
 * Holds the screen that hosts the menu together with the forum's status, so code working on the
 * menu can reach both. A LoginCallback keeps a reference to its menu, so a moderator login result
 * can be routed back to that menu's screen through Host.
 */
package app.feed.menu;

import com.melvodex.base.forum.ForumStatus;

import app.feed.query.ModerationLoginChecker;

/**
 * The moderation menu of a forum screen: entering moderation mode signs the moderator in first;
 * on success the screen is told so it can show the moderation actions.
 */
public class ModerationMenu {

    /** The screen that hosts the menu. */
    public interface Host {
        void onLoginSuccess();
    }

    public final Host activity;
    public final ForumStatus forumStatus;

    public ModerationMenu(Host activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** Receives the login_mod result for this menu. */
    public static class LoginCallback implements ModerationLoginChecker.ModerationListener {
        public final ModerationMenu owner;

        public LoginCallback(ModerationMenu owner) {
            this.owner = owner;
        }
    }
}
