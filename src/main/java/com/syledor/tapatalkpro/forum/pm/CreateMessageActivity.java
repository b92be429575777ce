/*
 * Composes and sends a private message or a conversation message on one forum. The static starters
 * build an intent whose "pm_mode" and extras (pm, conversation, to_user, isShare, quote ids) make
 * onCreate prefill recipients, subject and body, and fetch a quote to offer above the editor.
 * Picked files go through uploadAttachment; each returned attachment id is kept in
 * attachmentManager, shown in the attachment row and inserted into the body as an
 * "[attachment=id]" tag. send reads the To, subject and body fields, builds the parameters of
 * create_message, new_conversation or reply_conversation, and every outcome ends in
 * onSent(boolean, String), which clears the sending flag and either finishes with RESULT_OK or
 * shows the forum's message.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.MyAttachmentBean;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.UploadManager;

import app.base.BaseActivity2;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.endless.Analytics;
import app.feed.query.ConversationRepository;
import app.feed.query.ConversationResultCallback;
import app.feed.query.QuoteConversationSubscriber;
import app.forum.conversation.MentionCompletion;
import app.forum.data.UploadInfo;
import app.network.request.BaseResponseListener;
import app.pm.ui.ActionItemClickListener;
import app.pm.ui.AttachmentActionListener;
import app.pm.ui.CreateMessageAttachListener;
import app.pm.ui.InlineImageActionListener;
import app.pm.ui.InsertQuoteClickListener;
import app.pm.ui.SelectMemberClickListener;
import app.pm.ui.TokenCompleteListener;
import app.pm.ui.TouchFocusListener;
import app.teldara.ShareDataCache;
import ui.topic.list.MenuItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Composes a private message (get_quote_pm / create_message) or a conversation
 * (new_conversation / reply_conversation) on the forum given by "melvodex_forum_id".
 */
public class CreateMessageActivity extends BaseActivity2 {

    /**
     * Values of the "pm_mode" extra; send uses them to choose the call, and create_message only
     * carries a reply or forward action when the mode is not MODE_NEW.
     */
    public static final int MODE_NEW = 0;
    public static final int MODE_REPLY = 1;
    public static final int MODE_FORWARD = 2;
    public static final int MODE_REPLY_ALL = 3;
    public static final int MODE_CONVERSATION = 7;
    public static final int MODE_CONVERSATION_REPLY = 8;

    /** A quoted message offered above the editor until it is inserted. */
    public static class QuoteInfo {
        public String content;

        public QuoteInfo(String content) {
            this.content = content;
        }
    }

    /** Attachment ids uploaded for this message. */
    public static class AttachManager {
        /**
         * Ids in upload order; send passes them as one array together with attachGroupId.
         */
        public final ArrayList<String> ids = new ArrayList<>();
        public Object removeCallback;
    }

    /** The draft this compose session belongs to. */
    public static class MessageDraft {
        public String draftId = "";
    }

    public EditText toInput;
    public EditText subjectInput;
    public EditText contentInput;
    public TextView quoteHeaderView;
    public ViewGroup quoteContainer;
    public boolean quoteInserted;
    public SimpleModeAttachAdapter attachAdapter;
    public AttachManager attachmentManager = new AttachManager();
    public MessageDraft messageDraft = new MessageDraft();
    /**
     * Group id returned by the upload service; it is passed with each later upload so those files
     * join the same group, and it is sent with the message.
     */
    public String attachGroupId = "";
    public String attachPostId = "";
    public String groupId = "";
    public String postId = "";
    /**
     * Holds the starting recipient and any member picked on request 6; send builds its recipient
     * list from the To text, not from this list.
     */
    public ArrayList<UserBean> selectedUsers = new ArrayList<>();
    public MentionCompletion mentions;
    public int mode;
    public PrivateMessage privateMessage;
    public Conversation conversation;
    /**
     * Set once a send passes its checks and cleared in onSent, so repeated taps on Send do not
     * post twice.
     */
    public boolean sending;

    // ---------------------------------------------------------------- starting

    public static Intent intent(Activity activity, int forumId, int mode) {
        Intent intent = new Intent(activity, CreateMessageActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("pm_mode", mode);
        return intent;
    }

    /**
     * A null request code starts the screen without waiting for a result, so the caller never sees
     * RESULT_OK.
     */
    public static void open(Activity activity, Intent intent, Integer requestCode) {
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startReply(Activity activity, int forumId, PrivateMessage pm, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_REPLY).putExtra("pm", pm), requestCode);
    }

