/*
 * Displays one private message and offers its actions. The message, forum and page type arrive as
 * arguments. onActivityCreated draws the message at once, then obtains a ForumStatus, either the
 * activity's own or a cached load, and passes it to ForumStatusSubscriber. loadBoxAndFetch builds
 * the MessageController; when the box id is missing on API level 3 or higher, it asks get_box_info
 * before reload fetches the message for MessageReloadSubscriber to rebind. Until pmManager exists,
 * the menu actions fall through to default handling.
 */
package app.pm.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.BBcodeUtil;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.award.Attachment2;
import app.base.BaseActivity2;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.forum.conversation.BoxInfoRequest;
import app.follow.FollowStatusLoader;
import app.follow.LinkPreviewLoader;
import app.forum.conversation.MessageController;
import app.forum.ui.content.render.ContentRenderer;
import app.lifecycle.BaseFragment;
import app.network.request.BaseResponseListener;
import app.util.ForumUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one private message (get_message) with reply, forward, delete and mark-unread. Its
 * listeners and subscribers in this package work on its public fields.
 */
public class PrivateMessageFragment extends BaseFragment {

    /** The box the message lives in; its id comes from get_box_info when unknown. */
    public static class Box {
        public boolean inbox;
        /**
         * Empty or null means unknown. In that case loadBoxAndFetch asks get_box_info on API level
         * 3 and higher, and reload and delete send whatever this holds.
         */
        public String boxId;

        public boolean isInbox() {
            return inbox;
        }

        public void setBoxId(String boxId) {
            this.boxId = boxId;
        }
    }

    public BaseActivity2 activity;
    public ForumStatus forumStatus;
    public MelvodexForum forum;
    public PrivateMessage message;
    /**
     * Created in loadBoxAndFetch or reload and null until then; onOptionsItemSelected falls back
     * to default handling while it is null.
     */
    public MessageController pmManager;
    public AlertDialog alertDialog;
    /**
     * Reset to null by cancelImageLoads before a new batch of link previews is requested.
     */
    public HashMap<String, Attachment2> pendingImages;
    /**
     * The sender. loadSender sets it to a stub built from the message's user id and name, and once
     * it is set, bindMessage no longer starts a sender lookup.
     */
    public UserBean userBean;
    /**
     * True when getMsgTo lists at most one recipient; for example, 1 recipient gives true and 3
     * give false.
     */
    public boolean replyAllHidden;
    public View progressView;
    public ActionBar actionBar;
    /**
     * Defaults to empty, so a missing page_type argument never leaves it null.
     */
    public String pageType = "";
    public Box box = new Box();
    public View rootView;

