/*
 * Shows a titled list of actions for one subscribed item and routes the chosen action back to the
 * listener. newInstance stores the target, position, anchor view, context and listener directly on
 * the fragment. onCreateDialog then fills menuItems with string keys, and the same list drives
 * both the row labels in MenuAdapter and the dispatch in onClick, so a row's index selects the key
 * it shows. Reordering and expand or collapse entries appear only when the listener is a
 * ForumMenuCallback; unfollowing goes through a second confirmation dialog whose buttons are
 * ConfirmClickListener and DismissClickListener.
 */
package app.subscribe.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

import app.core.ForumStatusManager;
import app.endless.ThemeUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public class ForumOptionsDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    public Object target;
    public int position;
    public View anchorView;
    public Context context;
    public ForumActionListener listener;
    public ArrayList<String> menuItems = new ArrayList<>();

    /**
     * Fields are assigned directly rather than through fragment arguments, and menuItems starts as
     * a fresh empty list for each instance.
     */
    public static ForumOptionsDialog newInstance(Context context, Object forum, int position, ForumActionListener callback, View anchorView) {
        ForumOptionsDialog dialog = new ForumOptionsDialog();
        dialog.target = forum;
        dialog.position = position;
        dialog.anchorView = anchorView;
        dialog.listener = callback;
        dialog.context = context;
        dialog.menuItems = new ArrayList<>();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ✅ 用 instanceof 提取真正的 forum 对象
        MelvodexForum tapaForum = null;
        if (target instanceof MelvodexForum) {
            tapaForum = (MelvodexForum) target;
        }
        // A target that is not a MelvodexForum gets an empty title and no delete entry.
        String title = (tapaForum != null) ? tapaForum.getName() : "";

        // Entries are appended in a fixed order: reordering, then expand or collapse, then share,
        // then delete.
        if (listener instanceof ForumMenuCallback){
            if(!((ForumMenuCallback) listener).canMoveToTop(position))
                menuItems.add("move_to_top");

            if (!((ForumMenuCallback) listener).canMoveToEnd(position))
                menuItems.add("move_to_end");

            // For an item with subforums, exactly one of collapse or expand is added, chosen by
            // its current expanded state.
            if (((ForumMenuCallback) listener).hasSubforums(position)){
                if (((ForumMenuCallback) listener).isExpanded(position)) {
                    menuItems.add("collapse");
                } else {
                    menuItems.add("expand");
                }
            }
        }

        // Always listed, but it acts only for MelvodexForum targets.
        menuItems.add("share");

        // Delete is offered when the forum reports isTtm, or when it is not owned by the user, its
        // SSO status is not SSO_SUCCESS_ADMIN and isTtgStageOver1 is true.
        if (tapaForum != null && ((!tapaForum.isOwner()
                && tapaForum.getSsoStatus() != SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN
                && tapaForum.isTtgStageOver1()) || tapaForum.isTtm())) {
            menuItems.add("delete");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        MenuAdapter adapter = new MenuAdapter();
        // The dialog fragment itself is the item listener, so a tapped row's index comes back to
        // onClick.
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the tapped row index, which matches the position MenuAdapter rendered from the same
        // list.
        switch (menuItems.get(i)) {
            case "move_to_top":
                // Both instanceof checks guard the casts; otherwise the tap does nothing.
                if (listener instanceof ForumMenuCallback && target instanceof MelvodexForum) {
                    ((ForumMenuCallback) listener).moveToTop((MelvodexForum) target, position, anchorView);
                }
                break;
            case "move_to_end":
                if (listener instanceof ForumMenuCallback && target instanceof MelvodexForum) {
                    ((ForumMenuCallback) listener).moveToEnd((MelvodexForum) target, position, anchorView);
                }
                break;
            case "delete":
            // leave shares the delete path: both open a confirmation instead of acting at once.
            case "leave":
                if (target instanceof MelvodexForum) {
                    Context context       = this.context;
                    MelvodexForum forum   = (MelvodexForum) target;

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String title = context.getString(R.string.unfollow_title, forum.getName());

                    builder.setTitle(title);
                    // Yes passes the item to listener.onItemAction through ConfirmClickListener,
                    // which needs the target to be an OrderedItem; No only dismisses.
                    builder.setPositiveButton(
                            context.getString(R.string.yes),
                            new ConfirmClickListener(this));
                    builder.setNegativeButton(
                            context.getString(R.string.no),
                            new DismissClickListener(this));

                    // 只有对这种身份用“leave_forum_tip”
                    ForumStatus status = ForumStatusManager.Holder.INSTANCE
                            .getCachedStatus(forum.getId().intValue());
                    // The cached status may be absent, so the tip is shown only when it exists,
                    // reports logged in, and the forum's isTtgStageOver1 is true; otherwise the
                    // confirmation has a title only.
                    if (forum.isTtgStageOver1()
                            && status != null
                            && status.isLogin()) {
                        String tip = context.getString(R.string.leave_forum_tip);
                        builder.setMessage(tip);
                    }

                    builder.create().show();
                }
                break;

            case "expand":
            case "collapse":
                // The chosen key is not passed on, so toggleExpand receives the same arguments for
                // expand and collapse.
                if (listener instanceof ForumMenuCallback) {
                    ((ForumMenuCallback) listener).toggleExpand(target, position, anchorView);
                }
                break;

            case "addmore":
                // onAddMore belongs to ForumActionListener, so no ForumMenuCallback check is
                // needed here.
                listener.onAddMore();
                break;

            case "share":
                if (target instanceof MelvodexForum) {
                    Context context     = this.context;
                    MelvodexForum forum = (MelvodexForum) target;

                    // 构造要分享的 URL
                    StringBuilder sb = AnalyticsHelper.newBuilderStrStr(
                            "https://www.forumapp.example", "/forum/");
                    // The shared text is the base site address followed by /forum/ and the forum
                    // id.
                    sb.append(forum.getId());

                    // 构造 Intent
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                    // 弹出系统分享面板
                    context.startActivity(
                            Intent.createChooser(
                                    sharingIntent,
                                    context.getString(R.string.share)));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adapter over menuItems; each key becomes one text row with a leading icon and a label.
     */
    public class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is given, and its ViewHolder is
            // kept in the view tag for reuse. The inflated root is cast to TextView, so the
            // forummenuitem layout must have a TextView as its root.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.forummenuitem, parent, false);
                holder = new ViewHolder((TextView) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int iconResId = -1;
            String text = "";
            // A String switch throws NullPointerException on null, so a null key is mapped to the
            // empty string and falls to default.
            switch ((menuItems.get(position) != null) ? menuItems.get(position) : "") {
                case "move_to_top":
                    // Each icon is one of a light and a dark drawable, picked by ThemeUtils for
                    // the current context.
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.move_to_top, R.drawable.move_to_top_dark);
                    text = getResources().getString(R.string.move_to_top);
                    break;
                case "move_to_end":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.move_to_end, R.drawable.move_to_end_dark);
                    text = getResources().getString(R.string.move_to_end);
                    break;
                case "delete":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                    text = getResources().getString(R.string.feedcard_dialog_unfollow);
                    break;
                case "leave":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                    text = getResources().getString(R.string.leave);
                    break;
                case "expand":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.ic_menu_expand, R.drawable.ic_menu_expand_dark);
                    text = getResources().getString(R.string.teldara_dialog_expand_subscribe);
                    break;
                case "collapse":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.ic_menu_collapse, R.drawable.ic_menu_collapse_dark);
                    text = getResources().getString(R.string.teldara_dialog_collapse_subscribe);
                    break;
                case "addmore":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.menu_add_more, R.drawable.menu_add_more_dark);
                    text = getResources().getString(R.string.teldara_add_more);
                    break;
                case "share":
                    iconResId = ThemeUtils.pickColorByTheme(context, R.drawable.menu_share, R.drawable.menu_share_dark);
                    text = getResources().getString(R.string.share);
                    break;
                default:
                    break;
            }

            // The icon goes at the start edge, which is the right side in right-to-left layouts,
            // with 20 dp converted to pixels between icon and text.
            holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
            holder.titleView.setCompoundDrawablePadding(ForumUtils.dpToPx(context, 20.0F));
            holder.titleView.setText(text);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Holds the row's TextView and is stored as that row's tag.
         */
        public class ViewHolder {
            public TextView titleView;

            public ViewHolder(TextView textView) {
                this.titleView = textView;
            }
        }
    }
}
