/*
 * The static starters store the ForumStatus in ForumStatusManager's shared map under the forum id
 * and pass only that id, and onCreate looks the status up again with obtainCache; when none is
 * found, ForumFetcher loads the forum first. onCreate reads the mode from modifytype, fills the
 * fields and binds the views, and updateViews and updateSytariaViews show only what the mode and
 * the forum allow. Each attachment uploads on its own: its id joins attachmentManager and an
 * attachment tag goes into the text, while GIFs and hosted images insert their own text. Posting
 * runs validate; new topics in a subforum then query get_topic, with the answer going to
 * CreateTopicSubscriber. proceedToPost builds the chosen method's parameters, and onPosted returns
 * the reply map to the caller.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.MyAttachmentBean;

import app.base.BaseActivity2;
import account.request.ForumFetcher;
import app.core.ForumMapParser;
import app.endless.Analytics;
import app.core.ForumStatusManager;
import app.core.StringUtils;
import app.feed.RemoveAttachmentRequest;
import app.forum.conversation.MentionCompletion;
import app.forum.data.UploadInfo;
import app.upload.AttachmentUploadFeature;
import com.syledor.tools.uploadservice.UploadManager;
import app.forum.search.SearchResultParser;
import app.forum.topic.ui.AttachActionListener;
import app.forum.topic.ui.CreatePollClickListener;
import app.forum.topic.ui.EnterKeyListener;
import app.forum.topic.ui.ForumChoiceListener;
import app.forum.topic.ui.ForumLoginDialogCallback;
import app.forum.topic.ui.ImageActionClickListener;
import app.forum.topic.ui.ShowOnTouchListener;
import app.forum.topic.ui.TitleSearchWatcher;
import app.forum.ui.feature.poll.PollDraftStore;
import app.forum.topic.ui.CreateTopicSubscriber;
import app.forum.topic.ui.SytariaSearcher;
import app.network.request.BaseResponseListener;
import app.sync.tasks.MessageTaskQueue;
import app.teldara.ShareDataCache;
import d.b.a.dialog.ImageUploadPresenter;
import d.b.a.dialog.UploadView;
import ui.topic.list.MenuItemAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Compose screen for a new topic (new_topic), a reply or quote (reply_post, modifytype 38) and a
 * post edit (save_raw_post, modifytype 40). The result goes back to the caller with the server's
 * reply map under "post".
 */
public class CreateTopicActivity extends BaseActivity2 implements UploadView {

    /**
     * The modifytype values: a new topic, a reply or quote, and a post edit. They choose the API
     * method in proceedToPost, the visible fields in updateViews and the screen title.
     */
    public static final int TYPE_NEW_TOPIC = 0;
    public static final int TYPE_REPLY = 38;
    public static final int TYPE_EDIT = 40;
    /** Request code of the file picker opened from the attach options. */
    public static final int REQUEST_ATTACH = 19;
    /** Request code of the GIF search opened from the attach options. */
    public static final int REQUEST_GIF = 20;
    /** Request code of the poll screen opened by CreatePollClickListener. */
    public static final int REQUEST_POLL = 9;
    /**
     * Item id of the Submit action in the options menu.
     */
    public static final int MENU_POST = 1001;

    /**
     * Both this field and hostActivity are set to this activity in onCreate.
     */
    public Activity activity;
    public Activity hostActivity;
    /** The subforum (sytaria) the topic goes into. */
    public String forumId;
    /**
     * The topic being replied to and the post being edited, from the topicid and postid extras;
     * onPosted returns the server's ids in their place when the reply has them.
     */
    public String topicId;
    public String postId;
    /** Attachment group the forum hands out with the first upload. */
    public String groupId = "";
    public int modifyType = TYPE_NEW_TOPIC;
    /**
     * From the compose_channel extra, 0 when missing.
     */
    public int composeChannel;
    /**
     * From the canUpload extra. It controls whether the attach button is shown, and
     * canAddAttachment also requires it.
     */
    public boolean canUpload;
    /**
     * Sent with save_raw_post, as an empty string when null.
     */
    public String editReason;
    public boolean showReason;

