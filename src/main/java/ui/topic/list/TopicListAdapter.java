/*
 * Drives a RecyclerView of subscribed-topic cards and topic-count rows on top of BaseItemAdapter,
 * which handles every other view type. Each Topic is re-flagged as a subscribed home card on every
 * bind. Card actions are forwarded with their item and position to cardActionListener. bind
 * removes a topic and lowers the fragment's unread topicCount, then reports the new count back to
 * the fragment.
 */
package ui.topic.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.card.ActionCallback;
import app.feed.card.BaseItemAdapter;
import app.feed.card.CardActionListener;
import app.feed.cards.TopicCardHolder;
import app.forum.home.SubscribeTopicListFragment;
import app.forum.home.sytaria.SytariaState;
import app.forum.home.sytaria.TopicCountHolder;

/**
 * RecyclerView adapter for subscribed topic cards and SytariaState count rows. Every other item
 * type falls through to BaseItemAdapter.
 */
public class TopicListAdapter extends BaseItemAdapter implements ActionCallback, CardActionListener {

    public Activity activity;
    /**
     * The fragment whose topicCount is decremented here and whose reportUnreadCount is called.
     */
    public SubscribeTopicListFragment feedState;

    public TopicListAdapter(Activity activity, SubscribeTopicListFragment feedState, ForumStatus forumStatus){
        super(activity, forumStatus);
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.feedState = feedState;
    }
    @Override
    public void bind(Object item) {
        // A non-Topic item removes nothing but still lowers the count.
        if (item instanceof Topic) {
            Topic action = (Topic) item;
            getItems().remove(action);
        }
        // The count stops at zero; when it is already zero nothing is reported.
        if(feedState.topicCount > 0){
            feedState.topicCount--;
            feedState.reportUnreadCount();
        }
        notifyDataSetChanged();
    }


    @Override
    public void unbind() {
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Topics supply their own card type. SytariaState rows use 100001, which
        // onCreateViewHolder and onBindViewHolder also test for, so all three must stay in step.
        Object obj = getItems().get(position);
        if(obj instanceof Topic) {
            return ((Topic) obj).getCardType();
        } else if (getItems().get(position) instanceof SytariaState){
            return 100001;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int cardType = getItemViewType(position);
        // The card type comes from the Topic itself, so isCardTypeRange decides whether this
        // position is a topic card.
        if(isCardTypeRange(cardType)) {
            TopicCardHolder cardHolder = ((TopicCardHolder) holder);
            Topic topic = (Topic) getItems().get(position);
            // These flags are reapplied on every bind, so any Topic shown here is treated as a
            // subscribed home-feed card tracked under "Subscribed".
            topic.setSubscribe(true);
            topic.setHomeCard(true);
            topic.setTrackEventName("Subscribed");
            topic.setHomeSubscribeTab(true);
            topic.setCardPosition(position);
            topic.setForumFeedTopic(true);
            if (null != forumStatus) {
                topic.setLiteMode(forumStatus.isLiteMode());
                // Read marks are enabled only for logged-in users. With a null forumStatus, lite
                // mode and read marks keep their defaults.
                cardHolder.readMarkEnabled = forumStatus.isLogin();
            }
            // Only the first card gets true as the third bind argument.
            if(0 == position){
                cardHolder.bind(topic, cardType, true, true, true);
            }else
                cardHolder.bind(topic, cardType, false, true, true);
        } else if(100001 == cardType){
            SytariaState state = (SytariaState)getItems().get(position);
            ((TopicCountHolder) holder).setTopicCount(state.state);
        }

        // The base class binds every holder afterwards, including the types handled above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Topic cards inflate R.layout.card_layout; count rows wrap
        // R.layout.forum_browser_title_lay in a TopicCountHolder.
        if(isCardTypeRange(viewType)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.card_layout, parent, false);
            return new TopicCardHolder(view, viewType, false, this);
        } else if(100001 == viewType){
            LayoutInflater inflater = LayoutInflater.from(activity);
            return new TopicCountHolder(inflater.inflate(R.layout.forum_browser_title_lay, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onCardAction(CardActionName cardAction, int position) {
        // With no listener set, card actions are dropped.
        if(null != cardActionListener)
            cardActionListener.onAction(cardAction, getItems().get(position), position);
    }

    public TopicAdapterListener cardActionListener;

    public interface TopicAdapterListener{
        void onAction(CardActionName action, Object item, int position);
    }

}
