/*
 * The inner list of a group card. It shows one row per item, and the row type follows the item's
 * class. Users, tags and forum-feed topic items get dedicated holders. Topics in an announcement
 * list (groupType 3) get sticky rows. Everything else uses a two-line text row whose tap reports
 * clickAction(item) to the ActionCallback. The callback is passed to each special holder, so one
 * ActionCallback receives the clicks of every row type. Callers fill items directly through the
 * public list or getItems and then notify the adapter.
 */
package app.feed.cards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ui.CategoryTagView;
import com.syledor.tapatalkpro.ui.RecommendTagView;

import java.util.ArrayList;

import app.core.ColorUtils;
import app.feed.cards.item.TopicCardItem;
import app.member.list.FollowClickListener;
import app.member.list.ItemClickListener;
import app.member.list.PersonViewHolder;
import sytaria.view.StickyAnnouncementClickListener;
import sytaria.view.StickyAnnouncementLongClickListener;
import sytaria.view.TopicCardViewHolder;

/**
 * Inner list of a group card: one row per item (topic, blog, subforum, message, notification or
 * user) with its title and a second line. A tap reports the item to the card's callback.
 * groupType tells which list it shows: 1 subforums, 2 subscribed subforums, 3 announcements.
 */
public class TrendingGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ForumStatus forumStatus;
    public ActionCallback callback;
    public View.OnClickListener clickListener;
    public int groupType;
    /**
     * Mixed item classes. The row type of each position is decided from the item's class each time
     * it is asked.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public TrendingGroupAdapter(Activity activity, ForumStatus forumStatus, ActionCallback callback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.callback = callback;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // announcements and stickies are the forum list's topic rows; online users are person rows
        if (items.get(position) instanceof UserBean) {
            // The checks run in order: UserBean 4, InterestTag 5, TopicCardItem 6. A Topic gets 3
            // only when groupType is 3, and every other item, including a Topic in another list,
            // gets the two-line row 0.
            return 4;
        }
        if (items.get(position) instanceof InterestTag) {
            return 5;
        }
        if (items.get(position) instanceof TopicCardItem) {
            return 6;
        }
        return groupType == 3 && items.get(position) instanceof Topic ? 3 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 uses the sticky-announcement holder from sytaria.view. Its click and long-click
        // listeners get the same callback as the other rows.
        if (viewType == 3) {
            TopicCardViewHolder row = new TopicCardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stick_ann_lis_item, parent, false));
            row.itemView.setOnClickListener(new StickyAnnouncementClickListener(row, callback));
            row.itemView.setOnLongClickListener(new StickyAnnouncementLongClickListener(row, callback));
            return row;
        }
        if (viewType == 4) {
            PersonViewHolder row = new PersonViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_person_item, parent, false));
            row.itemView.setOnClickListener(new ItemClickListener(row, callback));
            row.followButton.setOnClickListener(new FollowClickListener(row, callback));
            return row;
        }
        // The fully qualified name is needed because TopicCardViewHolder is also imported from
        // sytaria.view. This holder takes the callback in its constructor and sets up its own
        // click.
        if (viewType == 6) {
            // a forum feed card's discussions: the topic row, which picks its own click action
            return new app.feed.cards.TopicCardViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false), callback);
        }
        // tags: the category card's grid holds category chips, the trend-tags card feed chips
        View view = viewType != 5 ? LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)
                : ((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager ? new CategoryTagView(activity, null, 0)
                : new RecommendTagView(activity, null, 0);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition is -1 for a row being removed. The bounds check skips such
                // taps, and taps on a list that has since shrunk.
                if (callback != null && position >= 0 && position < items.size()) {
                    Object item = items.get(position);
                    callback.onCardAction(clickAction(item), item, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The checks follow the holder created for each type. The sticky row binds its topic,
        // icon, title and author here; the forum-feed topic row binds itself.
        if (holder instanceof TopicCardViewHolder) {
            TopicCardViewHolder row = (TopicCardViewHolder) holder;
            row.topic = (Topic) item;
            // Announcements get the announcement icon. Every other topic in the list is shown as a
            // sticky.
            row.typeIcon.setImageResource(row.topic.isAnn() ? R.drawable.announcement_tip_w : R.drawable.stickies_tip_w);
            ColorUtils.bindTitle(row.title, row.topic);
            row.username.setText(row.topic.getAuthorName());
            return;
        }
        if (holder instanceof app.feed.cards.TopicCardViewHolder) {
            ((app.feed.cards.TopicCardViewHolder) holder).bindTopic((TopicCardItem) item, forumStatus);
            return;
        }
        if (holder instanceof PersonViewHolder) {
            PersonViewHolder row = (PersonViewHolder) holder;
            row.bind((UserBean) item, forumStatus, 2, false);
            // following (the card's follow action) is for signed-in users
            row.followButton.setVisibility(forumStatus.isLogin() ? View.VISIBLE : View.GONE);
            return;
        }
        if (holder.itemView instanceof CategoryTagView) {
            ((CategoryTagView) holder.itemView).setInterestTag((InterestTag) item);
            return;
        }
        if (holder.itemView instanceof RecommendTagView) {
            ((RecommendTagView) holder.itemView).setInterestTag((InterestTag) item);
            return;
        }
        // Plain rows start empty. An item class not listed below shows blank text, and a subforum
        // shows only its name.
        String title = "";
        String subtitle = "";
        if (item instanceof Topic) {
            title = ((Topic) item).getTitle();
            subtitle = ((Topic) item).getForumName();
        } else if (item instanceof BlogListItem) {
            title = ((BlogListItem) item).getBlogTitle();
            subtitle = ((BlogListItem) item).getUserName();
        } else if (item instanceof Sytaria) {
            title = ((Sytaria) item).getName();
        } else if (item instanceof PrivateMessage) {
            title = ((PrivateMessage) item).getMsgSubject();
            subtitle = ((PrivateMessage) item).getMsgFrom();
        } else if (item instanceof NotificationData) {
            title = ((NotificationData) item).getTitle();
            subtitle = ((NotificationData) item).getForumName();
        }
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(title);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(subtitle);
    }

    /** The nested-item click action of the card this list belongs to. */
    public CardActionName clickAction(Object item) {
        // Subforums in the subscribed list (groupType 2) report the subscribed-subforum action; in
        // any other list they report the plain subforum action.
        if (item instanceof Sytaria) {
            return groupType == 2 ? CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_NestedItem_Click
                    : CardActionName.TrendingCard_ForumFeed_SytaRia_NestedItem_Click;
        } else if (item instanceof NotificationData) {
            return CardActionName.TrendingCard_ForumFeed_Notification_NestedItem_Click;
        } else if (item instanceof BlogListItem) {
            return CardActionName.TrendingCard_Blog_NestedItem_Click;
        } else if (item instanceof InterestTag) {
            return CardActionName.FeedRecommendCategoryCard_ItemClickAction;
        }
        // Topics, private messages and any other class fall through to the topic action. A message
        // row reports TrendingCard_Topic_NestedItem_Click with the message as its data.
        return CardActionName.TrendingCard_Topic_NestedItem_Click;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