    public Sytaria sytaria;
    public boolean sytariaCanPost = true;
    public boolean sytariaRequirePrefix;
    public boolean sytariaCanUpload;
    public boolean sytariaCanCreatePoll;
    public ArrayList<HashMap<String, Object>> sytariaExtras;
    public ArrayList<HashMap<String, String>> prefixes;
    /**
     * Index into prefixes, -1 when none is chosen. Any value outside the list sends an empty
     * prefix_id and shows the choose-prefix hint.
     */
    public int selectedPrefixIndex = -1;
    public int selectedTopicType = -1;

    public EditText titleEditText;
    public EditText contentEditText;
    public View inputView;
    public View loginPromptView;
    public MentionCompletion mentions;
    public View attachOptionsView;
    public TextView pollView;
    public ViewGroup attachmentContainer;
    public TextView prefixView;
    public RecyclerView searchPanel;
    public RecyclerView attachmentList;
    public String searchKeyword = "";
    public boolean searchEnabled;
    public SytariaSearcher sytariaSearcher;
    public GifSearch giphyPresenter;

    public ArrayList<MyAttachmentBean> attachments = new ArrayList<>();
    public AttachmentManager attachmentManager = new AttachmentManager();
    public SimpleModeAttachAdapter simpleAttachAdapter;
    /**
     * Number of removals still running. validate refuses to post while it is above 0, and the
     * callback lowers it whether or not the removal succeeded.
     */
    public int removingAttachmentCount;
    public RemoveAttachmentRequest.Callback removeAttachListener = new RemoveAttachmentRequest.Callback() {
        @Override
        public void onRemoved(boolean success, String message) {
            removingAttachmentCount--;
        }
    };
    /**
     * True from proceedToPost until onPosted. While it is set, postTopic ignores Submit, so one
     * post is not sent twice.
     */
    public boolean posting;
    /** Uploads images to the app's image hosting where the forum has it. */
    public ImageUploadPresenter imageUploadPresenter;

    /** Pending GIF searches; paused while the title changes. */
    public static class GifSearch {
        public final MessageTaskQueue searchQueue = new MessageTaskQueue() {
            @Override
            public void onTaskFinished(app.sync.tasks.BaseTask task, boolean totalFinished) {
            }
        };
    }

    /** The attachment ids uploaded to the forum for this post, in order. */
    public static class AttachmentManager {
        /**
         * Same order as attachments; proceedToPost sends these ids as an array.
         */
        public final ArrayList<String> ids = new ArrayList<>();

        public void removeAt(int location) {
            // A position out of range is ignored instead of throwing.
            if (location >= 0 && location < ids.size()) ids.remove(location);
        }
    }

    // ---------------------------------------------------------------- starting

