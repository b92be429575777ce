/*
 * Shows one forum conversation and lets the user reply to it, quote a message, invite members,
 * mark it unread or delete it. onActivityCreated reads the conversation from the arguments, wires
 * the adapter and the send button, and calls loadConversation. loadConversation fetches the first
 * page on an io thread and hands the result map to showConversation on the main thread, which
 * rebuilds the adapter's participant and message lists. A successful reply, or a matching invite
 * event, runs loadConversation again. Deleting ends in DeleteListener, which broadcasts an event
 * and closes the activity.
 */
package app.conversation.content;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Attachment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import app.base.BaseActivity2;
import app.core.ForumEvent;
import app.core.ForumMapParser;
import app.feed.query.ConversationRepository;
import app.feed.query.MarkUnreadSubscriber;
import app.feed.query.ReplySubscriber;
import app.forum.conversation.ConversationManager;
import app.lifecycle.BaseFragment;
import app.network.request.BaseResponseListener;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A conversation of a forum (get_conversation): its title, participants and messages, with a
 * reply box (reply_conversation) and a quote action on each message.
 */
public class ConversationContentFragment extends BaseFragment {

    /**
     * get_conversation is asked for indexes 0 through PAGE_SIZE - 1, so 50 requests messages
     * 0..49; no later page is ever requested here.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Set in onActivityCreated from the hosting activity, which must be a BaseActivity2;
     * forumStatus is copied from it and may be null, which the load, reply, event and menu paths
     * all check.
     */
    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public Conversation conversation;
    /**
     * Taken from conversation once it exists; every request and event match uses this id, and the
     * invite action writes it back onto the conversation.
     */
    public String conversationId;
    /**
     * Created by loadMessageDetail and kept on the fragment, so the quote flow, which receives the
     * fragment, can reach the dialog.
     */
    public ProgressDialog progressDialog;
    public ConversationAdapter adapter;
    public RecyclerView recyclerView;
    public EditText replyText;
    public View sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three views found here are used in onActivityCreated, which runs after onCreateView,
        // so they are never null there.
        View view = inflater.inflate(R.layout.conversation_content_layout, container, false);
        recyclerView = view.findViewById(R.id.conversation_list);
        replyText = view.findViewById(R.id.conversation_reply_text);
        sendButton = view.findViewById(R.id.conversation_reply_send);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        forumStatus = activity.forumStatus;
        // Missing arguments are treated as an empty bundle, so the lookups below give null and the
        // conversation id defaults to "".
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        conversation = (Conversation) args.getSerializable("conversation");
        if (conversation == null) {
            // opened by id (a conversation push): the quote and reply screens take the conversation
            conversation = new Conversation();
            conversation.setConv_id(args.getString("conv_id", ""));
        }
        conversationId = conversation.getConv_id();
        // PostActionHandler receives this fragment so that a tap on a participant can reach
        // forumStatus and activity.
        adapter = new ConversationAdapter(activity, forumStatus, null);
        adapter.listener = new PostActionHandler(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        sendButton.setOnClickListener(v -> sendReply());
        loadConversation();
    }

