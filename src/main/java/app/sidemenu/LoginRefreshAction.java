/*
 * Runs when a logout request emits: it redraws the activity, then zeroes the unread count before
 * refreshing the badges.
 */
package app.sidemenu;

import rx.functions.Action1;

public class LoginRefreshAction implements Action1 {
    public final SidemenuFragment host;

    public LoginRefreshAction(SidemenuFragment host) {

        this.host = host;
    }

    @Override
    public void call(Object logoutResult) {
        Boolean result = (Boolean) logoutResult;
        host.activity.refreshView();
        host.activity.unreadCount = 0;
        host.activity.refreshBadges();
    }
}
