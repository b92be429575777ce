/*
 * Expandable list adapter behind the group search page. items holds the groups in display order.
 * Each ForumGroup's resultCode chooses its group view type and, except for code 3, its children's
 * view type. The placeholder (0), recommended (2), loading (5) and category (6) groups are each
 * created once in the constructor and reused across queries. The fragment adds and removes these
 * groups through the helper methods, and the view factories switch on the same codes, plus 7 for
 * the empty message.
 */
package app.person.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import app.util.ForumUtils;
import app.model.link.ForumGroup;
import app.endless.ItemClickListener;
import app.feed.cards.ActionCallback;
import app.feed.cards.FeedActionListener;
import app.feed.cards.TrendingGroupDiffCallback;
import app.ui.holders.MessageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends AbstractExpandableItemAdapter {
    /**
     * Every group position in this class indexes into this list, and getGroupCount is its size.
     */
    public List<ForumGroup>       items;
    /**
     * Keyword suggestions (code 0). Its String children are bound by SearchViewHolder.
     */
    public ForumGroup<String>               placeholderGroup;
    /**
     * Spinner group (code 5). It has no children, and its group view is PlaceholderViewHolder.
     */
    public ForumGroup loadingGroup;
    /**
     * Forum search results (code 2), grown page by page by addRecommendedGroup.
     */
    public ForumGroup<Object>               recommendedGroup;
    /**
     * Category tags (code 6). getChildCount reports 0 for it because the tags are drawn inside its
     * group view.
     */
    public ForumGroup<InterestTagBean>      interestGroup;
    public ItemClickListener                forumListener;
    public Activity                         activity;
    public LayoutInflater                    inflater;
    /**
     * Groups are opened only through this manager, because onCheckCanExpandOrCollapseGroup refuses
     * taps.
     */
    public RecyclerViewExpandableItemManager expandableManager;
    public FeedActionListener actionListener;

    /**
     * Given to the category group holder. It forwards card actions to actionListener when one is
     * set and drops them otherwise.
     */
    public ActionCallback cardListener = new ActionCallback() {
        @Override
        public void onCardAction(CardActionName action, Object item, int position) {
            if (actionListener != null)
                actionListener.onCardAction(action, item, position);
        }
    };

    public SearchResultAdapter(Activity activity, ItemClickListener listener, RecyclerViewExpandableItemManager expandableManager) {
        this.activity = activity;
        this.forumListener = listener;
        this.expandableManager = expandableManager;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasStableIds(true);
        this.items = new ArrayList<>();
        // The codes passed here become the resultCode values that drive view types; only the
        // category group gets a title.
        this.placeholderGroup = new ForumGroup<>(0, "", null);
        this.recommendedGroup = new ForumGroup<>(2, "", null);
        this.interestGroup = new ForumGroup<>(6, this.activity.getString(R.string.uppercase_explore_categories), null);
        this.loadingGroup = new ForumGroup<>(5, null, null);
    }

    /**
     * Removes the spinner group if present and redraws. It returns false when the spinner is
     * already gone, such as when a second callback runs.
     */
    public boolean removeLoadingGroup() {
        int index = this.items.indexOf(this.loadingGroup);
        if (index != -1) {
            items.remove(index);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Puts the spinner first in an empty list, or right after a leading placeholder group.
     * Example: [placeholder, recommended] becomes [placeholder, loading, recommended]. In any
     * other case nothing is added, but the list still redraws.
     */
    public void addLoadingGroup() {
        if (this.items.size() == 0)
            this.items.add(loadingGroup);
        else if (this.items.get(0).equals(this.placeholderGroup))
            this.items.add(1, loadingGroup);

        notifyDataSetChanged();
    }

    /**
     * Replaces the tags, appends the group and expands all groups. An empty tag list changes
     * nothing.
     */
    public void addInterestGroup(List<InterestTagBean> tags) {
        if (ForumUtils.isCollectionNotEmpty(tags)) {
            this.interestGroup.getItems().clear();
            this.interestGroup.getItems().addAll(tags);
            this.items.add(this.interestGroup);
            notifyDataSetChanged();
            expandableManager.expandAll();
        }
    }

    /**
     * Page 1 replaces the results and later pages append. oldSize is read before any clear, so on
     * later pages it marks where the new rows begin. For example, with 20 results and 10 more on
     * page 2, children 20 to 29 are reported as inserted. The group is appended when absent, so
     * the scan always finds its position.
     */
    public void addRecommendedGroup(int page, List<MelvodexForum> forums) {
        int oldSize = this.recommendedGroup.getItems().size();
        if (page == 1)
            this.recommendedGroup.getItems().clear();
        if (ForumUtils.isCollectionNotEmpty(forums))
            this.recommendedGroup.getItems().addAll(forums);
        if (!this.items.contains(this.recommendedGroup))
            this.items.add(this.recommendedGroup);
        int groupPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (this.items.get(i).equals(this.recommendedGroup)) {
                groupPosition = i;
                break;
            }
        }
        // Page 1 may have removed old rows, so it redraws fully instead of reporting a range.
        if (page == 1)
            notifyDataSetChanged();
        else
            expandableManager.notifyChildItemRangeInserted(groupPosition, oldSize, this.recommendedGroup.getItems().size() - oldSize);
        expandableManager.expandGroup(groupPosition);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops taps from expanding or collapsing any group.
        return false;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The category group has no child rows; every other group shows one child per item.
        return items.get(groupPosition).resultCode == 6 ? 0 : items.get(groupPosition).getItems().size();
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Only code 3 groups map children by item type: blog 32, topic 31, "view_all" 34,
        // "search_fake_card" 35. Any other child falls through to the group's resultCode.
        if (this.items.get(groupPosition).resultCode == 3) {
            Object item = items.get(groupPosition).getItems().get(childPosition);
            if (item instanceof BlogListItem) {
                return 32;
            } else if (item instanceof Topic) {
                return 31;
            } else if (item instanceof String) {
                String s = (String) item;
                if ("view_all".equals(s)) {
                    return 34;
                }
                if ("search_fake_card".equals(s)) {
                    return 35;
                }
            }
        }
        return items.get(groupPosition).resultCode;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return items.get(groupPosition).resultCode;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        ForumGroup<Object> group = items.get(groupPosition);
        // Holders are matched by class. The first three read from the fixed group fields rather
        // than the group at groupPosition, so childPosition must index that field's list.
        if (holder instanceof SearchViewHolder)
            try {
                ((SearchViewHolder) holder).bindName(this.placeholderGroup.getItems().get(childPosition), childPosition == this.placeholderGroup.getItems().size() - 1);
            } catch (Exception e) {
                // binding failures are ignored
            }
        else if (holder instanceof RecommendedGroupViewHolder)
            ((RecommendedGroupViewHolder) holder).bind(this.recommendedGroup.getItems().get(childPosition));
        else if (holder instanceof InterestTagViewHolder)
            ((InterestTagViewHolder) holder).bindTag(this.interestGroup.getItems().get(childPosition));
        else if (holder instanceof TopicViewHolder)
            ((TopicViewHolder) holder).bind((Topic) group.getItems().get(childPosition), group.forum == null ? childPosition == group.getItems().size() - 1 : group.getItems().size() <= 3);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        if (holder instanceof TrendingForumViewHolder) {
            // Title holders for code 0 groups are shrunk to zero size and hidden, so keyword
            // suggestions show without a header.
            if (viewType != 0) {
                ((TrendingForumViewHolder) holder).bindTrending(this.items.get(groupPosition), false);
            } else {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                holder.itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof TrendingGroupDiffCallback) {
            ((TrendingGroupDiffCallback) holder).bindData(this.items.get(groupPosition).getItems());
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder emptyViewHolder = (MessageViewHolder) holder;
            // The label is the query that showEmptyState stored, and it is inserted into the empty
            // message.
            String            ems = activity.getString(R.string.forum_search_search_empty,this.items.get(groupPosition).label);
            emptyViewHolder.icon.setImageResource(R.drawable.empty_topic);
            emptyViewHolder.text.setText(ems);
            // The bottom padding becomes 200dp while keyword suggestions are listed and 0
            // otherwise. Either way it replaces the 120dp set at creation.
            if(!ForumUtils.isCollectionEmpty(placeholderGroup.getItems()) && this.items.contains(this.placeholderGroup)){
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(), ForumUtils.dpToPx(activity, 200.0F));
            }else{
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(), 0);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Child types: 0 keyword, 1 and 2 forum rows in two channels, 31 topic, 34 view-all, 35
        // padding card. A type not listed here, such as 32, gets null.
        switch (viewType) {
            case 0:
                return new SearchViewHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), this.forumListener);
            case 1:
                return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), this.forumListener, RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_FOLLOWING);
            case 2:
                return new RecommendedGroupViewHolder(inflater.inflate(R.layout.layout_recommended_group, parent, false), this.forumListener, RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_GROUP);
            case 31:
                return new TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false), this.forumListener);
            case 34:
                return new ViewAllViewHolder(inflater.inflate(R.layout.layout_view_all, parent, false), forumListener);
            case 35:
                return new PaddingViewHolder(inflater.inflate(R.layout.layout_thread_loading_card, parent, false));
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Group types: 1 title, 5 spinner, 6 category list, 7 empty message. Any other code,
        // including 0 and 2, gets a title holder.
        switch (viewType) {
            case 1:
                return new TrendingForumViewHolder(inflater.inflate(R.layout.layout_group_title, parent, false), null);
            case 5:
                return new PlaceholderViewHolder(inflater.inflate(R.layout.small_loading, parent, false));
            case 6:
                return new TrendingGroupDiffCallback(inflater.inflate(R.layout.trending_v_list_view, parent, false), null, null, null,cardListener, null);
            case 7:
                View view = inflater.inflate(R.layout.no_data_view, parent, false);
                view.setPadding(view.getPaddingLeft(),view.getPaddingTop(),view.getPaddingRight(), ForumUtils.dpToPx(activity, 120.0F));
                return new MessageViewHolder(view);

        }
        return new TrendingForumViewHolder(inflater.inflate(R.layout.layout_group_title, parent, false), null);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so the first child of every group reports id
        // 0.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

}