    /** Loads the first page of messages and shows them, or the server's message on failure. */
    public void loadConversation() {
        if (forumStatus == null) {
            return;
        }
        // A loading row is shown until the reply arrives; both showConversation and onError remove
        // it.
        adapter.addMelvodexLoading();
        // Because of subscribeOn(Schedulers.io()), this body runs on an io thread, where callSync
        // blocks until onResult emits exactly one map or one error.
        Observable.create((Observable.OnSubscribe<HashMap>) subscriber -> {
            ArrayList params = new ArrayList();
            params.add(conversationId);
            params.add(0);
            params.add(PAGE_SIZE - 1);
            // The BBCode flag becomes a fourth parameter only on forums that support it; otherwise
            // three are sent (id, 0, 49).
            if (forumStatus.isSupportBBCode()) {
                params.add(true);
            }
            new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    // A success flag alone is not enough: the payload must also be a map, or the
                    // call is turned into a TkRxException that carries the response for onError.
                    if (response.isSuccess() && response.getResponse() instanceof HashMap) {
                        subscriber.onNext((HashMap) response.getResponse());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new TkRxException(response));
                    }
                }
            }, forumStatus, activity.getApplicationContext(), null).callSync("get_conversation", params);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.removeMelvodexLoading();
                        // The server's own message is shown when it has one; a null or empty
                        // message, or an exception of another type, shows network_error instead.
                        String msg = e instanceof TkRxException ? ((TkRxException) e).getMsg() : null;
                        Toast.makeText(activity, msg == null || msg.isEmpty() ? getString(R.string.network_error) : msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HashMap result) {
                        showConversation(result);
                    }
                });
    }

    /** Fills the adapter from a get_conversation result. */
    public void showConversation(HashMap result) {
        ForumMapParser parser = new ForumMapParser(result);
        // The title falls back to the subject already on the conversation when the result has no
        // conv_title.
        adapter.title = parser.getString("conv_title", conversation == null ? "" : conversation.getConv_subject());
        adapter.participants.clear();
        // Participants by user id, so that each message can find its author below; a repeated id
        // keeps the last entry here, but both entries stay in adapter.participants.
        HashMap<String, Participant> byId = new HashMap<>();
        Object participants = parser.getObject("participants");
        if (participants instanceof HashMap) {
            for (Object entry : ((HashMap) participants).entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) entry;
                ForumMapParser p = new ForumMapParser(e.getValue());
                Participant participant = new Participant();
                // Without a user_id field, the map key is used: key 12 gives the id "12".
                participant.setUserId(p.getString("user_id", String.valueOf(e.getKey())));
                participant.setUserName(p.getString("username", ""));
                participant.setIcon_url(p.getString("icon_url", ""));
                participant.setOnline(p.getBoolean("is_online", false));
                byId.put(participant.getUserId(), participant);
                adapter.participants.add(participant);
            }
        }
        // Both lists are cleared before filling, so a reload after a reply or invite replaces the
        // rows rather than appending to them.
        adapter.conversations.clear();
        Object list = parser.getObject("list");
        if (list instanceof Object[]) {
            for (Object item : (Object[]) list) {
                ForumMapParser p = new ForumMapParser(item);
                ConversationData data = new ConversationData();
                data.msgId = p.getString("msg_id", "");
                data.content = p.getString("msg_content", "");
                data.authorId = p.getString("msg_author_id", "");
                data.post_time = p.getString("post_time", "");
                data.timestamp = p.getInt("timestamp", 0);
                data.is_online = p.getBoolean("is_online", false);
                // This is null when the author is not in the participants map, which is why
                // PostActionHandler checks for a null participant.
                data.participant = byId.get(data.authorId);
                Object attachments = p.getObject("attachments");
                // Only map entries become attachments; other attachment values are skipped.
                if (attachments instanceof Object[]) {
                    for (Object a : (Object[]) attachments) {
                        if (a instanceof HashMap) {
                            data.bottomAttachments.add(new Attachment((HashMap) a));
                        }
                    }
                }
                adapter.conversations.add(data);
            }
        }
        // The loading row is removed before rebuildItems, and the full notifyDataSetChanged covers
        // the rows being rebuilt.
        adapter.removeMelvodexLoading();
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /** A member invited from the picker (UserListFragment's "conversation_invite_user"): the participants load again. */
    @Override
    public void onEvent(ForumEvent event) {
        // Reloads only when both the conversation id and the forum id in the event match this
        // screen; an event for another conversation or forum is ignored.
        if ("conversation_invite_user".equals(event.getEventName()) && conversationId != null && forumStatus != null
                && conversationId.equals(event.getData().get("conversation_id"))
                && forumStatus.getForumId().equals(event.getData().get("melvodex_forumid"))) {
            loadConversation();
        }
    }

    /** Sends the reply box's text; an empty text is not sent. */
    public void sendReply() {
        // Text is trimmed first, so a box holding only spaces counts as empty and nothing is sent.
        String text = replyText.getText().toString().trim();
        if (text.isEmpty() || forumStatus == null) {
            Toast.makeText(activity, R.string.conversation_reply_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ConversationRepository repository = new ConversationRepository(activity, forumStatus);
        ConversationRepository.ReplyRequest request = new ConversationRepository.ReplyRequest();
        request.conversationId = conversationId;
        request.content = text;
        // The button stays disabled until a result or an error arrives, so a second tap cannot
        // send the same reply twice.
        sendButton.setEnabled(false);
        Observable.create(new ReplySubscriber(repository, request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendButton.setEnabled(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        sendButton.setEnabled(true);
                        ConversationRepository.ReplyResult result = (ConversationRepository.ReplyResult) o;
                        // On success, the box is cleared and the whole first page is loaded again
                        // so the new message appears; on failure, the typed text is kept and the
                        // server's message is shown.
                        if (result.success) {
                            replyText.setText("");
                            loadConversation();
                        } else {
                            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.conversation_menu_invite, 0, R.string.invite);
        menu.add(0, R.id.pm_menu_unread, 0, R.string.pm_mark_unread);
        menu.add(0, R.id.pm_menu_delete, 0, R.string.pm_delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a forum, all three items fall through to the default handling.
        if (forumStatus == null) return super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.conversation_menu_invite) {
            // UserListFragment ("conv_invite") invites the member picked there
            Conversation invited = conversation != null ? conversation : new Conversation();
            invited.setConv_id(conversationId);
            ArrayList<String> participants = new ArrayList<>();
            // The picker receives the current participants' user names.
            for (Participant participant : adapter.participants) participants.add(participant.getUserName());
            GroupSelectMemberToMessageActivity.startInvite(activity, forumStatus.melvodexForum, invited, participants);
            return true;
        }
        if (item.getItemId() == R.id.pm_menu_unread) {
            // After the conversation is marked unread, the screen closes; staying on it would show
            // it as read again.
            Observable.create(new MarkUnreadSubscriber(new ConversationRepository(activity, forumStatus), conversationId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(done -> {
                        Toast.makeText(activity, R.string.pm_marked_unread, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }, e -> Toast.makeText(activity, e instanceof TkRxException ? ((TkRxException) e).getMsg()
                            : getString(R.string.network_error), Toast.LENGTH_SHORT).show());
            return true;
        }
        if (item.getItemId() == R.id.pm_menu_delete) {
            new ConversationManager(forumStatus, activity).deleteConversation(conversationId, true, new DeleteListener());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The forum's answer to delete (on the engine's thread): the inbox drops the conversation and the screen closes. */
    public class DeleteListener implements ConversationManager.DeleteConversationListener {
        @Override
        public void onDeleted(boolean success, String msg) {
            // onDeleted arrives on the engine's thread, so both outcomes are moved to the UI
            // thread before touching views or the activity.
            activity.runOnUiThread(() -> {
                if (success) deleted();
                else onError(msg);
            });
        }

        public void deleted() {
            // Other screens listen for this event name together with conversation_id and forumid
            // to drop the conversation.
            ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|leave_delete_conversation");
            event.getData().put("conversation_id", conversationId);
            event.getData().put("forumid", forumStatus.getForumId());
            ForumUtils.sendEvent(event);
            Toast.makeText(activity, R.string.pm_deleted, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onError(String msg) {
            // This posts to the UI thread itself, so it can be called from any thread; when
            // reached through onDeleted it is already on that thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, msg == null || msg.isEmpty() ? getString(R.string.network_error) : msg, Toast.LENGTH_SHORT).show());
        }
    }

    /** Quote: opens the reply screen quoting this message. */
    public static void loadMessageDetail(ConversationContentFragment fragment, ConversationData data) {
        // The dialog is stored on the fragment before the subscriber is built, so
        // MessageSendSubscriber can reach it through the fragment.
        fragment.progressDialog = new ProgressDialog(fragment.activity);
        fragment.progressDialog.setMessage(fragment.getString(R.string.loading));
        fragment.progressDialog.show();
        // Observable.just has no scheduler here, so the subscriber receives the message id at
        // once, on the calling thread.
        Observable.just(data.getMsgId()).subscribe(new MessageSendSubscriber(fragment, data));
    }
}
