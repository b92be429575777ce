/*
 * Receives a forum status from an Rx stream and puts the matching page into the forum menu
 * activity. menuType picks a conversation, notify or member-list fragment, which is given the
 * activity's forumStatus and then shown. A TkRxException error shows its message and closes the
 * activity.
 */
package app.forum.menu;

import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import app.conversation.content.ConversationContentFragment;
import app.forum.home.ForumNotifyFragment;
import app.member.list.MemberListFragment;

import rx.Subscriber;

public class ForumMenuSubscriber extends Subscriber{
    public final ForumMenuActivity activity;

    public ForumMenuSubscriber(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Any exception thrown while showing the toast or finishing is swallowed; errors of other
        // types are ignored entirely.
        try {
            if (e instanceof TkRxException) {
                Toast.makeText(activity, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (Exception ignored) {
        }
    }

    @Override public void onNext(Object o) {
        // The emitted item must be a ForumStatus, or the cast throws.
        ForumStatus forumStatus = (ForumStatus) o;
        // For any other menuType, currentFragment keeps its earlier value, and that earlier value
        // is what gets shown.
        switch (activity.menuType) {
            case 13: {
                ConversationContentFragment fragment = new ConversationContentFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.currentFragment = fragment;
                break;
            }
            case 666: {
                ForumNotifyFragment fragment = new ForumNotifyFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.currentFragment = fragment;
                break;
            }
            case 2333: {
                MemberListFragment fragment = new MemberListFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.currentFragment = fragment;
                break;
            }
        }
        activity.showFragment(activity.currentFragment);
    }
}
