/*
 * On each click, starts a forum login for the forum given at construction, using a
 * ForumLoginHelper bound to the stored activity.
 */
package app.feed.cards;

import android.app.Activity;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import app.forum.join.ForumLoginHelper;

public class ForumStatusClickListener implements View.OnClickListener {

    public final Activity activity;
    public final ForumStatus forumStatus;

    public ForumStatusClickListener(MessageCardHolder cardHolder, Activity activity, ForumStatus forumStatus) {

        this.activity = activity;

        this.forumStatus = forumStatus;
    }

    @Override
    public void onClick(View view) {
        // A new helper is made per click, and null is passed as the second login argument.
        new ForumLoginHelper(activity).login(forumStatus, null);
    }
}
