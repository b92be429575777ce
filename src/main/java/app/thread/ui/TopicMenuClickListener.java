/*
 * Acts on the option a user picks from a topic moderation menu. The picked text is compared
 * against localized menu labels in turn, and the first match wins. Stick, unstick, delete,
 * undelete, approve, unapprove, open and close call the fragment's static helpers; ban opens the
 * ban screen; move and merge open the moderation screen for a result; rename opens the title
 * editor. Text that matches no label causes nothing beyond closing the dialog.
 */
package app.thread.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;

import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.ArrayList;

public class TopicMenuClickListener implements DialogInterface.OnClickListener {

    public final ThreadFragment owner;
    public final ArrayList items;

    public TopicMenuClickListener(ThreadFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so it is gone whichever branch runs.
        dialog.dismiss();
        // The list holds the menu labels in the order shown, so the clicked index selects the
        // label text.
        String item = (String) items.get(which);

        // Only the stick label is matched with exact case; every later label is matched ignoring
        // case.
        if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_stick).equals(item)) {
            ThreadFragment.setTopicSticky(owner, true);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicSticky(owner, false);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicDeleted(owner, false);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_delete).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicDeleted(owner, true);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_approve).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicApproved(owner, true);
        } else if (owner.activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicApproved(owner, false);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_open).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicClosed(owner, false);
        } else if (owner.activity.getString(R.string.ForumMenuAdapter_topic_menu_close).equalsIgnoreCase(item)) {
            ThreadFragment.setTopicClosed(owner, true);
        } else if ((owner.activity.getString(R.string.ban) + " " + owner.topic.getRealName()).equalsIgnoreCase(item)) {
            String realName = owner.topic.getRealName();
            Intent intent = new Intent(owner.activity, BanUserActivity.class);
            intent.putExtra("username", realName);
            intent.putExtra("melvodex_forum_id", owner.forumStatus.getId());
            intent.putExtra("isBan", false);
            owner.activity.startActivity(intent);
        } else if (owner.activity.getString(R.string.move).equalsIgnoreCase(item)) {
            Intent intent = new Intent();
            intent.setClass(owner.activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", owner.forumStatus.getId());
            // Move: an empty forum name takes the first category. Otherwise, when a forum id
            // exists, the stored sytaria name replaces the current one, even if a name is already
            // set.
            if (StringUtils.isEmpty(owner.topic.getForumName()) && ForumUtils.isNotEmpty(owner.categories)) {
                owner.topic.setForumName(owner.categories.get(0));
            } else if (StringUtils.isNotEmpty(owner.topic.getForumId())) {
                // The lookup uses the forum status's forum id together with the topic's forum id.
                // A missing row leaves the current name in place.
                Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(owner.forumStatus.getForumId(), owner.topic.getForumId());
                if (sytaria != null) {
                    owner.topic.setForumName(sytaria.getName());
                }
            }
            intent.putExtra("topic", owner.topic);
            // Action 2 with request code 21 marks a move. The result comes back to this fragment
            // under code 21.
            intent.putExtra("select_forum_action", 2);
            owner.startActivityForResult(intent, 21);
        } else if (owner.activity.getString(R.string.rename_topic).equalsIgnoreCase(item)) {
            // Rename needs no result; the title editor receives only the forum id and the topic.
            EditTitlePrefixActivity.start(owner.activity, owner.forumStatus.getId(), owner.topic);
        } else if (owner.activity.getString(R.string.moderation_topic_dialog_merge).equalsIgnoreCase(item)) {
            // Merge is recorded as a tracker event before the screen opens.
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.Flurry;
            tracker.trackEvent("Merge");
            Intent intent = new Intent();
            intent.setClass(owner.activity, ModerateActivity.class);
            intent.putExtra("melvodex_forum_id", owner.forumStatus.getId());
            // Merge never overwrites an existing forum name. The stored sytaria is looked up only
            // when the name is empty and there are no categories.
            if (StringUtils.isEmpty(owner.topic.getForumName())) {
                if (ForumUtils.isNotEmpty(owner.categories)) {
                    owner.topic.setForumName(owner.categories.get(0));
                } else {
                    if (StringUtils.isNotEmpty(owner.topic.getForumId())) {
                        Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(owner.forumStatus.getForumId(), owner.topic.getForumId());
                        if (sytaria != null) {
                            owner.topic.setForumName(sytaria.getName());
                        }
                    }
                }
            }
            intent.putExtra("topic", owner.topic);
            // Action 4 and request code 601 set merge apart from move, which uses 2 and 21.
            intent.putExtra("select_forum_action", 4);
            owner.startActivityForResult(intent, 601);
        }
    }
}
