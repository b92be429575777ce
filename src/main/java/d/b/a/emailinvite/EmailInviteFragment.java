/*
 * List screen inside EmailContactActivity that shows contacts either for email invitation or for
 * following, depending on the type argument. newInstance stores the type and sender details as
 * arguments. onActivityCreated reads them, creates the invite and follow helpers and the
 * ContactAdapter, and starts the contact loading pipeline once per activity. Loaded users reach
 * onUsersLoaded, which marks those already invited and replaces the adapter's list;
 * allUsersInvited reports whether every listed user is invited or followed.
 */
package d.b.a.emailinvite;

import android.os.Bundle;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import app.base.RecyclerFragment;
import app.feed.FollowUserHelper;

import java.util.HashSet;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailInviteFragment extends RecyclerFragment {

    /**
     * TYPE_INVITE puts the adapter in email mode; TYPE_FRIENDS, the value used when the argument
     * is missing, shows follow state.
     */
    public int inviteType;

    public static int sInstanceCounter = 0;
    public static int defaultInviteType =  1;
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_FRIENDS = 0;


    public String senderUsername;
    public String senderEmail;

    public EmailInviteAction inviteAction;
    public ContactAdapter contactAdapter;
    public FollowUserHelper followHelper;
    /**
     * Emails treated as already invited; onUsersLoaded marks matching users. It is created empty
     * in onActivityCreated.
     */
    public HashSet<String> invitedEmails;

    public static EmailInviteFragment newInstance(int type, String senderUsername, String senderEmail) {
        EmailInviteFragment instance = new EmailInviteFragment();
        Bundle values = new Bundle();
        values.putInt("extra_type", type);
        values.putString("extra_sender_username", senderUsername);
        values.putString("extra_sender_email", senderEmail);
        instance.setArguments(values);

        return instance;
    }

    /**
     * Email mode checks each user's invited flag and friend mode asks the follow DAO; the first
     * miss ends the loop. An empty list counts as all done, adapter.allSelected forces true, and
     * the result is false before the adapter exists.
     */
    public boolean allUsersInvited() {
        if (contactAdapter == null) {
            return false;
        }

        boolean isAllDone = true;

        if (contactAdapter.emailMode) {
            for (UserBean user: contactAdapter.users) {
                if (!user.isInvited()) {
                    isAllDone = false;
                    break;
                }
            }
        } else {
            for (UserBean user: contactAdapter.users) {
                if (!TkForumDaoCore.getFollowUserDao().isFollowing(user)) {
                    isAllDone = false;
                    break;
                }
            }
        }

        return isAllDone || contactAdapter.allSelected;
    }

    /**
     * Only stores the query on the adapter; nothing is filtered or redrawn here, and the call has
     * no effect before onActivityCreated.
     */
    public void setQuery(String query) {
        if (contactAdapter != null) {
            contactAdapter.query = query;
        }
    }

    /**
     * Ignored until onActivityCreated has created the set and the adapter, or when users is null.
     * The users are put into the adapter's own list, so removing items from the argument later
     * does not change the adapter.
     */
    public void onUsersLoaded(List<UserBean> users) {
        if (invitedEmails != null && contactAdapter != null && users != null) {
            for (UserBean user: users) {
                if (invitedEmails.contains(user.getEmail())) {
                    user.setInvited(true);
                }
            }
            contactAdapter.users.clear();
            contactAdapter.users.addAll(users);
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every setup step relies on EmailContactActivity; with any other host the fragment leaves
        // its fields null.
        if (!(activity instanceof EmailContactActivity)) {
            return;
        }

        Bundle extras = getArguments();
        // A missing type defaults to 0, which is TYPE_FRIENDS.
        inviteType = extras.getInt("extra_type", 0);
        senderUsername = extras.getString("extra_sender_username", "");
        senderEmail = extras.getString("extra_sender_email", "");

        inviteAction = new EmailInviteAction(activity);
        followHelper = new FollowUserHelper(activity);
        invitedEmails = new HashSet<>();

        // Pull to refresh and load more are turned off, since the contact list arrives from a
        // single load.
        refreshLayout.setEnabled(false);
        recyclerView.setNoMore(true);

        // Email mode is on only for TYPE_INVITE; any other value gives the follow view.
        contactAdapter = new ContactAdapter(activity, inviteType == TYPE_INVITE);
        contactAdapter.listener = new ContactItemListener(this);
        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactAdapter);

        EmailContactActivity contactActivity = (EmailContactActivity) activity;
        // Contacts are loaded only once per activity
        if (!contactActivity.contactsLoaded) {
            // Contacts are read on the io scheduler, then handled on the main thread and tied to
            // the activity's lifecycle; ContactsSubscriber receives the final result.
            Observable.create(new ContactsOnSubscribe(contactActivity, null), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(contactActivity.bindToLifecycle())
                    .doOnNext(new ContactsNextAction(contactActivity)).map(new ContactsMapFunc(contactActivity))
                    .flatMap(new ContactsFlatMapFunc(contactActivity)).compose(contactActivity.bindToLifecycle())
                    .subscribe(new ContactsSubscriber(contactActivity));
            // Set right after subscribing, before any result arrives, so a second fragment in the
            // same activity does not start another load even while the first is still running.
            contactActivity.contactsLoaded = true;
        }
    }

    /**
     * Loading is inferred only from the loading view being visible.
     */
    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == android.view.View.VISIBLE;
    }

    public void showEmptyResult() {
        showEmptyState(getString(R.string.search_directory_result), R.drawable.empty_search);
    }
}