    public static boolean checkCanCompose(Activity activity, ForumStatus forumStatus) {
        // Only a missing status blocks composing, with a network-error toast; login is reflected
        // later by updateViews and canAddAttachment.
        if (forumStatus == null) {
            Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void start(Activity activity, Intent intent, ForumStatus forumStatus, int requestCode) {
        // The status object is not put into the intent. It is stored in the shared map under its
        // id, and only the id travels, so forumStatus must not be null here.
        ForumStatusManager.Holder.INSTANCE.forumStatusMap.put(forumStatus.getId(), forumStatus);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, Intent intent, ForumStatus forumStatus, int unused) {
        // The request code is the intent's own modifytype, or 38 when it has none. A reply intent
        // therefore returns with code 38 and an edit with 40, so the caller can tell them apart.
        start(activity, intent, forumStatus, intent.getIntExtra("modifytype", TYPE_REPLY));
    }

    public static void start(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canUpload,
                             ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int channel) {
        Intent intent = newTopicIntent(activity, forumStatus, sytaria, canUpload, prefixes, prefixIndex);
        intent.putExtra("compose_channel", channel);
        // This path uses request code 1, while the other new-topic starters use 2002.
        start(activity, intent, forumStatus, 1);
    }

    public static void startNewTopic(Activity activity, ForumStatus forumStatus, boolean sytariaMode, Sytaria sytaria,
                                     boolean canUpload, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        Intent intent = newTopicIntent(activity, forumStatus, sytaria, canUpload, prefixes, prefixIndex);
        intent.putExtra("sytaria_mode", sytariaMode);
        start(activity, intent, forumStatus, 2002);
    }

    public static void startNewTopicOfType(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canUpload,
                                           ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int topicType) {
        Intent intent = newTopicIntent(activity, forumStatus, sytaria, canUpload, prefixes, prefixIndex);
        intent.putExtra("topic_type", topicType);
        start(activity, intent, forumStatus, 2002);
    }

    public static void startCreateTopic(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canUpload,
                                        ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int channel) {
        Intent intent = newTopicIntent(activity, forumStatus, sytaria, canUpload, prefixes, prefixIndex);
        intent.putExtra("compose_channel", channel);
        start(activity, intent, forumStatus, 2002);
    }

    public static void startShareTopic(Activity activity, ForumStatus forumStatus, boolean isShare, Sytaria sytaria,
                                       boolean canUpload, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        Intent intent = newTopicIntent(activity, forumStatus, sytaria, canUpload, prefixes, prefixIndex);
        intent.putExtra("isShare", isShare);
        // Shared content always uses channel 1, and isShare makes getDefaultContent take the
        // shared text.
        intent.putExtra("compose_channel", 1);
        start(activity, intent, forumStatus, 2002);
    }

    /** Compose in a forum known only by id (lite mode: its one subforum). */
    public static void startCreateTopic(Activity activity, int forumId) {
        // Started without expecting a result. If no status is cached for this id, onCreate fetches
        // the forum; if one is found and the forum is in lite mode, its single subforum becomes
        // forumId.
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivity(intent);
    }

    public static Intent newTopicIntent(Activity activity, ForumStatus forumStatus, Sytaria sytaria, boolean canUpload,
                                        ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        // Sets TYPE_NEW_TOPIC explicitly. sytaria_id is added only with a subforum; without one,
        // onCreate's lite-mode fallback may fill forumId.
        intent.putExtra("modifytype", TYPE_NEW_TOPIC);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("sytaria", sytaria);
        if (sytaria != null) intent.putExtra("sytaria_id", sytaria.getSytariaId());
        intent.putExtra("canUpload", canUpload);
        intent.putExtra("prefixes", prefixes);
        intent.putExtra("prefix_index", prefixIndex);
        return intent;
    }

    // ---------------------------------------------------------------- screen

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        hostActivity = this;
        setContentView(R.layout.layout_create_topic);
        Intent intent = getIntent();
        int melvodexForumId = intent.getIntExtra("melvodex_forum_id", 0);
        // Null when nothing is cached for this id; the fetch branch further down handles that
        // case.
        forumStatus = ForumStatusManager.obtainCache(melvodexForumId);
        modifyType = intent.getIntExtra("modifytype", TYPE_NEW_TOPIC);
        topicId = intent.getStringExtra("topicid");
        postId = intent.getStringExtra("postid");
        forumId = intent.getStringExtra("sytaria_id");
        sytaria = (Sytaria) intent.getSerializableExtra("sytaria");
        canUpload = intent.getBooleanExtra("canUpload", false);
        composeChannel = intent.getIntExtra("compose_channel", 0);
        editReason = intent.getStringExtra("edit_reason");
        showReason = intent.getBooleanExtra("show_reason", false);
        prefixes = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("prefixes");
        // -1 when the caller passed no prefix index.
        selectedPrefixIndex = intent.getIntExtra("prefix_index", -1);
        // A lite-mode forum has one subforum, which is used when the caller named none.
        if (forumId == null && forumStatus != null && forumStatus.isLiteMode()) forumId = forumStatus.getLiteSytariaId();

        titleEditText = findViewById(R.id.compose_title);
        contentEditText = findViewById(R.id.compose_content);
        inputView = contentEditText;
        loginPromptView = findViewById(R.id.compose_login_prompt);
        attachOptionsView = findViewById(R.id.compose_attach);
        attachmentContainer = findViewById(R.id.compose_attachment_container);
        prefixView = findViewById(R.id.compose_prefix);
        searchPanel = findViewById(R.id.compose_search_panel);
        attachmentList = findViewById(R.id.compose_attachment_list);
        pollView = findViewById(R.id.compose_poll);
        // Mention completion works on the content field and is scoped to this forum's id.
        mentions = new MentionCompletion(this, contentEditText, melvodexForumId);

        simpleAttachAdapter = new SimpleModeAttachAdapter(this, new AttachActionListener(this));
        attachmentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        attachmentList.setAdapter(simpleAttachAdapter);
        searchPanel.setLayoutManager(new LinearLayoutManager(this));
        attachOptionsView.setOnClickListener(v -> simpleAttachAdapter.listener.onAddClick());
        prefixView.setOnClickListener(v -> showPrefixChoices());
        pollView.setOnClickListener(new CreatePollClickListener(this));
        titleEditText.setOnKeyListener(new EnterKeyListener(this));
        titleEditText.addTextChangedListener(new TitleSearchWatcher(this));
        titleEditText.setOnTouchListener(new ShowOnTouchListener(this));

        String title = intent.getStringExtra("posttitle");
        if (title != null) titleEditText.setText(title);
        contentEditText.setText(getDefaultContent(false));
        // Moves the cursor to the end, so typing continues after the quote, the shared text or the
        // post being edited.
        contentEditText.setSelection(contentEditText.getText().length());

        if (forumStatus == null) {
            // The forum is fetched and the user asked to log in; ForumStatusCallback then builds the views.
            showProgress();
            // loadForums takes the id as a string, and ForumLoginDialogCallback receives the
            // result.
            new ForumFetcher(this).loadForums(String.valueOf(melvodexForumId), new ForumLoginDialogCallback(this));
            return;
        }
        // updateViews runs first and applies the mode and the login state; initForumViews then
        // sets up the prefix row.
        updateViews();
        initForumViews();
    }

    public void updateViews() {
        // The title is asked for only when a topic is created; replies and edits keep theirs.
        titleEditText.setVisibility(modifyType == TYPE_NEW_TOPIC || modifyType == TYPE_EDIT ? View.VISIBLE : View.GONE);
        // The login prompt shows only for a known forum where the user is not logged in.
        loginPromptView.setVisibility(forumStatus != null && !forumStatus.isLogin() ? View.VISIBLE : View.GONE);
        attachOptionsView.setVisibility(canUpload ? View.VISIBLE : View.GONE);
        // Polls are offered only for new topics.
        pollView.setVisibility(modifyType == TYPE_NEW_TOPIC ? View.VISIBLE : View.GONE);
        // When a poll draft is waiting for this forum, the poll button shows the poll's subject,
        // which marks that a poll will be attached.
        if (forumStatus != null && pollDraft().shouldRestoreDraft()) {
            pollView.setText(pollDraft().getSubject(forumStatus.getId()));
        }
        // Example: modifytype 38 titles the screen compose_reply, 40 titles it compose_edit_post,
        // and any other value titles it new_topic.
        setTitle(modifyType == TYPE_REPLY ? R.string.compose_reply : modifyType == TYPE_EDIT ? R.string.compose_edit_post
                : R.string.new_topic);
    }

    public void initForumViews() {
        updateSytariaViews();
    }

    public void updateSytariaViews() {
        // Prefixes apply only to new topics; an empty or missing list hides the row.
        boolean hasPrefixes = modifyType == TYPE_NEW_TOPIC && prefixes != null && !prefixes.isEmpty();
        prefixView.setVisibility(hasPrefixes ? View.VISIBLE : View.GONE);
        if (hasPrefixes) {
            // An index outside the list, such as the default -1, shows the choose-prefix hint
            // instead of a prefix name.
            String name = selectedPrefixIndex >= 0 && selectedPrefixIndex < prefixes.size()
                    ? prefixes.get(selectedPrefixIndex).get("prefix_name") : getString(R.string.compose_choose_prefix);
            prefixView.setText(name);
        }
    }

    public void showPrefixChoices() {
        // The menu's actions hold "prefix:" plus each id, in the same order as names, so a tapped
        // row lines up with its action. This is reached only from the prefix row, which is shown
        // only when prefixes has entries.
        MenuItemAdapter menu = new MenuItemAdapter(this, null);
        for (HashMap<String, String> p : prefixes) {
            menu.actions.add("prefix:" + p.get("prefix_id"));
        }
        String[] names = new String[prefixes.size()];
        for (int i = 0; i < names.length; i++) names[i] = prefixes.get(i).get("prefix_name");
        new AlertDialog.Builder(this).setItems(names, new app.forum.topic.ui.PrefixChoiceListener(this, menu)).show();
    }

    /** A choice of the composer's menus: a GIF, a file to attach, or "prefix:ID" (that prefix). */
    public static void selectChoice(CreateTopicActivity activity, String choice) {
        // action_gif and action_attach start their screens and then fall through to the prefix
        // check, which returns because neither starts with "prefix:".
        if ("action_gif".equals(choice)) {
            activity.startActivityForResult(new Intent(activity, SearchGifActivity.class), REQUEST_GIF);
        } else if ("action_attach".equals(choice)) {
            activity.pickFile();
        }
        if (choice == null || !choice.startsWith("prefix:") || activity.prefixes == null) return;
        String id = choice.substring("prefix:".length());
        // Example: for "prefix:7", the index of the entry whose prefix_id is "7" is chosen. With
        // duplicate ids the last one wins, and an unknown id leaves the earlier choice in place.
        for (int i = 0; i < activity.prefixes.size(); i++) {
            if (id.equals(activity.prefixes.get(i).get("prefix_id"))) {
                activity.selectedPrefixIndex = i;
            }
        }
        activity.updateSytariaViews();
        // Rebuilds the options menu after a prefix is chosen.
        activity.invalidateOptionsMenu();
    }

    /** Text the editor starts with: the text shared into the app (TkShareActivity), the quote or the post being edited. */
    public String getDefaultContent(boolean reset) {
        // The shared text is used only when the intent is a share and the cache holds a String
        // under "text"; otherwise postcontent is used.
        if (getIntent().getBooleanExtra("isShare", false) && ShareDataCache.getInstance().data.get("text") instanceof String) {
            return (String) ShareDataCache.getInstance().data.get("text");
        }
        String content = getIntent().getStringExtra("postcontent");
        if (content == null) return "";
        // Replies get a newline added, so the user types below the quote; new topics, edits and
        // text that already ends in a newline are kept as they are.
        return content.length() > 0 && !content.endsWith("\n") && modifyType == TYPE_REPLY ? content + "\n" : content;
    }

    public boolean canAddAttachment() {
        // Requires the upload flag and a known forum where the user is logged in.
        return canUpload && forumStatus != null && forumStatus.isLogin();
    }

    /** The attach options: a file from the system picker, or a GIF from SearchGifActivity. */
    public void showAttachOptions(View anchor) {
        final MenuItemAdapter menu = new MenuItemAdapter(this, null);
        // The two action strings match the ones selectChoice handles.
        menu.actions.add("action_attach");
        menu.actions.add("action_gif");
        new AlertDialog.Builder(this).setAdapter(menu, new ForumChoiceListener(this, menu)).show();
    }

    /** Opens the system picker for a file to attach. */
    public void pickFile() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type of file may be picked; CATEGORY_OPENABLE limits the choice to content that can
        // be opened as a stream.
        pick.setType("*/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_ATTACH);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_app_to_handle_intent), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file arrives as the data uri. The next branch handles a result on the same
        // request code that carries a delete flag instead of a uri.
        if (requestCode == REQUEST_ATTACH && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadAttachment(data.getData());
        } else if (requestCode == REQUEST_ATTACH && resultCode == RESULT_OK && data != null && data.getBooleanExtra("delete", false)) {
            // the image preview's Delete (opened from the attachment menu) is the menu's own Delete
            MenuItemAdapter menu = new MenuItemAdapter(this, MenuItemAdapter.TYPE_FREE);
            menu.actions.add("action_delete");
            // The click at position 0 runs the menu's only action, action_delete, with no view.
            new ImageActionClickListener(this, menu, null, null).onClick(null, 0);
        } else if (requestCode == REQUEST_GIF && resultCode == RESULT_OK && data != null
                && StringUtils.isNotEmpty(data.getStringExtra("gif_url"))) {
            // With no cursor the selection is negative and counts as 0, the start of the text; the
            // GIF goes in as an img tag at that point.
            int at = Math.max(contentEditText.getSelectionStart(), 0);
            contentEditText.getText().insert(at, "[img]" + data.getStringExtra("gif_url") + "[/img]");
        } else if (requestCode == REQUEST_POLL && resultCode == RESULT_OK) {
            // Refreshing picks up the poll draft saved by the poll screen, so the poll button
            // shows the poll's subject.
            updateViews();
        }
    }

    /**
     * Sends the picked file: an image goes to the app's image hosting where the forum has it
     * (ImageUploadPresenter), else to upload_attach, still images compressed (UploadManager.upload);
     * the attachment is listed once the forum returns its id.
     */
    public void uploadAttachment(final Uri uri) {
        UploadInfo info = new UploadInfo();
        info.uri = uri;
        info.forumId = forumId;
        info.groupId = groupId;
        info.messageId = postId;
        info.fileName = uri.getLastPathSegment();
        // The MIME type decides the path below; a null type takes the plain forum upload.
        info.mimeType = Analytics.getMimeType(this, uri);
        UploadManager uploadManager = new UploadManager(this, forumStatus);
        // Images on forums with hosting go through ImageUploadPresenter, which is given this
        // activity and the upload manager; this method returns without showing the progress
        // dialog. Everything else uploads to the forum.
        if (info.mimeType != null && info.mimeType.startsWith("image") && forumStatus.enableMelvodexHosting()) {
            imageUploadPresenter = new ImageUploadPresenter(this, uploadManager);
            imageUploadPresenter.refreshForumStatus();
            ArrayList<UploadInfo> selected = new ArrayList<>();
            selected.add(info);
            imageUploadPresenter.onImagesSelected(0, selected);
            return;
        }
        showProgress();
        // backing out of "Uploading…" stops this upload
        final int uploadId = uploadManager.nextId;
        progressDialog.setOnCancelListener(dialog -> uploadManager.cancel(uploadId));
        uploadManager.upload(info, uri, new UploadManager.PairCallback() {
                    @Override
                    public void onResult(String attachmentId, String newGroupId) {
                        hideProgress();
                        // The group id from the first upload is kept and passed into later uploads
                        // and into the post, so all attachments share one group; an empty value
                        // leaves the stored one.
                        if (StringUtils.isNotEmpty(newGroupId)) groupId = newGroupId;
                        MyAttachmentBean bean = new MyAttachmentBean();
                        bean.originalName = info.fileName;
                        bean.url = uri.toString();
                        bean.mime = info.mimeType;
                        // The bean, the id and the adapter entry are added together, so
                        // attachments, attachmentManager.ids and the attachment strip keep the
                        // same order; the inline tag then goes in at the cursor.
                        attachments.add(bean);
                        attachmentManager.ids.add(attachmentId);
                        simpleAttachAdapter.add(uri, bean, attachmentId);
                        insertInlineAttachment(CreateTopicActivity.this, attachmentId);
                    }

                    @Override
                    public void onFail(UploadManager.FailType type, String message) {
                        hideProgress();
                        // An empty failure message falls back to upload_failed.
                        showError(StringUtils.isEmpty(message) ? getString(R.string.upload_failed) : message);
                    }
                });
    }

    // ---------------------------------------------------------------- UploadView (hosted images)

    @Override
    public BaseActivity2 getHostContext() {
        return isFinishing() ? null : this;
    }

    @Override
    public void setImage(Uri uri, int id) {
        showProgress();
    }

    @Override
    public void setProgress(float progress, int id) {
    }

    @Override
    public void appendText(String text, int id) {
        hideProgress();
        // The text goes in at the cursor, and a missing selection counts as 0.
        contentEditText.getText().insert(Math.max(contentEditText.getSelectionStart(), 0), text);
    }

    @Override
    public void showError(String message, int id) {
        hideProgress();
        showError(StringUtils.isEmpty(message) ? getString(R.string.upload_failed) : message);
    }

    public static String inlineTag(String key) {
        // Example: the key 123 gives "[attachment=123]". Insert and remove build the tag the same
        // way, so removal finds exactly what was inserted.
        return "[attachment=" + key + "]";
    }

    public static void insertInlineAttachment(CreateTopicActivity activity, String key) {
        // An empty key is skipped, so no blank tag is written.
        if (StringUtils.isEmpty(key)) return;
        EditText editor = activity.contentEditText;
        int at = Math.max(editor.getSelectionStart(), 0);
        editor.getText().insert(at, inlineTag(key));
    }

    public static void removeInlineAttachment(CreateTopicActivity activity, String key) {
        if (StringUtils.isEmpty(key)) return;
        String text = activity.contentEditText.getText().toString();
        // Every copy of the tag is removed. setText runs only when something changed, since it
        // resets the cursor.
        String cleaned = text.replace(inlineTag(key), "");
        if (!cleaned.equals(text)) activity.contentEditText.setText(cleaned);
    }

    // ---------------------------------------------------------------- menu and posting

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Submit always shows in the action bar, and its id routes to postTopic.
        menu.add(0, MENU_POST, 0, getString(R.string.submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_POST) {
            postTopic(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Checks the fields, then (new topics) the subforum state, then sends. */
    public static void postTopic(CreateTopicActivity activity) {
        // A tap while a post is in flight, or while the forum is unknown, is ignored.
        if (activity.posting || activity.forumStatus == null) return;
        String error = activity.validate();
        if (error != null) {
            activity.showError(error);
            return;
        }
        // A new topic in a known subforum queries that subforum first. Replies, edits and new
        // topics without a Sytaria go straight to proceedToPost.
        if (activity.modifyType == TYPE_NEW_TOPIC && activity.sytaria != null) {
            activity.loadSytariaState(activity.sytaria);
        } else {
            activity.proceedToPost();
        }
    }

    /** Null when the fields can be sent, else the message to show. */
    public String validate() {
        // Checks run in order and the first failure wins: the title for new topics, the content
        // always, the subforum for new topics, then pending removals. Example: with an empty title
        // and empty content, only compose_title_empty is reported.
        if ((modifyType == TYPE_NEW_TOPIC) && StringUtils.isEmpty(titleEditText.getText().toString().trim())) {
            return getString(R.string.compose_title_empty);
        }
        if (StringUtils.isEmpty(contentEditText.getText().toString().trim())) {
            return getString(R.string.compose_content_empty);
        }
        if (modifyType == TYPE_NEW_TOPIC && StringUtils.isEmpty(forumId)) {
            return getString(R.string.compose_choose_forum);
        }
        if (removingAttachmentCount > 0) {
            return getString(R.string.uploading);
        }
        return null;
    }

    /** get_topic on the subforum tells whether the user may post there and which prefixes it has. */
    public void loadSytariaState(Sytaria sytaria) {
        if (sytaria == null || forumStatus == null) return;
        final String id = sytaria.getSytariaId();
        // The engine gets the application context rather than this activity.
        final Context context = getApplicationContext();
        // Observable.create wraps the callback: the engine's one result is emitted and the stream
        // then completes, and BUFFER holds it until the subscriber is ready.
        Observable.<EngineResponse>create(emitter -> {
            MelvodexEngine engine = new MelvodexEngine(new BaseResponseListener() {
                @Override
                public void onResult(EngineResponse response) {
                    emitter.onNext(response);
                    emitter.onCompleted();
                }
            }, forumStatus, context, new SearchResultParser(forumStatus));
            ArrayList<Object> params = new ArrayList<>();
            params.add(id);
            params.add(0);
            params.add(0);
            engine.callAsync("get_topic", params);
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new CreateTopicSubscriber(this));
    }

    public void proceedToPost() {
        // posting is set first, so repeated Submit taps are ignored until onPosted clears it.
        posting = true;
        showProgress();
        final String method;
        ArrayList<Object> params = new ArrayList<>();
        String title = titleEditText.getText().toString().trim();
        String content = contentEditText.getText().toString();
        // The ids are copied into an Object array, the form in which they are sent in the params.
        Object[] attachIds = attachmentManager.ids.toArray();
        // The argument order differs by method. reply_post takes the subforum, topic, title,
        // content, attachment ids and group. save_raw_post takes the post, title, content, false,
        // ids, group and reason. new_topic takes the subforum, title, content, prefix id, ids and
        // group, followed by the poll when a draft exists.
        if (modifyType == TYPE_REPLY) {
            method = "reply_post";
            // A reply without a subforum id sends an empty string.
            params.add(forumId == null ? "" : forumId);
            params.add(topicId);
            params.add(bytes(title));
            params.add(bytes(content));
            params.add(attachIds);
            params.add(groupId);
        } else if (modifyType == TYPE_EDIT) {
            method = "save_raw_post";
            params.add(postId);
            params.add(bytes(title));
            params.add(bytes(content));
            params.add(false);
            params.add(attachIds);
            params.add(groupId);
            params.add(bytes(editReason == null ? "" : editReason));
        } else {
            method = "new_topic";
            params.add(forumId);
            params.add(bytes(title));
            params.add(bytes(content));
            String prefixId = prefixes != null && selectedPrefixIndex >= 0 && selectedPrefixIndex < prefixes.size()
                    ? prefixes.get(selectedPrefixIndex).get("prefix_id") : "";
            // A prefix entry without a prefix_id also sends an empty string.
            params.add(prefixId == null ? "" : prefixId);
            params.add(attachIds);
            params.add(groupId);
            // The poll map goes last and is added only when a draft is waiting.
            if (pollDraft().shouldRestoreDraft()) params.add(pollParams(pollDraft()));
        }
        // method is captured, so onPosted knows which call finished; no parser is passed to the
        // engine.
        new MelvodexEngine(new BaseResponseListener() {
            @Override
            public void onResult(EngineResponse response) {
                onPosted(method, response);
            }
        }, forumStatus, getApplicationContext(), null).callAsync(method, params);
    }

    /** The poll CreatePollActivity submitted for this forum (the "poll_draft" preferences). */
    public PollDraftStore pollDraft() {
        // A new store on each call, keyed by the forum id, so forumStatus must be set.
        return new PollDraftStore(this, forumStatus.getId());
    }

    /** The submitted poll as new_topic sends it: title, options, length (seconds, 0 for no end; the draft keeps days). */
    public static HashMap<String, Object> pollParams(PollDraftStore draft) {
        HashMap<String, Object> poll = new HashMap<>();
        // Text goes out as UTF-8 bytes, the same as the rest of the post.
        poll.put("title", bytes(draft.getSubject(draft.forumId)));
        ArrayList<Object> options = new ArrayList<>();
        for (String option : draft.getOptions(draft.forumId)) options.add(bytes(option));
        poll.put("options", options.toArray());
        // Example: a 3-day draft sends 3 × 86400 = 259200 seconds, and a negative length becomes
        // 0, which means no end.
        poll.put("length", Math.max(draft.getTimeLength(draft.forumId), 0) * 86400);
        return poll;
    }

    /** Success hands the reply map back to the caller; failure shows the forum's message. */
    public void onPosted(String method, EngineResponse response) {
        // Cleared first, so a failed post can be submitted again.
        posting = false;
        hideProgress();
        Object value = response == null ? null : response.getResponse();
        // A null response, a failed call and a reply that is not a map all count as failure; the
        // forum's error message is shown when it has one.
        if (response == null || !response.isSuccess() || !(value instanceof HashMap)) {
            showError(response == null || StringUtils.isEmpty(response.getErrorMessage())
                    ? getString(R.string.network_error) : response.getErrorMessage());
            return;
        }
        HashMap<String, Object> map = (HashMap<String, Object>) value;
        ForumMapParser parser = new ForumMapParser(map);
        // A reply map without a result key counts as success, and result false shows result_text.
        if (!parser.getBoolean("result", true)) {
            String text = parser.getString("result_text", "");
            showError(StringUtils.isEmpty(text) ? getString(R.string.network_error) : text);
            return;
        }
        // Only a new topic uses up the poll draft, so the draft is not attached to the next topic.
        if (modifyType == TYPE_NEW_TOPIC) pollDraft().clear();
        Intent result = new Intent();
        result.putExtra("post", map);
        // The server's ids are preferred and turned into strings; when the reply has none, the
        // intent's own ids are returned.
        result.putExtra("topicid", map.containsKey("topic_id") ? String.valueOf(map.get("topic_id")) : topicId);
        result.putExtra("postid", map.containsKey("post_id") ? String.valueOf(map.get("post_id")) : postId);
        result.putExtra("sytaria_id", forumId);
        // A missing state counts as 0. State 1 selects the awaiting-approval toast; otherwise the
        // toast depends on whether a topic or a reply was posted.
        int state = map.get("state") == null ? 0 : app.core.ColorUtils.toIntOrZero(map.get("state").toString());
        Toast.makeText(this, getString(state == 1 ? R.string.reply_post_needapproval_tip_message
                : modifyType == TYPE_NEW_TOPIC ? R.string.compose_topic_posted : R.string.replytopicsuccess), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, result);
        finish();
    }

    public static byte[] bytes(String s) {
        try {
            // A null string becomes an empty byte array. UTF-8 is a charset every Java platform
            // must support, so the catch is not reached in practice.
            return (s == null ? "" : s).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // The message shows as a long toast, and also in compose_error when the layout has that
        // view.
        TextView errorView = findViewById(R.id.compose_error);
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress() {
        // Every wait shows the uploading text, including the get_topic check and the post itself.
        showProgress(getString(R.string.uploading));
    }

    public void hideProgress() {
        try {
            // Any exception thrown while dismissing is caught and ignored.
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void dismissLoading() {
        hideProgress();
    }
}
