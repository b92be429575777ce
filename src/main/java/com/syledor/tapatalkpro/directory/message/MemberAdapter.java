/*
 * Feeds an expandable RecyclerView from the single list items, where every entry is a group row. A
 * ForumGroup shows its items as children; a marker string becomes a loading row or an empty-tip
 * row with no children. Views are built in code: row makes a padded horizontal LinearLayout, and
 * Holder keeps its title and optional action text view. Clicks go to cardListener with the
 * holder's adapter position, so the owner decides what view all and a member tap do.
 */
package com.syledor.tapatalkpro.directory.message;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.feed.card.CardActionListener;
import app.feed.cards.CardListener2;
import app.model.link.ForumGroup;

import java.util.ArrayList;

/**
 * Followed forums as groups with their members as children. A group item is a ForumGroup of
 * UserBean, or a placeholder string: "full_loading" (spinner) or "no_data" (empty tip).
 */
public class MemberAdapter extends AbstractExpandableItemAdapter<MemberAdapter.Holder, MemberAdapter.Holder> {

    /**
     * Group view types, chosen by getGroupItemViewType from the item at each position.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_DATA = 2;

    public final Activity activity;
    /**
     * Group entries as ForumGroup or marker strings; the adapter only reads this list, so the
     * owner fills and changes it.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public CardActionListener cardActionListener;
    public CardListener2 cardListener;

    public MemberAdapter(Activity activity) {
        this.activity = activity;
        // getGroupId and getChildId return plain positions, so these stable ids follow positions
        // rather than items.
        setHasStableIds(true);
    }

    public Object getGroupItem(int group) {
        // An out-of-range position gives null, which the checks below treat as a plain group with
        // no children.
        return group >= 0 && group < items.size() ? items.get(group) : null;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildCount(int group) {
        Object item = getGroupItem(group);
        // Marker strings and nulls have no children.
        return item instanceof ForumGroup ? ((ForumGroup) item).getItems().size() : 0;
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public int getGroupItemViewType(int group) {
        Object item = getGroupItem(group);
        // Markers are matched with equals on their text; a null item falls through to TYPE_GROUP.
        if ("full_loading".equals(item)) {
            return TYPE_LOADING;
        }
        return "no_data".equals(item) ? TYPE_NO_DATA : TYPE_GROUP;
    }

    @Override
    public Holder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // A loading row has no text views, so its Holder holds two nulls. Binding does nothing for
        // it, because its item is neither no_data nor a ForumGroup.
        if (viewType == TYPE_LOADING) {
            LinearLayout layout = row(parent);
            layout.setGravity(Gravity.CENTER);
            layout.addView(new ProgressBar(activity));
            return new Holder(layout, null, null);
        }
        // Group and no-data rows share this layout: a title that takes the spare width (width 0,
        // weight 1) followed by an action text.
        LinearLayout layout = row(parent);
        TextView title = new TextView(activity);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(title);
        TextView viewAll = new TextView(activity);
        layout.addView(viewAll);
        Holder holder = new Holder(layout, title, viewAll);
        // The position is read from the holder at click time, because the holder may have been
        // rebound to another row since it was created.
        viewAll.setOnClickListener(v -> {
            if (cardListener != null) {
                cardListener.onCardAction(CardActionName.COMMON_VIEW_ALL, null, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public Holder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = row(parent);
        TextView name = new TextView(activity);
        layout.addView(name);
        Holder holder = new Holder(layout, name, null);
        // A tap anywhere on a member row reports COMMON_USER_ITEM_CLICKED with the holder's
        // current adapter position.
        layout.setOnClickListener(v -> {
            if (cardListener != null) {
                cardListener.onCardClick(CardActionName.COMMON_USER_ITEM_CLICKED, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(Holder holder, int group, int viewType) {
        Object item = getGroupItem(group);
        if (viewType == TYPE_NO_DATA) {
            // No-data rows hide the action, so view all cannot be tapped there.
            holder.title.setText(R.string.tk_select_member_nodata_tip);
            holder.action.setVisibility(View.GONE);
        } else if (item instanceof ForumGroup) {
            ForumGroup forumGroup = (ForumGroup) item;
            // A group without a forum shows its label instead.
            holder.title.setText(forumGroup.forum == null ? forumGroup.label : forumGroup.forum.getName());
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.view_all);
        }
    }

    @Override
    public void onBindChildViewHolder(Holder holder, int group, int child, int viewType) {
        // Children exist only under ForumGroup items, because getChildCount is 0 for everything
        // else, so this cast holds for every child that gets bound.
        Object item = ((ForumGroup) getGroupItem(group)).getItems().get(child);
        if (item instanceof UserBean) {
            holder.title.setText(((UserBean) item).getForumUsername());
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(Holder holder, int group, int x, int y, boolean expand) {
        // Returning false stops taps from expanding or collapsing any group.
        return false;
    }

    public LinearLayout row(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp converted to pixels with the screen density and truncated; density 3.0 gives 36
        // px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    /**
     * title and action are null where a row lacks that view: the loading row has neither, and a
     * child row has no action.
     */
    public static class Holder extends AbstractExpandableItemViewHolder {
        public final TextView title;
        public final TextView action;

        public Holder(View itemView, TextView title, TextView action) {
            super(itemView);
            this.title = title;
            this.action = action;
        }
    }
}
