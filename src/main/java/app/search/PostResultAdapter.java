/*
 * Backs the post search list as an expandable adapter. Strings give history rows (the
 * "type_clear_history" marker or a keyword), and each TopicResultItem is a group whose replies are
 * its children. The screen fills items and sets keyword and isLoading, and reset strips the
 * history rows. Topic and reply taps go to itemListener with a card action name. Keyword icons go
 * to arrowListener, or to deleteListener while isLoading is set. Titles and reply snippets have
 * keyword highlighted on each bind.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.melvodex.postlib.model.TopicReplyInfoBean;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.BaseActivity2;
import app.endless.ItemClickListener;
import app.endless.ThemeUtils;
import app.person.holder.SearchViewHolder;

/**
 * Post search results: history keywords (Strings), the "type_clear_history" marker, then one
 * group per topic (TopicResultItem) with its matching posts as children. isLoading is set while
 * history is shown; history rows then offer delete instead of the arrow.
 */
public class PostResultAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Mixed list of String and TopicResultItem. Group positions are indexes into it.
     */
    public List<Object> items = new ArrayList<>();
    public BaseActivity2 context;
    public LayoutInflater inflater;
    public RecyclerViewExpandableItemManager expandManager;
    public TopicActionListener itemListener;
    public ItemClickListener arrowListener;
    public ItemClickListener deleteListener;
    /**
     * Read on every bind; null is treated as "" when highlighting.
     */
    public String keyword = "";
    /**
     * Read on bind like the history mode flag, so the row icons change only after a rebind.
     */
    public boolean isLoading;

    public PostResultAdapter(BaseActivity2 context, RecyclerViewExpandableItemManager expandManager, TopicActionListener listener,
                             ItemClickListener arrowListener, ItemClickListener deleteListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.expandManager = expandManager;
        this.itemListener = listener;
        this.arrowListener = arrowListener;
        this.deleteListener = deleteListener;
        setHasStableIds(true);
    }

    /** Drops the history rows (every String, the clear marker included). */
    public void reset() {
        // The iterator allows removal during the walk. Topic groups keep their order, and only
        // strings, the marker included, are removed.
        Iterator<Object> it = items.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof String) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        Object item = items.get(groupPosition);
        // Only topic groups have children. For example, a topic holding 3 replies shows 3 reply
        // rows under it, and string rows show none.
        return item instanceof TopicResultItem ? ((TopicResultItem) item).replies.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, and child ids repeat across groups; both shift when earlier rows
        // are removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /** 0 is the clear-history marker, 1 a history keyword, 2 a topic. */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        Object item = items.get(groupPosition);
        if (item instanceof String) {
            // The marker string gives 0 and every other string gives 1. Anything that is not a
            // string is taken as a topic.
            return "type_clear_history".equals(item) ? 0 : 1;
        }
        return 2;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Every child is a reply row, so one type is enough.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The clear row and keyword rows share arrowListener for the row tap. Only a keyword's
            // icon can switch to deleteListener.
            return new ClearHistoryViewHolder(inflater.inflate(R.layout.clear_history_layout, parent, false), arrowListener, context);
        } else if (viewType == 1) {
            return new SearchViewHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), arrowListener);
        }
        return new TopicHolder(inflater.inflate(R.layout.search_post_topic_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ReplyHolder(inflater.inflate(R.layout.search_post_reply_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
        // Type 0, the clear row, needs no binding here.
        if (viewType == 1) {
            ((SearchViewHolder) holder).bindName((String) items.get(groupPosition), false);
            ImageView iconView = holder.itemView.findViewById(R.id.searchlist_search_arrowicon);
            // Picked once per bind. For example, with isLoading set, a tap on the icon of group 2
            // calls deleteListener with 2.
            final ItemClickListener listener = isLoading ? deleteListener : arrowListener;
            // The delete drawable is the same for both themes; the arrow has light and dark forms.
            iconView.setImageResource(isLoading
                    ? ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete)
                    : ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, groupPosition);
                }
            });
        } else if (viewType == 2) {
            // The cast holds because type 2 is only returned for non-String items, and the list
            // holds only strings and TopicResultItem.
            final TopicResultItem item = (TopicResultItem) items.get(groupPosition);
            TopicHolder topicHolder = (TopicHolder) holder;
            // A new highlighter is built on each bind. Null titles are bound as "", so the
            // highlighter always gets text.
            new KeywordHighlighter(context, keyword == null ? "" : keyword)
                    .highlight(topicHolder.titleView, item.topic.getTitle() == null ? "" : item.topic.getTitle());
            // authorView shows the topic's forum name.
            topicHolder.authorView.setText(item.topic.getForumName());
            // A topic tap opens the topic as a discussion card action. With no itemListener the
            // tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onTopicAction(CardActionName.DiscussionCard_ItemClickAction, item.topic);
                    }
                }
            });
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Only TopicResultItem groups have children, so this cast cannot meet a String.
        final TopicResultItem item = (TopicResultItem) items.get(groupPosition);
        TopicReplyInfoBean reply = item.replies.get(childPosition);
        ReplyHolder replyHolder = (ReplyHolder) holder;
        replyHolder.userView.setText(reply.getUserName());
        new KeywordHighlighter(context, keyword == null ? "" : keyword)
                .highlight(replyHolder.contentView, reply.getShortContent() == null ? "" : reply.getShortContent());
        replyHolder.userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // A tap on the reply's user name reports the reply's topic, not the reply,
                    // under the Reserved_37 action.
                    itemListener.onTopicAction(CardActionName.Reserved_37, item.topic);
                }
            }
        });
        // A tap elsewhere on the reply row acts like a tap on its topic.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onTopicAction(CardActionName.DiscussionCard_ItemClickAction, item.topic);
                }
            }
        });
    }

    /** Groups stay expanded; a tap on a topic opens it instead. */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Views of a topic group row, found once per holder.
     */
    public static class TopicHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView authorView;

        public TopicHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.search_post_topic_title);
            authorView = view.findViewById(R.id.search_post_topic_author);
        }
    }

    /**
     * Views of a reply child row, found once per holder.
     */
    public static class ReplyHolder extends RecyclerView.ViewHolder {
        public TextView userView;
        public TextView contentView;

        public ReplyHolder(View view) {
            super(view);
            userView = view.findViewById(R.id.search_post_reply_user);
            contentView = view.findViewById(R.id.search_post_reply_content);
        }
    }
}
