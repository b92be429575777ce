/*
 * User list screen that acts on a tapped user according to the origin argument. It opens a private
 * message composer, invites the user to a conversation, or returns the user or their name to the
 * calling activity. onCreateView inflates the list first; onActivityCreated then reads the
 * arguments, gets the ForumStatus from the host activity and attaches the adapter and a load-more
 * scroll listener. updateUserList fills the adapter from fetched users, dropping the signed-in
 * user or adding a placeholder row. A login event for the same forum reopens the composer for the
 * user last picked under global_pm.
 */
package app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.constants.UserSession;
import app.util.ForumUtils;
import app.lifecycle.BaseFragment;
import app.core.ForumEvent;
import app.core.ListUtils;
import app.core.ProgressDialogHelper;
import app.base.BaseActivity2;
import app.feed.card.CardActionListener;
import app.forum.conversation.ConversationManager;
import app.forum.conversation.InviteParticipantAction;
import app.forum.conversation.MentionSuggestionCallback;
import app.feed.helper.FeedHelper;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserListFragment extends BaseFragment implements CardActionListener {

    public RecyclerView recyclerView;
    public PersonSearchAdapter userAdapter;
    public ForumStatus forumStatus;
    public String forumUsername;
    public BaseActivity2 activity;
    public MentionSuggestionCallback pmHelper;
    /**
     * Chooses the tap behaviour in onCardAction; stays global_pm when no arguments are given.
     */
    public String origin = "global_pm";
    public ArrayList<String> excludeNameList;
    public ArrayList<UserBean> userList;
    public Conversation conversation;
    public Integer trackEventValue;
    /**
     * User picked under global_pm, kept so onEvent can reopen the composer after login.
     */
    public UserBean selectedUser;
    public Subscription subscription;

    @Override
    public void onCardAction(CardActionName action, int position) {
        // Only UserBean rows react to a tap; other item types are ignored.
        if (userAdapter.getItems().get(position) instanceof UserBean) {
            UserBean userBean = (UserBean) userAdapter.getItems().get(position);
            switch (origin) {
                case "group_home_page": {
                    // trackEventValue becomes a string, or null when it was never set because no
                    // arguments came.
                    FeedHelper.openCreatePm(activity, forumStatus, userBean, 2, java.util.Objects.toString(trackEventValue, null));
                    return;
                }
                case "conv_invite": {
                    // Inviting needs the conversation from the arguments; without it the tap does
                    // nothing.
                    if (conversation == null)  return;
                    ProgressDialogHelper progressDialog = new ProgressDialogHelper(activity);
                    progressDialog.showCancelable();
                    ConversationManager conversationManager = new ConversationManager(forumStatus, activity);
                    String convId = conversation.getConv_id();
                    // The invite runs on the io scheduler and reports on the main thread, bound to
                    // this fragment's lifecycle, with InviteSubscriber receiving the dialog and
                    // the user.
                    Observable.create(new InviteParticipantAction(conversationManager, userBean, convId), Emitter.BackpressureMode.BUFFER)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(new InviteSubscriber(this, progressDialog, userBean));
                    return;
                }
                case "group_pm": {
                    Intent intent = new Intent();
                    intent.putExtra("add_user", userBean);
                    // The picked user goes back to the caller, which is then closed.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                case "global_pm": {
                    selectedUser = userBean;
                    FeedHelper.openCreatePm(activity, forumStatus, userBean, 1, java.util.Objects.toString(trackEventValue, null));
                    return;
                }
                case "compose_topic": {
                    Intent intent = new Intent();
                    // The value from getForumUserDisplayNameOrUserName goes back under
                    // at_forum_username; execution then continues into default, which does nothing
                    // more.
                    intent.putExtra("at_forum_username", userBean.getForumUserDisplayNameOrUserName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        // With no host activity nothing below is set up, and the adapter stays unset.
        if (activity == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            origin = bundle.getString("origin", "global_pm");
            userList = (ArrayList<UserBean>) bundle.getSerializable("user_list");
            excludeNameList = bundle.getStringArrayList("exclude_name_list");
            conversation = (Conversation) bundle.getSerializable("conversation_bean");
            // Missing keys fall back to global_pm and 102; the user list and conversation are read
            // as serialized extras.
            trackEventValue = bundle.getInt("trackevent_value", 102);
        }
        forumStatus = activity.getForumStatus();
        pmHelper = new MentionSuggestionCallback(forumStatus, activity);
        userAdapter = new PersonSearchAdapter(activity, forumStatus);
        userAdapter.itemListener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(userAdapter);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onActivityCreated, so recyclerView exists when the adapter is attached
        // there.
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onEvent(ForumEvent forumEvent) {
        String event = forumEvent.getValue();
        switch (event) {
            case "com.syledor.tapatalkpro.activity|login_request":
                // Only a pending global_pm pick is resumed, and only when the event's forum id
                // matches this forum.
                if (selectedUser == null) return;
                if (ListUtils.asInteger(forumEvent.getData().get("forumid")).intValue() == forumStatus.getId().intValue()) {
                    FeedHelper.openCreatePm(activity, forumStatus, selectedUser, 1, java.util.Objects.toString(trackEventValue, null));
                }
                break;
            default:
        }
    }

    public static void updateUserList(UserListFragment fragment, List<UserBean> users) {
        // Scans until the first user whose auid equals the signed-in user's and removes only that
        // user; if none matches, all users are shown. For users [A, me, B] the list becomes [A,
        // B].
        if(!ForumUtils.isCollectionEmpty(users)) {
            Iterator iterator = users.iterator();

            // drop the signed-in user from the list
            do {
                if(!iterator.hasNext()) {
                    fragment.userAdapter.getItems().clear();
                    fragment.userAdapter.getItems().addAll(users);
                    fragment.userAdapter.notifyDataSetChanged();
                    return;
                }
            } while(((UserBean)iterator.next()).getAuid() != UserSession.getInstance().getAuid());

            iterator.remove();
        } else {
            // When isCollectionEmpty reports no users, a single placeholder user built from this
            // forum's id and forumUsername is shown.
            users = new ArrayList();
            UserBean bean = new UserBean();
            bean.setFid(fragment.forumStatus.getId());
            bean.setForumUsername(fragment.forumUsername);
            users.add(bean);
        }

        fragment.userAdapter.getItems().clear();
        fragment.userAdapter.getItems().addAll(users);
        fragment.userAdapter.notifyDataSetChanged();
    }
}
