/*
 * Dispatches a tap in the topic moderation menu. The tapped index selects a label from the
 * adapter's actions list, and the label is compared case-insensitively against localized strings,
 * so the menu must build its labels from the same resources. Depending on the match, it calls
 * ModerationAction or TopicActionHelper directly, builds a delete dialog wired to the delete
 * listeners, loads a share URL off the main thread, or starts another activity. A label matching
 * none of them does nothing.
 */
package sytaria.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity;
import app.core.ToastUtils;
import app.feed.helper.FeedHelper;
import app.feed.menu.ModerationMenuAdapter;
import app.feed.query.BaseForumTask;
import app.feed.query.ModerationAction;
import app.forum.flow.TopicShareLoader;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicMenuClickListener implements DialogInterface.OnClickListener {
    public final TopicActionHelper helper;
    public final Activity activity;
    public final Topic topic;
    public final ModerationMenuAdapter menu;

    public TopicMenuClickListener(
            TopicActionHelper helper, ModerationMenuAdapter menu, Activity activity, Topic topic) {
        this.helper = helper;
        this.menu = menu;
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into menu.actions; an index out of range makes List.get throw
        // IndexOutOfBoundsException.
        String action = menu.actions.get(which);

        if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            Activity helperActivity = helper.activity;
            // The success toast is shown before stickTopic is called, so it does not depend on the
            // request's outcome.
            Toast.makeText(helperActivity, helperActivity.getString(R.string.sticky_successful_msg), Toast.LENGTH_LONG).show();
            new ModerationAction(helper.activity, helper.forumStatus).stickTopic(helper.topic.getId(), null);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            Activity helperActivity = helper.activity;
            // As with sticking, the toast comes before the request.
            Toast.makeText(helperActivity, helperActivity.getString(R.string.unsticky_successful_msg), Toast.LENGTH_LONG).show();
            new ModerationAction(helper.activity, helper.forumStatus).unstickTopic(helper.topic.getId(), null);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            // A non-empty post id on this listener's topic selects the post path, which sends
            // m_undelete_post; a null or empty id selects undeleteTopic. The check reads topic,
            // while the id that is sent comes from helper.topic.
            if (topic.getPostId() != null && !topic.getPostId().equals("")) {
                // The local deleted flag is cleared before the request in both branches.
                helper.topic.setDeleted(false);
                BaseForumTask task = new ModerationAction(helper.activity, helper.forumStatus);
                String postId = helper.topic.getPostId();
                // A second ModerationAction is built from the first one's activity and forum
                // status, and the call goes straight through its engine with callback set to null.
                ModerationAction undeleteAction = new ModerationAction(task.activity, task.forumStatus);
                undeleteAction.callback = null;
                ArrayList params = AnalyticsHelper.singletonList(postId);
                // The second parameter is the reason, sent as an empty byte array.
                params.add("".getBytes());
                undeleteAction.engine.callAsync("m_undelete_post", params);
            } else {
                Activity helperActivity = helper.activity;
                // Only the topic path shows the undelete toast, and it does so before the request
                // is made.
                ToastUtils.showMessage(helperActivity, helperActivity.getString(R.string.undelete_successful_msg));
                helper.topic.setDeleted(false);
                new ModerationAction(helper.activity, helper.forumStatus).undeleteTopic(helper.topic.getId(), null);
            }
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            ForumStatus forumStatus = helper.forumStatus;
            AlertDialog deleteDialog;
            // The plain dialog is used only when the forum supports neither delete reasons nor
            // advanced delete and the author cannot be banned; any one of the three selects the
            // layout dialog.
            if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete() && !topic.isCanBan()) {
                // Not cancelable, so the back key and outside taps do not close it; only its two
                // buttons do.
                deleteDialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.delete_topic)).setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.submit), new DeleteSubmitListener(helper))
                        .setNegativeButton(activity.getString(R.string.cancel), new NoOpCancelClickListener(helper)).create();
            } else {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
                EditText reasonText = (EditText) layout.findViewById(R.id.delete_reason);
                RadioGroup deleteTypeGroup = (RadioGroup) layout.findViewById(R.id.delete_type);
                RadioButton softDelete = (RadioButton) layout.findViewById(R.id.soft_delete);
                RadioButton hardDelete = (RadioButton) layout.findViewById(R.id.hard_delete);
                CheckBox banBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
                banBox.setText(activity.getString(R.string.ban) + " " + topic.getRealName());
                // Each control is hidden when unsupported; for example, with reasons but no
                // advanced delete, the reason field shows but hard delete cannot be chosen.
                if (!forumStatus.isAdvanceDelete()) {
                    deleteTypeGroup.setVisibility(View.GONE);
                }
                if (!forumStatus.isDeleteReason()) {
                    reasonText.setVisibility(View.GONE);
                }
                if (!topic.isCanBan()) {
                    banBox.setVisibility(View.GONE);
                }
                // Preselecting soft delete makes DeleteConfirmListener send mode 1 unless the user
                // picks hard delete.
                softDelete.setChecked(true);
                deleteDialog = new AlertDialog.Builder(activity).setTitle(topic.getTitle()).setView(layout).setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete),
                                new DeleteConfirmListener(helper, reasonText, hardDelete, activity))
                        .setNegativeButton(activity.getString(R.string.cancel),
                                new DeleteReasonCancelListener(helper, activity, reasonText)).create();
                // Attached after create because BanOtherPostListener needs the built dialog in
                // order to dismiss it when the box is ticked.
                banBox.setOnCheckedChangeListener(new BanOtherPostListener(helper, deleteDialog, activity, forumStatus, topic));
            }
            deleteDialog.show();
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            // A non-empty post id selects applyApproval and anything else approveTopic; the
            // unapprove branch below makes the same choice with false.
            if (topic.getPostId() != null && !topic.getPostId().equals("")) {
                helper.applyApproval(true);
            } else {
                helper.approveTopic(true);
            }
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            if (topic.getPostId() != null && !topic.getPostId().equals("")) {
                helper.applyApproval(false);
            } else {
                helper.approveTopic(false);
            }
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            // Open passes false to closeTopic, and close passes true.
            helper.closeTopic(false);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            helper.closeTopic(true);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.action_share))){
            // The URL is fetched on the IO scheduler, delivered on the main thread, and bound to
            // the activity's lifecycle; the activity must be a BaseActivity, or the cast throws
            // ClassCastException. onError is empty, so a failed lookup shows nothing.
            new TopicShareLoader(activity, helper.forumStatus).getTopicUrl(topic).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(((BaseActivity) activity).bindToLifecycle())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            String shareUrl = (String) o;
                            FeedHelper.shareTopic(helper.activity, helper.forumStatus, shareUrl, topic, null);
                        }

                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}
                    });
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ban) + " " + topic.getRealName())) {
            Intent intent = new Intent(activity, BanUserActivity.class);
            intent.putExtra("username", topic.getRealName());
            intent.putExtra("melvodex_forum_id", helper.forumStatus.getId());
            intent.putExtra("isBan", false);
            activity.startActivity(intent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.move))) {
            // Move uses select_forum_action 2 with request code 21, while merge uses 4 with 601,
            // so the result can be matched to the action that started it.
            Intent intent = new Intent();
            intent.setClass(activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", helper.forumStatus.getId());
            intent.putExtra("topic", topic);
            intent.putExtra("select_forum_action", 2);
            activity.startActivityForResult(intent, 21);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate))) {
            // Moderate and Modify both open the same dialog from TopicActionHelper.createDialog.
            TopicActionHelper.createDialog(helper, activity, topic).show();
        } else if (action.equalsIgnoreCase(activity.getString(R.string.QuickAction_Modify))) {
            TopicActionHelper.createDialog(helper, activity, topic).show();
        } else if (action.equalsIgnoreCase(activity.getString(R.string.rename_topic))) {
            // Rename opens the title and prefix editor with the forum id and the topic.
            EditTitlePrefixActivity.start(activity, helper.forumStatus.getId(), topic);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.moderation_topic_dialog_merge))) {
            Intent intent = new Intent();
            intent.setClass(activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", helper.forumStatus.getId());
            intent.putExtra("topic", topic);
            intent.putExtra("select_forum_action", 4);
            activity.startActivityForResult(intent, 601);
        }
    }
}
