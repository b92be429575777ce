/*
 * Drives a RecyclerView topic list whose base-class item list (getItems()) mixes topic cards,
 * forum title rows and ad loader objects. Pages are appended with addItems, which places ad
 * loaders at a fixed interval taken from a lazily built ForumSettings, and reset empties the list
 * and releases those loaders. While binding, each topic is marked with flags that depend on
 * whether tabType is "unread" and on the forum status. Card actions are forwarded, together with
 * the item at that position, to an optional OnCardActionListener. The topics and extraItems lists
 * are kept apart from the shown items and survive reset(true).
 */
package ui.topic.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity;
import app.core.callback.ActionCallback;
import app.ads.display.ForumAdManager;
import app.ads.display.ForumSettings;
import app.feed.card.BaseItemAdapter;
import app.feed.card.CardActionListener;
import app.feed.cards.TopicCardHolder;
import ui.topic.list.ForumTitleItem;
import ui.topic.list.ForumTitleViewHolder;

import java.util.ArrayList;

public class TopicListAdapter2 extends BaseItemAdapter implements ActionCallback, CardActionListener {

    public BaseActivity context;
    public ForumStatus forumStatus;
    /**
     * Kept separately from getItems(); only reset(false) empties this and extraItems.
     */
    public ArrayList<Object> topics;
    public ArrayList<Object> extraItems;
    public int insertMode;

    public ForumSettings topicData;
    public String tabType = null;

    public TopicListAdapter2(BaseActivity context,
                             ForumStatus forumStatus) {
        super(context, forumStatus);
        this.context = context;
        this.forumStatus = forumStatus;

        topics = new ArrayList<>();
        extraItems = new ArrayList<>();

    }

    @Override
    public void removeItem(Object object) {
        // tabType is read directly here, so it must be set before this is called; outside the
        // "unread" tab a removal goes ahead only when forumStatus reports an SMF forum.
        if(!tabType.equals("unread")) {
            if (forumStatus == null || !forumStatus.isSMF()) {
                return;
            }
        }
        if (object instanceof Topic) {
            if (topics != null && topics.contains(object)) {
                topics.remove(object);
            }
            if (getItems().contains(object)) {
                getItems().remove(object);
                // When the last item goes, the "page_topic_tab" card is requested before the list
                // is redrawn.
                if(getItems().size() == 0) {
                    showCard("page_topic_tab");
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Topics use their own card type as view type, and forum title rows use 100001, the value
        // both onCreateViewHolder and onBindViewHolder test; every other item falls to the base
        // class.
        if (getItems().get(position) instanceof Topic) {
            return ((Topic)getItems().get(position)).getCardType();
        }
        // view type of forum title rows
        if (getItems().get(position) instanceof ForumTitleItem) {
            return 100001;
        }

        return super.getItemViewType(position);
    }

    public final ForumSettings getTopicData() {
        // Built on first use with the "topic_list" key, then reused by reset and addItems.
        if (topicData == null) {
            topicData = new ForumSettings(context, forumStatus, "topic_list");
        }
        return topicData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (isCardTypeRange(type)) {
            TopicCardHolder topicHolder = (TopicCardHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            topic.setHomeCard(true);
            // In the unread tab the tracking name and home-unread flag are set; other tabs clear
            // the flag but leave any tracking name set earlier.
            if ("unread".equals(tabType)) {
                topic.setTrackEventName("Unread");
            }
            if ("unread".equals(tabType)) {
                topic.setHomeUnreadTab(true);
            } else {
                topic.setHomeUnreadTab(false);
            }

            // With no forum status, the lite mode, read-mark and forum id steps are skipped and
            // the holder keeps its previous readMarkEnabled.
            if (forumStatus != null) {
                topic.setLiteMode(forumStatus.isLiteMode());
                topicHolder.readMarkEnabled = forumStatus.isLogin();
                topic.setMelvodexForumId(forumStatus.getForumId());
            }

            final boolean choiceMode = true;
            boolean isUnreadForum = false;
            if ("unread".equals(tabType)) {
                isUnreadForum = true;
            }
            topicHolder.bind(topic, type, choiceMode, false, isUnreadForum);
        } else if (100001 == type) {
            ForumTitleItem titleItem = (ForumTitleItem) getItems().get(position);
            ForumTitleViewHolder titleViewholder = (ForumTitleViewHolder) holder;
            titleViewholder.bind(titleItem.title);
        }

        // The base-class binding runs for every position, after the type-specific step above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isCardTypeRange(viewType)) {
            return new TopicCardHolder(LayoutInflater.from(context).inflate(R.layout.card_layout, parent, false),
                    viewType, false, this);
        }
        else if (100001 == viewType) {
            LayoutInflater layoutInflater =LayoutInflater.from(context);
            return new ForumTitleViewHolder(layoutInflater.inflate(R.layout.forum_browser_title_lay, parent, false));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * With keepTopicList true only the shown items are cleared and the loaders released, while
     * topics and extraItems stay.
     */
    public void reset(boolean keepTopicList) {
        getItems().clear();
        getTopicData().releaseLoaders();
        if (!keepTopicList) {
            topics.clear();
            extraItems.clear();
        }
    }

    public void addItems(ArrayList<Object> newTopics, boolean isLastPage) {
        getItems().addAll(newTopics);

        if (!isLastPage) {
            // Ad slots fall every step indices, starting past the slots of existing ad units.
            // Example: frequency 5 gives step 6; with no units and 13 items, loaders go in at 0
            // (14 items), 6 (15) and 12 (16), and the loop stops at 18. Only adStatus 2 or 3
            // yields a loader; otherwise the slots are passed with nothing inserted. The last page
            // gets no ads.
            int step = getTopicData().getFrequency() + 1;
            int cur = 0 + getTopicData().adUnits.size() * step;
            while (cur <= getItems().size()) {
                ForumAdManager tkForumAd = null;
                if (getTopicData().adStatus == 2) {
                    tkForumAd = getTopicData().createLoader("fake");
                } else if (getTopicData().adStatus == 3) {
                    tkForumAd = getTopicData().createLoader("inside");
                }
                if (tkForumAd != null) {
                    tkForumAd.noTopMargin = false;
                    tkForumAd.noBottomMargin = true;
                    getItems().add(cur, tkForumAd);
                }
                cur = cur + step;
            }
        }
    }

    /**
     * Optional; while it is null, card actions are dropped.
     */
    public OnCardActionListener cardActionListener;

    @Override
    public void onCardAction(CardActionName action, int adapterPosition) {
        if (cardActionListener != null) {
            // The item is looked up by position at the moment of the action, so it reflects the
            // list as it is then, ads included.
            cardActionListener.onCardAction(action, getItems().get(adapterPosition), adapterPosition);
        }
    }

    public interface OnCardActionListener {
        void onCardAction(CardActionName action, Object object, int position);
    }


}
