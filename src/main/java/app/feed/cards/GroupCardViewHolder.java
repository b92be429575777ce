/*
 * Builds one feed card with a title row and a nested list of group items. The constructor finds
 * the views, themes the title and the view-all button, and wires the view-all, more and icon
 * clicks to the supplied listeners. It also starts the card in its placeholder state and attaches
 * a TrendingGroupAdapter backed by a shared recycled view pool. bindGroupData later swaps the
 * placeholder for the list by diffing the adapter's current items against new data, or returns to
 * the placeholder when there is no data.
 */
package app.feed.cards;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import app.feed.card.SytariaDiffCallback;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class GroupCardViewHolder extends RecyclerView.ViewHolder {
    public TextView selectAllButton, titleView, subTitleView;
    public RecyclerView recyclerView;
    public View moreIcon;
    public ImageView forumIcon;
    public View dividerView;
    public TrendingGroupAdapter groupAdapter;
    public View blankView;
    public View titleLayout;
    public View placeholderView;
    /**
     * When null, the card shows a subtitle and forum icon and uses the general view pool; when
     * set, both views are hidden and the pool is chosen by forum id.
     */
    public ForumStatus forumStatus;
    /**
     * Read at click time by the more-icon listener, as iconAction and viewAllAction are by theirs,
     * so all three may be assigned after construction.
     */
    public CardActionName groupAction;
    public CardActionName iconAction;
    public CardActionName viewAllAction;
    public ActionCallback cardListener;

    public GroupCardViewHolder(View v, final ForumStatus forumStatus, final GroupViewAllListener viewAllListener, final GroupIconClickListener iconClickListener, ActionCallback callback, final CardListener moreActionCallback) {
        super(v);
        this.forumStatus = forumStatus;
        int orientation = v.getContext().getResources().getConfiguration().orientation;
        titleView = (TextView) v.findViewById(R.id.google_trending_group_title);
        moreIcon = v.findViewById(R.id.google_trending_group_moreaction_icon);
        recyclerView = (RecyclerView) v.findViewById(R.id.layout_recommend_card_view_recyclerview);
        selectAllButton = (TextView) v.findViewById(R.id.layout_recommend_card_view_selectall_btn);
        forumIcon = (ImageView) v.findViewById(R.id.forum_icon);
        titleLayout = v.findViewById(R.id.feed_card_title);
        subTitleView = (TextView) v.findViewById(R.id.trending_title_sub_title);
        moreIcon.setVisibility(View.VISIBLE);
        dividerView = v.findViewById(R.id.google_trending_group_divider);
        this.cardListener = callback;

        boolean isLightTheme = DeviceUtils.isLightTheme(v.getContext());
        titleView.setTextColor(isLightTheme ? ContextCompat.getColor(v.getContext(), R.color.text_black_3b) : ContextCompat.getColor(v.getContext(), R.color.all_white));

        ColorUtils.applyButtonTheme(v.getContext(), selectAllButton);
        selectAllButton.setText(R.string.view_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view-all click is forwarded only when both the listener and viewAllAction
                // are set.
                if (viewAllListener != null && viewAllAction != null)
                    viewAllListener.onViewAllClick(viewAllAction,getAdapterPosition());
            }
        });
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after the card has lost its position (-1) is ignored before the callback
                // is consulted.
                if (getAdapterPosition()==-1) return;
                if (moreActionCallback != null && groupAction != null)
                    moreActionCallback.onCardClick(groupAction,getAdapterPosition());
            }
        });
        forumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null)
                    iconClickListener.onIconClick(iconAction, getAdapterPosition());
            }
        });

        blankView = v.findViewById(R.id.layout_recommend_card_view_blankview);
        placeholderView = v.findViewById(R.id.placeholder_card);
        v.findViewById(R.id.topPadding).setVisibility(View.GONE);
        v.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        // Until bindGroupData receives data, only the placeholder is visible; the list and the
        // blank view stay hidden.
        placeholderView.setVisibility(View.VISIBLE);

        if (this.forumStatus != null){
            subTitleView.setVisibility(View.GONE);
            forumIcon.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            forumIcon.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        // Children go back to the pool when the nested list detaches, so sibling cards sharing
        // that pool can reuse them. Up to five items are prefetched as the card comes into view.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(5);
        recyclerView.setLayoutManager(layoutManager);
        // shared view pools: one general, one per forum
        if (this.forumStatus == null){
            recyclerView.setRecycledViewPool(RecycledPoolProvider.RecycledPoolHolder.INSTANCE.defaultPool);
        } else {
            // Cards of the same forum share one pool, so item views built for that forum are
            // reused across those cards.
            recyclerView.setRecycledViewPool(RecycledPoolProvider.RecycledPoolHolder.INSTANCE.poolFor(this.forumStatus.getId()));
        }
        // The inner list does not take part in nested scrolling with the outer feed.
        recyclerView.setNestedScrollingEnabled(false);
        // The item view's context must be an Activity; otherwise this cast throws
        // ClassCastException.
        groupAdapter = new TrendingGroupAdapter((Activity) v.getContext(), this.forumStatus, cardListener);
        recyclerView.setAdapter(groupAdapter);
    }

    /**
     * Works on the adapter passed in rather than the field, and assigns it the forum status before
     * any items change.
     */
    public void bindGroupData(List<Object> data, ForumStatus forumStatus, TrendingGroupAdapter groupAdapter){
        groupAdapter.forumStatus = forumStatus;

        if (ForumUtils.isNotEmpty(data)) {
            ErrorLogger.log("-----------------bind data start to bind " + titleView.getText() + " data are " + data.toString());
            recyclerView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);

            // The diff must be computed before the adapter's list is cleared, because the callback
            // compares that old list with data. Move detection is on, so reordered items are
            // reported as moves rather than as removals and insertions.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SytariaDiffCallback(groupAdapter.getItems(), data, false), true);
            groupAdapter.getItems().clear();
            // The cast requires data to be an ArrayList at runtime. Updates are dispatched only
            // after the list holds the new items, so the adapter sees the new contents when it is
            // notified.
            groupAdapter.getItems().addAll((ArrayList<Object>) data);
            result.dispatchUpdatesTo(groupAdapter);
            ErrorLogger.log("-----------------bind data diff  " + groupAdapter.hashCode() + " recycler is " + recyclerView.hashCode() + titleView.getText() + " data are " + data.toString());
        } else {
            // With no items, the card goes back to its placeholder state and hides the view-all
            // button.
            ErrorLogger.log("-----------------bind data empty data " + titleView.getText());
            recyclerView.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        }
    }
}