    /**
     * The three argument keys written here are the ones onActivityCreated reads back; renaming a
     * key on only one side loses that value.
     */
    public static PrivateMessageFragment newInstance(PrivateMessage message, MelvodexForum forum, String pageType) {
        PrivateMessageFragment fragment = new PrivateMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("pm", message);
        args.putSerializable("tapatalkforum", forum);
        args.putString("page_type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pm_message_content, container, false);
        progressView = rootView.findViewById(R.id.pm_progress);
        rootView.findViewById(R.id.pm_options).setOnClickListener(new MessageOptionsClickListener(this));
        rootView.findViewById(R.id.pm_from_view).setOnClickListener(new ProfileClickListener(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity2) getActivity();
        actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // A fragment created without arguments gets an empty bundle, so message ends up null and
        // the activity closes below.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        message = (PrivateMessage) args.getSerializable("pm");
        forum = (MelvodexForum) args.getSerializable("tapatalkforum");
        pageType = args.getString("page_type", "");
        // Falls back to the activity's forum when none was passed.
        if (forum == null) forum = activity.forum;
        // Without a message there is nothing to show; finishing the activity and returning skips
        // every later step.
        if (message == null) {
            activity.finish();
            return;
        }
        // The box is first taken from the message; an empty box id is filled in later through
        // loadBoxAndFetch.
        box.inbox = message.isInbox();
        box.boxId = message.getBoxId();
        replyAllHidden = message.getMsgTo().size() <= 1;
        // Bound once before any ForumStatus is set on the fragment. The body renders with a null
        // status, which sends the BBCode flag as true, and the sender is not loaded until a status
        // exists.
        bindMessage(this);
        // A status the activity already holds goes straight to the subscriber on this thread.
        // Otherwise the cached load runs on io and delivers on the main thread. With neither a
        // status nor a forum, nothing further happens.
        if (activity.forumStatus != null) {
            new ForumStatusSubscriber(this).onNext(activity.forumStatus);
        } else if (forum != null) {
            activity.loadForumStatusCached(forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ForumStatusSubscriber(this));
        }
    }

    /** The box id is needed before the message: ask get_box_info when it is unknown. */
    public void loadBoxAndFetch() {
        // A fresh controller is built from the current forumStatus on every call, so forumStatus
        // must be set first; with a null status, getApiLevel throws.
        pmManager = new MessageController(activity, forumStatus);
        // Example: an empty boxId at API level 2 goes straight to reload with the empty id, while
        // at level 3 the box request is sent and reload is not called from here.
        if (StringUtils.isEmpty(box.boxId) && forumStatus.getApiLevel() >= 3) {
            final BoxInfoRequest request = new BoxInfoRequest(forumStatus, activity);
            request.listener = new PmCallbackHolder(this);
            // get_box_info takes no parameters, hence the empty list.
            request.engine.callAsync("get_box_info", new ArrayList());
        } else {
            reload();
        }
    }

    /** Fetches the message again; MessageReloadSubscriber rebinds it. */
    public void reload() {
        // Builds the controller if loadBoxAndFetch has not, so reload can be called on its own
        // once forumStatus is set.
        if (pmManager == null) pmManager = new MessageController(activity, forumStatus);
        // Shown before the request; nothing in this class hides it again.
        progressView.setVisibility(View.VISIBLE);
        // Runs on io and delivers on the main thread, where the subscriber can touch views; the
        // activity's bindToLifecycle transformer is applied before subscribing.
        pmManager.getMessage(message.getMsgId(), box.boxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new MessageReloadSubscriber(this));
    }

    /** A forum login that is missing or expired: the status is loaded again with a login. */
    public void checkForumLogin() {
        // Without a forum there is nothing to sign in to, so a network-error toast is the only
        // feedback.
        if (forum == null) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike onActivityCreated, this uses loadForumStatus rather than the cached load. The
        // override stores the new status and restarts the box-then-message chain.
        activity.loadForumStatus(forum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForumStatusSubscriber(this) {
                    @Override
                    public void onNext(Object msg) {
                        owner.forumStatus = (ForumStatus) msg;
                        owner.loadBoxAndFetch();
                    }
                });
    }

    /**
     * Opens the compose screen for the row's code: 4 reply (ReplyClickListener), 5 reply all
     * (ForwardClickListener, on the reply-all row), 6 forward (DeleteMessageClickListener, on the
     * forward row). openCreateMessage takes 4 as forward, 6 as reply all, any other as reply.
     */
    public void performAction(int code) {
        // Dismissing a dialog that is no longer attached to a window can throw; the exception is
        // ignored so that the compose screen still opens.
        try {
            if (activity.progressDialog != null) activity.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        // Trace: code 6 becomes 4, 5 becomes 6, and 4 or any other code becomes 0.
        pmManager.openCreateMessage(code == 6 ? 4 : code == 5 ? 6 : 0, message);
    }

    /** The sender as a user of the app: ReplyClickListener reads the auid that UserLoadSubscriber keeps. */
    public void loadSender() {
        // A stub carrying the forum user id and name stands in for the sender, so the follow
        // lookup has input and the fragment has a userBean right away.
        UserBean sender = new UserBean();
        sender.setFuid(message.getMsgFromUserId());
        sender.setForumUsername(message.getMsgFrom());
        // Set before the lookup so that bindMessage, which loads the sender only while userBean is
        // null, cannot start a second lookup.
        if (userBean == null) userBean = sender;
        // The lookup receives a one-element list and map keeps entry 0. The forum id comes from
        // forumStatus, which must be set; an exception thrown in map reaches the subscriber's
        // onError.
        new FollowStatusLoader(activity).getFollowStatus(Collections.singletonList(sender), forumStatus.getForumId(), null)
                .map(users -> users.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new UserLoadSubscriber(this));
    }

    public static void bindMessage(PrivateMessageFragment f) {
        // Returns quietly before onCreateView has run or when there is no message, so it can be
        // called at any time.
        if (f.rootView == null || f.message == null) return;
        PrivateMessage m = f.message;
        ((TextView) f.rootView.findViewById(R.id.pm_subject_view)).setText(m.getMsgSubject());
        ((TextView) f.rootView.findViewById(R.id.pm_from_view)).setText(m.getMsgFromUsernameOrDisplay());
        ((TextView) f.rootView.findViewById(R.id.pm_time_view)).setText(m.getTimeStamp() > 0
                ? DateFormat.getDateTimeInstance().format(new Date(m.getTimeStamp())) : "");
        LinearLayout body = f.rootView.findViewById(R.id.pm_body_view);
        // The tag records which message object the body was rendered for. Binding the same object
        // again keeps the existing views, while a reloaded copy is rendered afresh.
        if (body.getTag() != m) {
            // shown as the thread shows a post; the message keeps its links to preview, cards bound by MessageCardsCallback
            body.setTag(m);
            body.removeAllViews();
            // The renderer and BBcodeUtil use whatever forumStatus is current. A null status still
            // renders, with the BBCode flag passed as true.
            ContentRenderer renderer = new ContentRenderer(f.activity, f.forumStatus, true);
            for (BBcodeUtil.BBElement e : new BBcodeUtil(f.activity).process(m.getTextBody(), f.forumStatus, false,
                    f.forumStatus == null || f.forumStatus.isSupportBBCode(), false, 0, m)) {
                body.addView(renderer.renderElement(e, m));
            }
        }
        // The sender is loaded once, and only when a status is known and the sender id is
        // positive; for example, id 0 skips the lookup.
        if (f.userBean == null && f.forumStatus != null && m.getMsgFromUserId() > 0) f.loadSender();
    }

    public static void refreshImageLoaders(PrivateMessageFragment f) {
        // Same as bindMessage; because of the tag check, the body is redrawn only if message now
        // holds a different object.
        bindMessage(f);
    }

    /** Drops the link previews gathered for the previous copy of the message and asks for this one's (MessageCardsCallback). */
    public void cancelImageLoads() {
        pendingImages = null;
        // Nothing is requested when the message has no links to parse; otherwise a copy of the
        // list is handed to the loader.
        if (!ForumUtils.isCollectionEmpty(message.getNeedParsingLinkList())) {
            new LinkPreviewLoader(activity).analyseBatch(new ArrayList<>(message.getNeedParsingLinkList()), new MessageCardsCallback(this));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // All items are added in code with group 0 and order 0, so they appear in the order they
        // are added.
        menu.add(0, R.id.pm_menu_delete, 0, R.string.pm_delete);
        menu.add(0, R.id.pm_menu_unread, 0, R.string.pm_mark_unread);
        menu.add(0, R.id.action_report, 0, R.string.report_dialog_title);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before pmManager exists, or without a message, these items do nothing here and the
        // default handling runs.
        if (pmManager == null || message == null) return super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.pm_menu_delete) {
            // Delete needs the box id as well; mark unread below needs only the message id.
            pmManager.deleteMessage(message.getMsgId(), box.boxId, new ActionDoneListener(R.string.pm_deleted));
            return true;
        }
        if (item.getItemId() == R.id.pm_menu_unread) {
            pmManager.markUnread(message.getMsgId(), new ActionDoneListener(R.string.pm_marked_unread));
            return true;
        }
        if (item.getItemId() == R.id.action_report) {
            showReportDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for the reason; ReportClickListener sends report_pm for this message. */
    public void showReportDialog() {
        // The input view is handed to ReportClickListener, so the reason is read only when submit
        // is pressed; the dialog is kept in alertDialog.
        EditText input = new EditText(activity);
        (alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.report_dialog_title).setView(input)
                .setPositiveButton(R.string.submit, new ReportClickListener(this, input, message.getMsgId()))
                .setNegativeButton(R.string.cancel, new NoOpClickListener2(this)).create()).show();
    }

    /** Shows the forum's answer to delete / mark unread and closes the message on success; a delete is told to the lists. */
    public class ActionDoneListener extends BaseResponseListener {
        /**
         * A string resource id that also tells the actions apart: only pm_deleted triggers the
         * delete event.
         */
        public final int doneText;

        public ActionDoneListener(int doneText) {
            this.doneText = doneText;
        }

        @Override
        public void onResult(EngineResponse response) {
            final MessageController.ActionResult result = pmManager.toResult(response);
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the toast and finish always happen there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, result.success ? getString(doneText) : result.message, Toast.LENGTH_SHORT).show();
                    if (result.success && doneText == R.string.pm_deleted) {
                        // the forum's PM boxes reload and the app inbox drops the row
                        ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|delete_pm");
                        // The event's data carries the message id under pm_id and the forum id
                        // under forumid; forumStatus must be set.
                        event.getData().put("pm_id", message.getMsgId());
                        event.getData().put("forumid", forumStatus.getForumId());
                        ForumUtils.postEvent(event);
                    }
                    // On failure the screen stays open and shows the forum's message, so the
                    // action can be tried again.
                    if (result.success) activity.finish();
                }
            });
        }
    }
}
