/*
 * Handles taps on participants in a conversation's message rows by opening that member's forum
 * profile with the data the fragment loaded.
 */
package app.conversation.content;

import android.view.View;

import com.syledor.tapatalkpro.bean.Participant;

import app.feed.helper.FeedHelper;

/** Row actions of a conversation: a tap on a participant opens their forum profile. */
public class PostActionHandler implements ConversationAdapter.PostActionListener {

    public final ConversationContentFragment contentFragment;

    public PostActionHandler(ConversationContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    public void onParticipantClick(View view, int position, Participant participant) {
        // The participant is null for messages whose author was not in the participants map;
        // without a user id or a forum, the tap does nothing.
        if (participant == null || participant.getUserId() == null || contentFragment.forumStatus == null) {
            return;
        }
        FeedHelper.openUserProfile(contentFragment.activity, participant.getUserName(), participant.getUserId(),
                participant.getIcon_url(), contentFragment.forumStatus.melvodexForum);
    }
}
