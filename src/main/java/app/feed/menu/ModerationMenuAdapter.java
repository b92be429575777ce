/*
 * Builds a moderation menu for one topic. The constructor checks the topic's permission flags and
 * current state and stores each allowed action as its already-localized label, and getView draws
 * that label in a single TextView row. getView picks the icon by comparing the stored label
 * case-insensitively against the same string resources again. The label text is therefore the only
 * link between building and drawing, and getItem hands back that localized text rather than a key.
 * The list is fixed once construction ends.
 */
package app.feed.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.endless.ThemeUtils;

import java.util.ArrayList;

public class ModerationMenuAdapter extends BaseAdapter {

    public ArrayList<String> actions = new ArrayList<String>();
    public Activity activity;
    /**
     * Kept so getView can rebuild the exact ban label and match it.
     */
    public String topicName;

    public ModerationMenuAdapter(Activity act, Topic topic, ForumStatus forumStatus) {
        this.activity = act;
        topicName = topic.getRealName();

        // Each permission adds one toggle entry whose direction follows the current state, such as
        // unstick for a topic already stuck.
        if (topic.isCanStick()) {
            if (!topic.isSticked()) {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
            } else {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick));
            }
        }
        if (topic.isCanDelete()) {
            if (topic.isDeleted()) {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete));
            } else {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
            }
        }

        if (topic.isCanApprove()) {
            if (topic.isApproved()) {
                actions.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
            } else {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve));
            }
        }
        if (topic.isCanClose()) {
            if (topic.isClosed()) {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_open));
            } else {
                actions.add(activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
            }
        }
        // Merge needs three things: merge permission, a topic that is not a redirect, and the
        // isShowMergeTopic flag, which is read directly as a field.
        if (topic.isCanMerge() && !topic.isRedirect()) {
            if (topic.isShowMergeTopic)
                actions.add(activity.getString(R.string.moderation_topic_dialog_merge));
        }
        // Move is left out while the forum is in lite mode.
        if (topic.isCanMove() && !forumStatus.isLiteMode()) {
            actions.add(activity.getString(R.string.move));
        }

        // Banning is not offered on one's own topic. Short-circuit evaluation means getUserName is
        // only called when ban permission holds, and its result must then be non-null or equals
        // throws.
        if (topic.isCanBan() && !forumStatus.getUserName().equals(topic.getRealName())) {
            if (!topic.isBan()) {
                // The label joins the ban string, one space and the author name; an author who is
                // already banned gets no entry.
                actions.add(activity.getString(R.string.ban) + " " + topic.getRealName());
            }
        }

        // Rename has no state to toggle, so it is a single entry whenever allowed.
        if (topic.isCanRename()){
            actions.add(activity.getString(R.string.rename_topic));
        }
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModerationItemHolder holder = null;
        // The forummenuitem layout's root must itself be a TextView, since the inflated view is
        // cast to one and used as the label.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            convertView = li.inflate(R.layout.forummenuitem, parent, false);
            holder = new ModerationItemHolder((TextView) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ModerationItemHolder) convertView.getTag();
        }

        holder.label.setText(actions.get(position));
        // setCompoundDrawablePadding takes pixels, so the 5 is not scaled by screen density.
        holder.label.setCompoundDrawablePadding(5);
        // Each branch re-reads a string resource and compares case-insensitively; the first match
        // sets the left icon.
        if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_stick))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_stick, R.drawable.bubble_stick_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_unstick))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_unstick, R.drawable.bubble_unstick_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_delete))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ban) + " " + topicName)) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_ban, R.drawable.bubble_ban_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.move))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_move, R.drawable.bubble_move_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_close))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_lock, R.drawable.bubble_lock_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_open))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_open, R.drawable.bubble_open_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_undelete))) {
            // Undelete reuses the delete icon.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ForumMenuAdapter_topic_menu_approve))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_approve, R.drawable.bubble_approve_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.ThreadActivity_dlgitem_unapprove))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_unapprove, R.drawable.bubble_unapprove_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.QuickAction_Edit))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.rename_topic))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_rename, R.drawable.bubble_rename_dark), 0, 0, 0);
        } else if (actions.get(position).equalsIgnoreCase(activity.getString(R.string.moderation_topic_dialog_merge))) {
            holder.label.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_merge, R.drawable.bubble_merge_dark), 0, 0, 0);
        }

        return convertView;
    }


    /**
     * Wraps the row's TextView itself and is stored as the row's tag for reuse.
     */
    public class ModerationItemHolder {
        public TextView label;

        public ModerationItemHolder(TextView label) {
            this.label = label;
        }
    }
}