    public static void startForward(Activity activity, int forumId, PrivateMessage pm, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_FORWARD).putExtra("pm", pm), requestCode);
    }

    public static void startReplyAll(Activity activity, int forumId, PrivateMessage pm, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_REPLY_ALL).putExtra("pm", pm), requestCode);
    }

    public static void startMessage(Activity activity, int forumId, UserBean user, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_NEW).putExtra("to_user", user), requestCode);
    }

    /** From the share picker's people tab (PmStartSubscriber): the message starts with the shared text. */
    public static void startNewMessage(Activity activity, int forumId, UserBean user, Integer requestCode) {
        // isShare makes onCreate copy the text held in ShareDataCache into the body.
        open(activity, intent(activity, forumId, MODE_NEW).putExtra("to_user", user).putExtra("isShare", true), requestCode);
    }

    public static void startConversation(Activity activity, int forumId, UserBean user, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_CONVERSATION).putExtra("to_user", user), requestCode);
    }

    public static void startNewConversation(Activity activity, int forumId, UserBean user, Integer requestCode) {
        open(activity, intent(activity, forumId, MODE_CONVERSATION).putExtra("to_user", user).putExtra("isShare", true), requestCode);
    }

    /** Replies in a conversation; with data, the message msgId is quoted. */
    public static void launch(Activity activity, int forumId, Conversation conversation, Object data, String msgId) {
        // Always started for result with request code 11. The quote extras are added only when
        // both data and msgId are given; data must be a ConversationData, and its participant's
        // name becomes the quote header.
        Intent intent = intent(activity, forumId, MODE_CONVERSATION_REPLY).putExtra("conversation", conversation);
        if (data != null && !StringUtils.isEmpty(msgId)) {
            Participant author = ((ConversationData) data).getParticipant();
            intent.putExtra("quote_msg_id", msgId).putExtra("quote_author", author == null ? "" : author.getUserName());
        }
        activity.startActivityForResult(intent, 11);
    }

    // ---------------------------------------------------------------- screen

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_create_message);
        toInput = (EditText) findViewById(R.id.pm_to);
        ((RecipientCompletionView) toInput).setTokenListener(new TokenCompleteListener(this));
        subjectInput = (EditText) findViewById(R.id.pm_subject);
        contentInput = (EditText) findViewById(R.id.pm_content);
        quoteHeaderView = (TextView) findViewById(R.id.pm_quote_header);
        quoteContainer = (ViewGroup) findViewById(R.id.pm_quote_container);
        attachAdapter = new SimpleModeAttachAdapter(this, new CreateMessageAttachListener(this));
        RecyclerView attachmentList = (RecyclerView) findViewById(R.id.pm_attachment_list);
        attachmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentList.setAdapter(attachAdapter);
        findViewById(R.id.pm_select_member).setOnClickListener(new SelectMemberClickListener(this));
        // a touch on the screen's empty part goes to the message
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setOnTouchListener(new TouchFocusListener(this));
        // Mention completion looks up members of the forum from the intent; 0 when the extra is
        // missing.
        mentions = new MentionCompletion(this, contentInput, getIntent().getIntExtra("melvodex_forum_id", 0));

        // A missing mode counts as a new message.
        mode = getIntent().getIntExtra("pm_mode", MODE_NEW);
        privateMessage = (PrivateMessage) getIntent().getSerializableExtra("pm");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        UserBean toUser = (UserBean) getIntent().getSerializableExtra("to_user");
        if (toUser != null) {
            selectedUsers.add(toUser);
            toInput.setText(toUser.getForumUsernameOrTapaUserName());
        }
        if (getIntent().getBooleanExtra("isShare", false) && ShareDataCache.getInstance().data.get("text") instanceof String) {
            contentInput.setText((String) ShareDataCache.getInstance().data.get("text"));
        }
        // A passed user name replaces any name already in the To text, though a to_user stays in
        // selectedUsers.
        if (getIntent().getStringExtra("pm_to_username") != null) {
            toInput.setText(getIntent().getStringExtra("pm_to_username"));
        }
        // Example: subject "Hi" becomes "Fwd: Hi" when forwarding, and "Re: Hi" otherwise. Replies
        // also rebuild the To text from the message, while a forward keeps whatever To was set
        // above.
        if (privateMessage != null) {
            String subject = StringUtils.isEmpty(privateMessage.getMsgSubject()) ? "" : privateMessage.getMsgSubject();
            if (mode == MODE_FORWARD) {
                subjectInput.setText("Fwd: " + subject);
            } else {
                subjectInput.setText("Re: " + subject);
                toInput.setText(recipientsOf(privateMessage, mode == MODE_REPLY_ALL));
            }
            // The quote is fetched for forwards as well as replies.
            loadQuote();
        }
        // A conversation has fixed participants and subject, so the To field is hidden and the
        // subject is locked; send then skips the recipient check.
        if (conversation != null) {
            toInput.setVisibility(View.GONE);
            subjectInput.setText(conversation.getConv_subject());
            subjectInput.setEnabled(false);
            if (getIntent().hasExtra("quote_msg_id")) loadConversationQuote(getIntent().getStringExtra("quote_msg_id"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6: a member picked in GroupSelectMemberToMessageActivity joins the recipients.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            UserBean user = (UserBean) data.getSerializableExtra("add_user");
            if (user != null) {
                selectedUsers.add(user);
                // The cursor moves to the end before performCompletion so that a half-typed name
                // becomes a token first; the picked member is added after it.
                RecipientCompletionView to = (RecipientCompletionView) toInput;
                // a name typed so far stays a recipient; the picked member follows it
                to.setSelection(to.getText().length());
                to.performCompletion();
                to.addObject(user);
            }
        }
        // 21: the file picked to attach (pickFile); 1: the preview's Delete, the attachment menu's own Delete
        if (requestCode == 21 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAttachment(data.getData());
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("delete", false)) {
            MenuItemAdapter menu = new MenuItemAdapter(this, MenuItemAdapter.TYPE_FREE);
            menu.actions.add("action_delete");
            new InlineImageActionListener(this, menu, null, null).onClick(null, 0);
        }
    }

    /** Uploads the picked file to the forum as a PM attachment (type=pm); it joins the row and the body. */
    public void uploadAttachment(final Uri uri) {
        final UploadInfo info = new UploadInfo();
        info.uri = uri;
        info.subModule = "pm";
        // Passing the current group id lets later uploads join the group that the first upload
        // created.
        info.groupId = attachGroupId;
        info.fileName = uri.getLastPathSegment();
        info.mimeType = Analytics.getMimeType(this, uri);
        showProgress(getString(R.string.uploading));
        new UploadManager(this, forumStatus).upload(info, uri, new UploadManager.PairCallback() {
            @Override
            public void onResult(String attachmentId, String groupId) {
                endProgress();
                // An empty group id in the answer keeps the earlier one.
                if (!StringUtils.isEmpty(groupId)) attachGroupId = groupId;
                MyAttachmentBean bean = new MyAttachmentBean();
                bean.originalName = info.fileName;
                bean.url = uri.toString();
                bean.mime = info.mimeType;
                attachmentManager.ids.add(attachmentId);
                attachAdapter.add(uri, bean, attachmentId);
                // The tag goes in at the cursor, so the file shows inline unless the user removes
                // the tag.
                insertInlineAttachment(CreateMessageActivity.this, attachmentId);
            }

            @Override
            public void onFail(UploadManager.FailType type, String message) {
                endProgress();
                Toast.makeText(CreateMessageActivity.this, StringUtils.isEmpty(message) ? getString(R.string.upload_failed) : message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Closes the upload's progress; sending shows its own. */
    public void endProgress() {
        // Nulling the dialog keeps onSent from dismissing the same dialog a second time.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    /** The sender, and for reply-all every other recipient too, comma-separated. */
    public static String recipientsOf(PrivateMessage pm, boolean all) {
        // Example: sender "ann" with recipients ann, ben and cy gives "ann, ben, cy" for reply-all
        // and "ann" otherwise. The sender is skipped among the recipients, and a comma is added
        // only when the builder is not empty.
        StringBuilder names = new StringBuilder(pm.getMsgFrom() == null ? "" : pm.getMsgFrom());
        if (all) {
            for (HashMap to : pm.getMsgTo()) {
                Object name = to.get("username");
                // Names can arrive as raw bytes and are turned into text with the platform
                // charset.
                if (name instanceof byte[]) name = new String((byte[]) name);
                if (name != null && !name.toString().equals(pm.getMsgFrom())) {
                    names.append(names.length() > 0 ? ", " : "").append(name);
                }
            }
        }
        return names.toString();
    }

    /** Fetches the quote of the message being answered and offers it above the editor. */
    public void loadQuote() {
        // Without a forum status no quote is fetched; send likewise returns silently in that case.
        if (forumStatus == null) return;
        ArrayList params = new ArrayList();
        params.add(privateMessage.getMsgId());
        new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                // A failed call or an answer that is not a map offers nothing; otherwise text_body
                // (empty when missing) is the quote.
                if (response == null || !response.isSuccess() || !(response.getResponse() instanceof HashMap)) return;
                ForumMapParser parser = new ForumMapParser((HashMap) response.getResponse());
                final String quote = parser.getString("text_body", "");
                // The views are only touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offerQuote(quote, privateMessage.getMsgFromUsernameOrDisplay());
                    }
                });
            }
        }, forumStatus, this, null).callAsync("get_quote_pm", params);
    }

    /** Fetches the quote of the conversation message being answered (get_quote_conversation). */
    public void loadConversationQuote(String msgId) {
        if (forumStatus == null) return;
        // The quote is fetched on an io thread and handled on the main thread; bindToLifecycle
        // stops it when the screen ends. Errors are swallowed, so the editor is simply shown
        // without a quote.
        Observable.create(new QuoteConversationSubscriber(new ConversationRepository(this, forumStatus), conversation.getConv_id(), msgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(quote -> offerQuote((String) quote, getIntent().getStringExtra("quote_author")), e -> { });
    }

    /** Shows the quote above the editor under its author's header; a tap inserts both. */
    public void offerQuote(String quote, String author) {
        // An empty quote leaves the quote area unchanged.
        if (StringUtils.isEmpty(quote)) return;
        quoteHeaderView.setText(getString(R.string.pm_quote_wrote, author));
        quoteContainer.setVisibility(View.VISIBLE);
        quoteContainer.setOnClickListener(new InsertQuoteClickListener(this, new QuoteInfo(quote)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.pm_send, 0, R.string.pm_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pm_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the fields and sends; the forum's answer closes the screen or shows its message. */
    public void send() {
        // Ignored while a send is running or when there is no forum status.
        if (sending || forumStatus == null) return;
        String body = contentInput.getText().toString();
        String subject = subjectInput.getText().toString();
        ArrayList<String> names = new ArrayList<>();
        // Example: "alice, bob," gives [alice, bob]; blank pieces are dropped.
        for (String name : toInput.getText().toString().split(",")) {
            if (name.trim().length() > 0) names.add(name.trim());
        }
        // Checks run in this order: recipients first (except in a conversation), then a non-blank
        // body; each failure shows a toast and keeps the screen open.
        if (conversation == null && names.isEmpty()) {
            Toast.makeText(this, R.string.pm_no_recipient, Toast.LENGTH_SHORT).show();
            return;
        }
        if (body.trim().isEmpty()) {
            Toast.makeText(this, R.string.pm_empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList params = new ArrayList();
        String method;
        if (conversation != null) {
            method = "reply_conversation";
            params.add(conversation.getConv_id());
            // With attachments, reply_conversation takes the body, an empty byte array, the id
            // array and the group id, in that order.
            params.add(body.getBytes());
            if (!attachmentManager.ids.isEmpty()) {
                params.add(new String().getBytes());
                params.add(attachmentManager.ids.toArray());
                params.add(attachGroupId);
            }
        } else {
            ArrayList<byte[]> to = new ArrayList<>();
            for (String n : names) to.add(n.getBytes());
            // Recipients go as an array of byte arrays, then the subject and body as bytes.
            params.add(to.toArray());
            params.add(subject.getBytes());
            params.add(body.getBytes());
            if (mode == MODE_CONVERSATION) {
                method = "new_conversation";
                if (!attachmentManager.ids.isEmpty()) {
                    params.add(attachmentManager.ids.toArray());
                    params.add(attachGroupId);
                }
            } else {
                method = "create_message";
                if (privateMessage != null && mode != MODE_NEW) {
                    // Action code: 2 for a forward, 1 for a reply or reply-all, followed by the id
                    // of the answered message.
                    params.add(mode == MODE_FORWARD ? 2 : 1);
                    params.add(privateMessage.getMsgId());
                }
            }
        }
        // Set only after the checks pass, so a failed check lets the user correct the fields and
        // try again.
        sending = true;
        showProgress(getString(R.string.connecting_to_server));
        // A new conversation takes this path: a synchronous call on an io thread whose answer
        // ConversationResultCallback turns into a ReplyResult. An error counts as a failure with
        // no message, which onSent shows as a network error.
        if (mode == MODE_CONVERSATION && conversation == null) {
            // ConversationResultCallback reads the forum's answer
            final ArrayList conversationParams = params;
            Observable.create(subscriber -> new MelvodexEngine(new ConversationResultCallback(new ConversationRepository(this, forumStatus),
                    (Subscriber) subscriber), forumStatus, this, null).callSync("new_conversation", conversationParams))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onSent(((ConversationRepository.ReplyResult) result).success,
                            ((ConversationRepository.ReplyResult) result).message), e -> onSent(false, null));
            return;
        }
        // Other calls run asynchronously; the answer is passed to onSent on the UI thread.
        new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(final EngineResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSent(response);
                    }
                });
            }
        }, forumStatus, this, null).callAsync(method, params);
    }

    public void onSent(EngineResponse response) {
        // A null response counts as a network error. A successful call still fails when the map's
        // "result" is false; it defaults to true when missing. Example: {result: false,
        // result_text: "Too many"} shows "Too many".
        boolean ok = response != null && response.isSuccess();
        String message = response == null ? getString(R.string.network_error) : response.getErrorMessage();
        if (ok && response.getResponse() instanceof HashMap) {
            ForumMapParser parser = new ForumMapParser((HashMap) response.getResponse());
            ok = parser.getBoolean("result", true);
            message = parser.getString("result_text", message);
        }
        onSent(ok, message);
    }

    /** Sent: closes the screen; else shows the forum's message. */
    public void onSent(boolean ok, String message) {
        sending = false;
        // Any exception from dismissing the dialog is ignored, so the outcome is still handled.
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        if (ok) {
            Toast.makeText(this, R.string.pm_sent, Toast.LENGTH_SHORT).show();
            // Lets callers started for result, such as launch with code 11, know that the message
            // went out.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, StringUtils.isEmpty(message) ? getString(R.string.network_error) : message, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------------------------------------------- attachments

    public static void handleAction(CreateMessageActivity activity, String actionType) {
        // Only "action_attach" does anything; other actions are ignored.
        if ("action_attach".equals(actionType)) {
            pickFile(activity);
        }
    }

    /** Inserts the forum's tag of the attachment path (its attachment id) at the cursor. */
    public static void insertInlineAttachment(CreateMessageActivity activity, String path) {
        if (StringUtils.isEmpty(path)) return;
        EditText input = activity.contentInput;
        // With no selection the start is negative, so the tag goes at the start of the body.
        int at = Math.max(input.getSelectionStart(), 0);
        input.getText().insert(at, "[attachment=" + path + "]");
    }

    /** Removes every tag of the attachment path from the body. */
    public static void removeInlineAttachment(CreateMessageActivity activity, String path) {
        if (StringUtils.isEmpty(path)) return;
        String body = activity.contentInput.getText().toString();
        // Every copy of the tag is removed, not only the first.
        activity.contentInput.setText(body.replace("[attachment=" + path + "]", ""));
    }

    /** An attached image offers preview, insert (or remove) inline and delete (InlineImageActionListener). */
    public static void onImageAttachmentClick(CreateMessageActivity activity, Image image, String imageForUpload, boolean isDraftMode) {
        MenuItemAdapter menu = new MenuItemAdapter(activity, MenuItemAdapter.TYPE_FREE);
        // Whether the tag is already in the body decides which inline action the menu offers.
        menu.addPreviewActions(activity.contentInput.getText().toString().contains("[attachment=" + imageForUpload + "]"));
        new AlertDialog.Builder(activity).setAdapter(menu, new InlineImageActionListener(activity, menu, imageForUpload, image)).show();
    }

    /** An attached file offers preview, insert (or remove) inline and delete (AttachmentActionListener). */
    public static void onFileAttachmentClick(CreateMessageActivity activity, Uri uri, MyAttachmentBean bean, String fileForUpload, boolean isDraftMode) {
        MenuItemAdapter menu = new MenuItemAdapter(activity, MenuItemAdapter.TYPE_FREE);
        menu.addPreviewActions(activity.contentInput.getText().toString().contains("[attachment=" + fileForUpload + "]"));
        new AlertDialog.Builder(activity).setAdapter(menu, new AttachmentActionListener(activity, menu, fileForUpload, uri, bean)).show();
    }

    /** The attach actions, picked through ActionItemClickListener. */
    public static void addAttachment(CreateMessageActivity activity) {
        MenuItemAdapter menu = new MenuItemAdapter(activity, MenuItemAdapter.TYPE_FREE);
        menu.actions.add("action_attach");
        new AlertDialog.Builder(activity).setAdapter(menu, new ActionItemClickListener(activity, menu)).show();
    }

    public static void pickFile(CreateMessageActivity activity) {
        // Any file type may be picked; the result comes back on request 21.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        try {
            activity.startActivityForResult(pick, 21);
        } catch (Exception e) {
            // Starting the picker can fail, for example when no app handles the request; a toast
            // is shown instead of a crash.
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** Forgets the upload of fileForUpload. */
    public static void removeVolleyRequest(CreateMessageActivity activity, String fileForUpload) {
        // Removing the id only drops it from what send attaches; the body's tag is not touched
        // here.
        activity.attachmentManager.ids.remove(fileForUpload);
    }
}
