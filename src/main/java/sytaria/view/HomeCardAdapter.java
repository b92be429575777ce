/*
 * RecyclerView adapter for a subforum's home list, whose items mix Topic, Sytaria and
 * section-title marker strings with whatever BaseItemAdapter handles. getItemViewType maps each
 * item to a type, and onCreateViewHolder builds the matching holder and wires CardClickListener
 * and ItemLongClickListener. onBindViewHolder fills the holder and sets its elevation. Card
 * actions from TopicCardHolder and the click listeners end up at the CardActionListener supplied
 * by the owner. The item list lives in the base class and is shared by the binding code,
 * addSections and the placeholder helpers.
 */
package sytaria.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.ads.display.ForumAdManager;
import app.base.BaseActivity2;
import app.card.ActionCallback;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.feed.card.BaseItemAdapter;
import app.feed.cards.TopicCardHolder;
import app.forum.home.sytaria.SytariaViewHolder;
import app.util.ForumUtils;

/**
 * Implements ActionCallback through bind/unbind and is itself the card callback handed to each
 * TopicCardHolder. Card actions therefore pass through onCardAction(CardActionName, int) before
 * reaching cardListener.
 */
public class HomeCardAdapter extends BaseItemAdapter implements ActionCallback, app.feed.card.CardActionListener {

    /** Host activity, used by view holders and adapter utilities. */
    public BaseActivity2 baseActivity;
    /** Inflater used for creating card and section-header views. */
    public LayoutInflater inflater;
    /** Callback used to notify the owning fragment/activity of card actions. */
    public CardActionListener cardListener;

    public Sytaria lastSytaria;
    /** The subforum whose topics are listed. */
    public Sytaria sytaria;

