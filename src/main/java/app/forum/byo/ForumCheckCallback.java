/*
 * Account listener that ends an Rx emitter with a single false value and then completion, whatever
 * success or forum the check reports.
 */
package app.forum.byo;

import com.melvodex.base.model.MelvodexForum;

import app.feed.forum.ForumAccountHolder;

import rx.Emitter;

public class ForumCheckCallback implements ForumAccountHolder.AccountListener {

    public final Emitter emitter;

    public ForumCheckCallback(ForumSubscriptionCheck forumSubscriptionCheck, Emitter emitter) {
        this.emitter = emitter;
    }

    public void onForumChecked(boolean success, MelvodexForum melvodexForum) {
        emitter.onNext(false);
        emitter.onCompleted();
    }
}
