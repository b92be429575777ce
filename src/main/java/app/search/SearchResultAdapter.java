/*
 * Shows a mixed search list. String items are search-history rows, with the string
 * type_clear_history standing for the clear-history row, and every other item gets a topic card.
 * History rows pass arrow or delete clicks to the two ItemClickListeners, depending on clearMode.
 * Topic cards send their clicks back here as card actions, which reach TopicActionListener for
 * Topic items. The adapter is also the ActionCallback whose bind removes a topic from the list.
 */
package app.search;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.BaseActivity2;
import app.card.ActionCallback;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.MessageTextUtils;
import app.endless.ItemClickListener;
import app.endless.ThemeUtils;
import app.feed.card.CardActionListener;
import app.forum.data.HtmlTagHandler;
import app.person.holder.SearchViewHolder;
import app.post.view.HtmlImageGetter;
import app.util.ForumUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardActionListener, ActionCallback {

    /**
     * items may hold Strings for history rows and Topic objects for cards. getItemViewType picks
     * the row type from the runtime class alone.
     */
    public List<Object> items;
    public BaseActivity2 context;
    public LayoutInflater inflater;
    public TopicActionListener itemListener;

    /**
     * keyword is read only when a topic card holder is created, so changing it later affects only
     * cards created afterwards.
     */
    public String keyword;
    /**
     * isLightTheme is fixed in the constructor and passed to each new card holder.
     */
    public boolean isLightTheme;
    // when set, history rows show a delete icon instead of an arrow
    public boolean clearMode;
    public ItemClickListener arrowListener;
    public ItemClickListener deleteListener;

    public SearchResultAdapter(BaseActivity2 context, TopicActionListener listener, ItemClickListener arrowListener, ItemClickListener deleteListener) {
        this.context = context;
        this.itemListener = listener;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        isLightTheme = DeviceUtils.isLightTheme(this.context);
        keyword = "";
        this.arrowListener = arrowListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public void onCardAction(CardActionName action, int position) {
        // Only Topic items forward the action. The row is then redrawn so that it reflects the
        // topic's current state.
        if (itemListener != null && (items.get(position) instanceof Topic)) {
            itemListener.onTopicAction(action, (Topic) items.get(position));
            notifyItemChanged(position);
        }
    }

    @Override
    public void unbind() {
        notifyDataSetChanged();
    }

    /**
     * Removes every String item, history rows and the clear-history row alike, and keeps Topic
     * items. The whole list is redrawn even when items is null.
     */
    public void clearHistoryItems() {
        if (items != null) {
            Iterator<Object> it = items.iterator();
            while(it.hasNext()) {
                Object object = it.next();
                if ((object instanceof String)) {
                    it.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * isEmpty counts every item, history strings included.
     */
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers 0, 1 and 2 must match the branches of onCreateViewHolder and
        // onBindViewHolder. The clear-history marker is matched by exact string equality.
        if (items.get(position) instanceof String) {
            if (((String) items.get(position)).equals("type_clear_history")) {
                return 0;
            } else {
                return 1;
            }
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            // && binds tighter than ||, so the flag is true when the next item is a topic card, or
            // when this is the last item and its position is below 5. Example: for "a", "b",
            // topic, position 1 gets true and position 0 gets false. For "a", "b", position 1 gets
            // true because it is last and below 5.
            if (position + 1 < items.size() && getItemViewType(position + 1) == 2
                    || position == items.size() - 1 && position < 5) {
                ((SearchViewHolder) holder).bindName((String) items.get(position), true);
            } else {
                ((SearchViewHolder) holder).bindName((String) items.get(position), false);
            }

            ImageView iconView = ((SearchViewHolder) holder).itemView.findViewById(R.id.searchlist_search_arrowicon);
            if (clearMode) {
                // Both theme choices name history_delete, so the delete icon is the same in light
                // and dark themes.
                iconView.setImageResource(ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click listener keeps the position passed at bind time, so the
                        // callback reports that index until the row is bound again.
                        deleteListener.onItemClick(v, position);
                    }
                });
            } else {
                iconView.setImageResource(ThemeUtils.pickResByTheme(MelvodexApp.appContext.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrowListener.onItemClick(v, position);
                    }
                });
            }
        } else if (getItemViewType(position) == 2) {
            // A non-Topic object in a card row, or a holder of another class, is left unbound.
            Object obj = items.get(position);
            if (obj instanceof Topic) {
               Topic topic = (Topic) obj;
               if (holder instanceof TopicCardViewHolder) {
                   TopicCardViewHolder viewHolder = (TopicCardViewHolder) holder;
                   ForumStatus forumStatus = context.getForumStatus();
                   if (topic != null) {
                       int forumId = 0;
                       try {
                           forumId = Integer.valueOf(topic.getMelvodexForumId());
                       } catch (Exception e) {
                           // a non-numeric forum id leaves 0
                       }
                       ForumUtils.loadAvatar(forumId, topic.getAuthorId(), topic.getIconUrl(), viewHolder.avatarView, viewHolder.defaultAvatarRes);
                       // getAuthorName wins. The display name is used only when the name is null.
                       String authorName = topic.getAuthorName() != null ? topic.getAuthorName() : topic.getAuthorDisplayName();
                       viewHolder.nameView.setText(authorName);
                       // A non-zero timestamp is used first, then the parsed last reply time, then
                       // an empty string. isNarrow picks the smart format in either case.
                       viewHolder.timeView.setText(topic.getTimeStamp() != 0
                               ? viewHolder.isNarrow ? ForumUtils.formatSmartTime(viewHolder.context, topic.getTimeStamp())
                               : ForumUtils.formatTime(viewHolder.context, topic.getTimeStamp())
                               : topic.getLastReplyTime() != null
                               ? !viewHolder.isNarrow ? ForumUtils.formatTime(viewHolder.context, DateUtils.parseTimestamp(topic.getLastReplyTime()))
                               : ForumUtils.formatSmartTime(viewHolder.context, (long) DateUtils.parseTimestamp(topic.getLastReplyTime())) : "");
                       // View and reply counts, with their dot and icon, show only when above
                       // zero. Both branches set visibility, so a recycled holder never keeps the
                       // previous topic's state.
                       if (topic.getViewCount() > 0) {
                           viewHolder.viewPointIcon.setVisibility(View.VISIBLE);
                           viewHolder.viewIcon.setVisibility(View.VISIBLE);
                           viewHolder.viewCountView.setVisibility(View.VISIBLE);
                           viewHolder.viewCountView.setText(String.valueOf(topic.getViewCount()));
                       } else {
                           viewHolder.viewPointIcon.setVisibility(View.GONE);
                           viewHolder.viewIcon.setVisibility(View.GONE);
                           viewHolder.viewCountView.setVisibility(View.GONE);
                       }
                       if (topic.getReplyCount() > 0) {
                           viewHolder.replyPointIcon.setVisibility(View.VISIBLE);
                           viewHolder.replyIcon.setVisibility(View.VISIBLE);
                           viewHolder.replyCountView.setVisibility(View.VISIBLE);
                           viewHolder.replyCountView.setText(String.valueOf(topic.getReplyCount()));
                       } else {
                           viewHolder.replyPointIcon.setVisibility(View.GONE);
                           viewHolder.replyIcon.setVisibility(View.GONE);
                           viewHolder.replyCountView.setVisibility(View.GONE);
                       }
                       KeywordHighlighter highlighter = viewHolder.textHelper;
                       TextView contentView = viewHolder.contentView;
                       Spanned textSpanned = topic.getTextSpanned();
                       // A cached spanned text is reused. Otherwise the short content has &quot;
                       // replaced and is cleaned and written back to the topic, then wrapped in a
                       // grey font colour for the theme: 6e6e6e for light, cccccc for dark.
                       if (textSpanned == null) {
                           HtmlImageGetter imageGetter = new HtmlImageGetter(viewHolder.context);
                           topic.setShortContent(MessageTextUtils.cleanContent(topic.getShortContent().replaceAll("&quot;", "\""),
                                   topic.getForumVersion()));
                           String shortContent = topic.getShortContent();
                           textSpanned = Html.fromHtml("<font size = 14 color = #"
                                   + (viewHolder.isLightTheme ? "6e6e6e" : "cccccc") + ">" + shortContent + "</font>",
                                   imageGetter, new HtmlTagHandler());
                       }
                       // Content and title both pass through the holder's KeywordHighlighter,
                       // which holds the adapter keyword from when the holder was created.
                       highlighter.highlight(contentView, textSpanned);
                       viewHolder.textHelper.highlight(viewHolder.titleView, topic.getTitle());
                       // The unread marker needs a logged-in forum status, a new post for that
                       // status and a card that is not a post-search card. Otherwise it is hidden.
                       if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus) && !topic.isPostSearchCard()) {
                           ColorUtils.applyUnreadColor(viewHolder.itemView.getContext(), viewHolder.unreadView);
                           viewHolder.unreadView.setVisibility(View.VISIBLE);
                       } else {
                           viewHolder.unreadView.setVisibility(View.GONE);
                       }
                       // The follow icon and its dot are set both ways for the same recycling
                       // reason.
                       if (topic.isSubscribe()) {
                           viewHolder.statusPoint.setVisibility(View.VISIBLE);
                           viewHolder.followIcon.setVisibility(View.VISIBLE);
                       } else {
                           viewHolder.statusPoint.setVisibility(View.GONE);
                           viewHolder.followIcon.setVisibility(View.GONE);
                       }
                   }
               }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 2 gets null. getItemViewType never produces one.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.clear_history_layout, parent, false);
            return new ClearHistoryViewHolder(view, arrowListener, context);
        } else if (viewType == 1) {
            // History rows and the clear-history row both receive arrowListener. deleteListener is
            // used only through the icon set during binding.
            View view = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
            return new SearchViewHolder(view, arrowListener);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.card_layout, parent, false);

            // Card rows get a 12dp top margin and no bottom margin, applied only when the layout
            // params support margins.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.bottomMargin = 0;
                mp.topMargin = ForumUtils.dpToPx(context, 12.0f);
            }
            view.setLayoutParams(params);
            // The adapter itself is the card listener, so card clicks come back through
            // onCardAction.
            return new TopicCardViewHolder(view, isLightTheme, keyword, this);
        }
        return null;
    }

    @Override
    public void bind(Object obj) {
        // Removes a Topic from items if it is present, then redraws the list. Other objects are
        // ignored and cause no redraw.
        if (obj instanceof Topic) {
            if (items.contains(obj)) {
                items.remove(obj);
            }
            notifyDataSetChanged();
        }
    }
}