    /**
     * The activity must be a BaseActivity2, or the cast throws ClassCastException. forumStatus is
     * assigned after the base constructor, which receives null as its second argument.
     */
    public HomeCardAdapter(Activity activity, CardActionListener listener, ForumStatus forumStatus) {
        super(activity, null);
        this.forumStatus = forumStatus;
        this.cardListener = listener;
        this.baseActivity = (BaseActivity2) activity;
        this.inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes one matching entry and redraws everything; an object not in the list causes no
     * redraw.
     */
    @Override
    public void bind(Object object) {
        if (getItems().contains(object)) {
            getItems().remove(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes nothing; it only redraws the whole list.
     */
    @Override
    public void unbind() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Announcement and sticky topics share type 3 whatever their card type, and other topics use
     * getCardType(). Sytaria items are 2, the three section-title markers are 5, and anything else
     * is typed by the base class.
     */
    @Override
    public int getItemViewType(int position) {
        Object o = getItems().get(position);
        if (o instanceof Topic) {
            Topic topic = (Topic) o;
            return (!topic.isAnn() && !topic.isSticked()) ? topic.getCardType() : 3;
        }

        if (o instanceof Sytaria) {
            return 2;
        }

        // The string must match one of these markers exactly; any other String falls through to
        // the base class.
        if (o instanceof String && ("sectiontitle_stick_announce".equals(o)
                || "sectiontitle_forums".equals(o)
                || "sectiontitle_topics".equals(o))) {
            return 5;
        }

        return super.getItemViewType(position);
    }

    /**
     * The type is recomputed from the item at position, so each cast below relies on
     * onCreateViewHolder having built the matching holder for that same type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        Object nextItem;
        boolean hasShadow;
        // check and set topics style
        if (3 == itemViewType) {
            // This cast holds because getItemViewType returns 3 only for Topic items that are
            // announcements or sticky.
            TopicCardViewHolder viewHolder = (TopicCardViewHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            // Announcements get the announcement icon and all other sticky rows the sticky icon.
            // Either way the unread bar shows in the theme accent color only when getNewPost() is
            // true, and is hidden otherwise because holders are reused.
            if (topic.isAnn()) {
                viewHolder.typeIcon.setImageResource(R.drawable.announcement_tip_w);
                if (topic.getNewPost()) {
                    viewHolder.unreadView.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor(baseActivity));
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.typeIcon.setImageResource(R.drawable.stickies_tip_w);
                if (topic.getNewPost()) {
                    viewHolder.unreadView.setBackgroundColor(ForumThemeHelper.ThemeConfig.INSTANCE.getAccentColor(baseActivity));
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadView.setVisibility(View.GONE);
                }
            }

            // nextItem is null at the last position. The divider shows only when the following
            // item is also a Topic, so rows before a section title, a Sytaria or the end have
            // none.
            nextItem = position == getItems().size() - 1 ? null : getItems().get(position + 1);
            if (nextItem != null && nextItem instanceof Topic) {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }

            ColorUtils.bindTitle(viewHolder.title, topic);
            viewHolder.title.applyStyle(topic.isDeleted(), topic.getNewPost());
            // A non-zero timestamp wins; otherwise the last-reply time string is parsed, and a
            // null or empty one leaves the text empty. In both paths the smart-time setting picks
            // relative over absolute formatting.
            viewHolder.time.setText(topic.getTimeStamp() != 0 ? (DateUtils.isSmartTimeEnabled(baseActivity)
                    ? ForumUtils.formatRelativeTime(baseActivity, topic.getTimeStamp())
                    : ForumUtils.formatTime(baseActivity, topic.getTimeStamp())) : (topic.getLastReplyTime() == null || topic.getLastReplyTime().equals("")) ? "" : (!DateUtils.isSmartTimeEnabled(baseActivity)
                    ? ForumUtils.formatTime(baseActivity, DateUtils.parseTimestamp(topic.getLastReplyTime()))
                    : ForumUtils.formatRelativeTime(baseActivity, DateUtils.parseTimestamp(topic.getLastReplyTime()))));
            // If author name and display name are both empty, the last poster's display name is
            // used, falling back to the last poster's name. Otherwise the author's display name is
            // preferred over the plain author name.
            viewHolder.username.setText(StringUtils.isEmpty(topic.getAuthorName()) && StringUtils.isEmpty(topic.getAuthorDisplayName()) ?
                    (!StringUtils.isEmpty(topic.getLastPosterDisplayName()) ? topic.getLastPosterDisplayName() : topic.getLastPosterName())
                    : (!StringUtils.isEmpty(topic.getAuthorDisplayName()) ? topic.getAuthorDisplayName() : topic.getAuthorName()));
            // The separator dot depends on the time text just set, so it disappears exactly when
            // no time could be derived.
            if (!StringUtils.isEmpty(viewHolder.time.getText().toString())) {
                viewHolder.viewPoint.setVisibility(View.VISIBLE);
                viewHolder.viewPoint.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(baseActivity, ColorUtils.pickResource(baseActivity,
                        R.drawable.topic_point,
                        R.drawable.topic_point_dark)));
            } else {
                viewHolder.viewPoint.setVisibility(View.GONE);
            }
            viewHolder.time.setTextColor(ColorUtils.pickColor(baseActivity,
                    R.color.text_gray_88,
                    R.color.text_gray_cc));
            viewHolder.username.setTextColor(ColorUtils.pickColor(baseActivity,
                    R.color.text_gray_88, R.color.text_gray_cc));
        } else if (2 == itemViewType) {
            Sytaria sytaria = (Sytaria) getItems().get(position);
            SytariaViewHolder sytariaViewHolder = (SytariaViewHolder) holder;
            sytariaViewHolder.bind(forumStatus, sytaria);
        } else if (5 == itemViewType) {
            SectionTitleHolder sectionTitleHolder = (SectionTitleHolder) holder;
            String content = (String) getItems().get(position);
            // Only the three marker strings reach type 5, so the final branch in effect labels
            // sectiontitle_topics.
            content = "sectiontitle_forums".equals(content) ? baseActivity.getString(R.string.forums) :
                    "sectiontitle_stick_announce".equals(content) ? baseActivity.getString(R.string.announcements_and_sticks) :
                            baseActivity.getString(R.string.topics);
            sectionTitleHolder.titleView.setText(content);
        } else if (isCardTypeRange(itemViewType)) {
            // Card-type topics are flagged as home, sytaria-event and sytaria cards on every bind.
            // Lite mode and readMarkEnabled are copied only when forumStatus is non-null, so a
            // null status leaves the holder's readMarkEnabled as it was.
            Topic topic = (Topic) getItems().get(position);
            topic.setHomeCard(true);
            topic.setSytariaEvent(true);
            topic.setSytaRiaCard(true);
            if (forumStatus != null) {
                topic.setLiteMode(forumStatus.isLiteMode());
                ((TopicCardHolder) holder).readMarkEnabled = forumStatus.isLogin();
            }
            ((TopicCardHolder) holder).bind((Topic) getItems().get(position),
                    itemViewType,
                    false,
                    true,
                    false);
        }

        // Runs for every view type after the branches above, so the base class also binds holders
        // this class has already filled.
        super.onBindViewHolder(holder, position);

        // shadow on the last item, on cards, and before a section title or an ad
        hasShadow = position == getItemCount() - 1 ||
                isCardTypeRange(getItemViewType(position)) ||
                (position < getItemCount() - 1 && (getItemViewType(position + 1) == 5 || (getItem(position + 1) instanceof ForumAdManager)));
        // Elevation is set in both cases because holders are recycled. Example with 10 items:
        // position 9 always gets the shadow; position 4 gets it if it is a card type, or if item 5
        // is a section title or a ForumAdManager.
        if (hasShadow) {
            holder.itemView.setElevation(baseActivity.getResources().getDimension(R.dimen.card_shadow_size));
        } else {
            holder.itemView.setElevation(0f);
        }
    }

    /**
     * Click and long-click listeners are attached to type 3 and type 2 rows only when cardListener
     * is non-null. Section titles get none, and card holders are given this adapter instead.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (3 == viewType) {
            View v = inflater.inflate(R.layout.stick_ann_lis_item, parent, false);
            holder = new TopicCardViewHolder(v);
            if (cardListener != null)
                v.setOnLongClickListener(new ItemLongClickListener(this, holder));
            if (cardListener != null)
                v.setOnClickListener(new CardClickListener(this, holder));
            return holder;
        } else if (2 == viewType) {
            View v = inflater.inflate(R.layout.sytaria_itemview, parent, false);
            final SytariaViewHolder sytariaViewHolder = new SytariaViewHolder(v, false);
            holder = sytariaViewHolder;
            if (cardListener != null)
                v.setOnLongClickListener(new ItemLongClickListener(this, holder));
            if (cardListener != null)
                v.setOnClickListener(new CardClickListener(this, holder));
            return sytariaViewHolder;
        } else if (5 == viewType) {
            View sectionTitleView = inflater.inflate(R.layout.sectiontitle_item, parent, false);
            return new SectionTitleHolder(sectionTitleView);
        } else if (isCardTypeRange(viewType)) {
            View v = LayoutInflater.from(baseActivity).inflate(R.layout.card_layout, parent, false);
            return new TopicCardHolder(v, viewType, false, this);
        } else {
            // Every type not handled here, including any from the base class's getItemViewType, is
            // created by BaseItemAdapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /** Shows the "Topics" section title while the first page loads. */
    public void addSections() {
        // contains keeps repeated calls from adding a second title. The marker is appended after
        // the items already present and maps to view type 5.
        if (!getItems().contains("sectiontitle_topics")) {
            getItems().add("sectiontitle_topics");
            notifyDataSetChanged();
        }
    }

    /** Replaces the list with one placeholder card. */
    public void showPlaceholder(String key) {
        showCard(key);
    }

    /** Replaces the list with one placeholder card carrying the error code, message and extra. */
    public void showPlaceholder(String key, int errorCode, String errorMessage, String extra) {
        showCardDetail(key, errorCode, errorMessage, extra);
    }

    @Override
    public void onCardAction(CardActionName cardAction, int pos) {
        // pos is resolved against the current list before forwarding, so it must be in range;
        // without a listener the action is dropped.
        if (cardListener != null)
            cardListener.onCardAction(cardAction, getItems().get(pos), pos);
    }

    /** Callback interface used by HomeCardAdapter to notify the owning fragment of card events. */
    public interface CardActionListener {
        /**
         * Called from CardClickListener when the clicked row holds a Sytaria.
         */
        void onSytariaClick(Sytaria biFu);
        /**
         * The item argument is whatever sits at pos, not only a Topic; CardClickListener sends
         * non-Sytaria rows here with DiscussionCard_ItemClickAction.
         */
        void onCardAction(CardActionName cardAction, Object topic, int pos);
        void onItemRemove(Object item);
    }

    /** View holder for section title headers (sticky/forums/topics). */
    public static class SectionTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View bottomBlankView;

        /**
         * Views are looked up once per holder, so binding only has to set the title text.
         */
        public SectionTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sectiontitle_text);
            bottomBlankView = itemView.findViewById(R.id.bottom_blankview);
        }
    }

}
