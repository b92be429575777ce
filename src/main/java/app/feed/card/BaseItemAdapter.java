/*
 * Base RecyclerView adapter over one mixed list of row objects. Marker strings stand for loading,
 * permission and bottom-space rows, ForumAdManager entries stand for ads, and a ThreadErrorEvent
 * stands for an empty-state card. getItemViewType turns each entry into an int type,
 * onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills it. The add and
 * remove helpers edit the shared items list, then send the matching RecyclerView change notice,
 * and fall back to a full refresh when the precise notice throws. showCard and showCardDetail
 * replace the whole list with a single empty-state card.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;

import app.ads.display.AdViewHolder;
import app.ads.display.ForumAdManager;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.feed.cards.ForumStatusClickListener;
import app.feed.cards.MessageCardHolder;
import app.feed.helper.FeedHelper;
import app.lifecycle.SimpleViewHolder;
import app.thread.ui.ThreadAdapter;
import app.util.ForumUtils;
import sytaria.view.HomeCardAdapter;
import ui.topic.list.TopicListAdapter;
import ui.topic.list.TopicListAdapter2;

import java.util.ArrayList;

public class BaseItemAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for every row: strings, ads, error events and whatever subclasses add. Read it
     * through getItems, which recreates the list if the field was set to null.
     */
    public volatile ArrayList<Object> items = new ArrayList<>();
    public Activity activity;
    public LayoutInflater inflater;
    public String lastStatus = "";
    public ForumStatus forumStatus;
    public View.OnClickListener onClickListener = null;
    /**
     * Last empty-state card built by showCard or showCardDetail.
     */
    public ThreadErrorEvent headerCard;

    /**
     * Marker strings placed directly into items as placeholder rows. getItemViewType maps each one
     * to a view type below, and contains and remove find them by equals.
     */
    private static final String FULL_SCREEN_LOADING = "full_screen_loading";
    private static final String MELVODEX_LOADING = "melvodex_loading";
    private static final String NO_PERMISSION_VIEW = "no_permission_view";
    private static final String THREAD_HEADER_LOADING = "thread_header_loading";
    private static final String APP_QED_BOTTOM_PADDING = "bottom_space";

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int NO_PERMISSION = 1003;
    private static final int APP_QED_FULL_SCREEN_LOADING = 1001;
    private static final int APP_QED_LOADING = 1000;
    private static final int NO_DATA_VIEW = 1002;
    private static final int APP_QED_HEAD_LOADING = 1004;
    private static final int BOTTOM_SPACE_VIEW = 2008;

    /**
     * True for card types 101 to 104.
     */
    public static boolean isSpecialCard(int cardType) {
        return cardType == 101 || cardType == 102 || cardType == 104 || cardType == 103;
    }

    /**
     * True for 101, 102, 105 and 106, so it overlaps isSpecialCard on 101 and 102.
     */
    public static boolean isAlternateCard(int cardType) {
        return cardType == 102 || cardType == 101 || cardType == 105 || cardType == 106;
    }

    /**
     * Ad view types handed to ForumAdManager.createViewHolder: 2000 through 2010 except 2008. That
     * value is BOTTOM_SPACE_VIEW and is matched earlier in onCreateViewHolder.
     */
    public boolean isExtraType(int type) {
        return type == 2010 || type == 2000 || type == 2001 || type == 2002
                || type == 2003 || type == 2004 || type == 2005 || type == 2006
                || type == 2007 || type == 2009;
    }

    /**
     * True for every card type from 101 to 108.
     */
    public boolean isCardTypeRange(int cardType) {
        return cardType == 104 || cardType == 103 || cardType == 101 || cardType == 102
                || cardType == 108 || cardType == 107 || cardType == 105 || cardType == 106;
    }

    public BaseItemAdapter(Activity activity,ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        // The inflater is fetched once from the activity and reused for every view holder.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(ArrayList<Object> newItems) {
        // Appends without any change notice, so the caller must notify.
        getItems().addAll(newItems);
    }

    public void addBottomSpace() {
        // The guard keeps at most one padding marker. Because it is appended last, its index is
        // size minus one.
        if (!getItems().contains(APP_QED_BOTTOM_PADDING)) {
            getItems().add(APP_QED_BOTTOM_PADDING);
            try {
                // Precise insert notice; if RecyclerView rejects it, the catch falls back to a
                // full refresh.
                this.notifyItemInserted(items.size() - 1);
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    public void addFullScreenLoading() {
        if (!getItems().contains(FULL_SCREEN_LOADING)) {
            getItems().add(FULL_SCREEN_LOADING);
            // Always a full refresh here, unlike the other add helpers.
            notifyDataSetChanged();
        }
    }

    public void addMelvodexLoading() {
        if (!getItems().contains(MELVODEX_LOADING)) {
            getItems().add(MELVODEX_LOADING);
            try {
                this.notifyItemInserted(items.size() - 1);
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    public void addThreadHeaderLoading() {
        // Inserts at index 0 unless the first row is already the header loader. The emptiness
        // check runs first, so get(0) is reached only when it reports a non-empty list. A header
        // loader sitting at any other index does not stop a second one being added.
        if (ForumUtils.isCollectionEmpty(getItems()) || !getItems().get(0).equals(THREAD_HEADER_LOADING)) {
            getItems().add(0, THREAD_HEADER_LOADING);
            try {
                this.notifyItemInserted(0);
            } catch (Exception e) {
                ErrorLogger.verbose(e);
                notifyDataSetChanged();
            }
        }
    }

    public ArrayList<Object> getItems() {
        // Lazily recreates the list so callers never see null.
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    public Object getItem(int id) {
        return getItems().get(id);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the string "bottom_space" maps to 2008. An unknown string or any other object
        // falls through to super, which returns 0, and onCreateViewHolder turns 0 into a
        // BigLoadingViewHolder.
        Object item = getItems().get(position);
        if (item instanceof String) {
            if (MELVODEX_LOADING.equals(item)) {
                return APP_QED_LOADING;
            } else if (FULL_SCREEN_LOADING.equals(item)) {
                return APP_QED_FULL_SCREEN_LOADING;
            } else if (NO_PERMISSION_VIEW.equals(item)) {
                return NO_PERMISSION;
            } else if (THREAD_HEADER_LOADING.equals(item)) {
                return APP_QED_HEAD_LOADING;
            } else if (APP_QED_BOTTOM_PADDING.equals(item)) {
                return BOTTOM_SPACE_VIEW;
            }
        } else {
            if (item instanceof ForumAdManager){
                // Ads report their own type. onCreateViewHolder builds an ad holder only if that
                // type is in isExtraType's set; otherwise the big loading view is created.
                return ((ForumAdManager) item).getAdViewType();
            }
            else if (item instanceof ThreadErrorEvent) {
                return NO_DATA_VIEW;
            }
        }
        return super.getItemViewType(position);
    }


    public void removeAllLoading() {
        // Removes the full-screen loader, then the thread header loader, then the list-end loader.
        // Only the last two send change notices.
        removeFullScreenLoading();
        removeThreadHeaderLoading();
        removeMelvodexLoading();
    }

    public void removeBottomSpace() {
        if (getItems().contains(APP_QED_BOTTOM_PADDING)) {
            // remove(Object) drops only the first matching entry.
            getItems().remove(APP_QED_BOTTOM_PADDING);
            try {
                // After removal, size() equals the old index of the last row, which is where
                // addBottomSpace put the padding.
                this.notifyItemRemoved(items.size());
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    public void removeFullScreenLoading() {
        // Changes the list only and sends no notice, so the visible rows update on the caller's
        // next notify.
        if (getItems().contains(FULL_SCREEN_LOADING)) {
            getItems().remove(FULL_SCREEN_LOADING);
        }
    }

    public void removeMelvodexLoading() {
        // remove returns true only when a marker was found, so nothing is notified otherwise. The
        // notice assumes the marker was the last row, as addMelvodexLoading appends it.
        if (getItems().remove(MELVODEX_LOADING)) {
            try {
                this.notifyItemRemoved(items.size());
            } catch (Exception e) {
                notifyDataSetChanged();
            }
        }
    }

    public void removeThreadHeaderLoading() {
        try {
            if (getItems().remove(THREAD_HEADER_LOADING)) {
                // Index 0 matches where addThreadHeaderLoading inserts the marker.
                this.notifyItemRemoved(0);
            }
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Branches on the same type that chose the holder in onCreateViewHolder, so each cast
        // below matches the holder created for it.
        final int type = getItemViewType(position);
        if (APP_QED_FULL_SCREEN_LOADING == type) {
            // nothing to bind for the full screen loading view
        } else if (APP_QED_LOADING == type || APP_QED_HEAD_LOADING == type) {

        } else if (NO_DATA_VIEW == type) {
            FeedMessageViewHolder feedMessageViewHolder = (FeedMessageViewHolder) holder;
            final ThreadErrorEvent threadErrorEvent = (ThreadErrorEvent) getItems().get(position);
            // Binds only while the holder's adapter reference still resolves; otherwise the holder
            // keeps its previous text and icon.
            if (feedMessageViewHolder.adapterRef.get() != null) {
                BaseItemAdapter baseItemAdapter = feedMessageViewHolder.adapterRef.get();
                FeedHelper.handleErrorResponse(threadErrorEvent, feedMessageViewHolder.activity, feedMessageViewHolder.forumStatus);
                // map the card key to the empty-state text and icon
                int mPosition;
                // The first switch turns the event's key into a case number, and any key not
                // listed gives -1. Example: "tk_feed_tab" becomes 8, which shares the feed icon
                // and text with "forum_feed_tab" at 7.
                switch (threadErrorEvent.forumId) {
                    case "page_topic_tab":
                        mPosition = 4;
                        break;
                    case "forum_browse_tab":
                        mPosition = 0;
                        break;
                    case "page_blog_tag":
                        mPosition = 5;
                        break;
                    case "home_notification_you_tab":
                        mPosition = 2;
                        break;
                    case "home_notification_sub_tab":
                        mPosition = 3;
                        break;
                    case "sytaria_tab_not_login":
                        mPosition = 10;
                        break;
                    case "follow_list":
                        mPosition = 11;
                        break;
                    case "forum_feed_tab":
                        mPosition = 7;
                        break;
                    case "members":
                        mPosition = 14;
                        break;
                    case "forum_notification":
                        mPosition = 9;
                        break;
                    case "forum_msg_conv_tab":
                        mPosition = 6;
                        break;
                    case "forum_search_user":
                        mPosition = 13;
                        break;
                    case "forum_msg_to_user":
                        mPosition = 12;
                        break;
                    case "tk_feed_tab":
                        mPosition = 8;
                        break;
                    case "forum_subscribe_tab":
                        mPosition = 1;
                        break;
                    case "empty_default":
                        mPosition = 15;
                        break;
                    default:
                        mPosition = -1;
                        break;
                }
                // empty_forum stays the icon only for cases 0 and 10, which do not replace it.
                int icon = R.drawable.empty_forum;
                String hint;
                switch (mPosition) {
                    case 0:
                        hint = feedMessageViewHolder.activity.getString(R.string.no_forums);
                        break;
                    case 1:
                        hint = feedMessageViewHolder.activity.getString(R.string.no_subscribed);
                        icon = R.drawable.empty_topic;
                        break;
                    case 2:
                        hint = feedMessageViewHolder.activity.getString(R.string.notificationtab_noyou);
                        icon = R.drawable.empty_topic;
                        break;
                    case 3:
                        hint = feedMessageViewHolder.activity.getString(R.string.notificationtab_nosubscription);
                        icon = R.drawable.empty_topic;
                        break;
                    case 4:
                        // Search-style cases 4, 12, 13 and 14 show the event's own title when it
                        // is non-empty and fall back to a string resource otherwise.
                        hint = StringUtils.isEmpty(threadErrorEvent.title) ? feedMessageViewHolder.activity.getString(R.string.search_directory_result) : threadErrorEvent.title;
                        icon = R.drawable.empty_topic;
                        break;
                    case 5:
                        icon = R.drawable.empty_blog;
                        hint = feedMessageViewHolder.activity.getString(R.string.msg_no_blogs);
                        break;
                    case 6:
                        icon = R.drawable.empty_inbox;
                        hint = feedMessageViewHolder.activity.getString(R.string.no_pm);
                        break;
                    case 8:
                    case 7:
                        icon = R.drawable.empty_feed;
                        hint = feedMessageViewHolder.activity.getString(R.string.feed_nodata);
                        break;
                    case 9:
                        icon = R.drawable.empty_notification;
                        hint = feedMessageViewHolder.activity.getString(R.string.no_alert);
                        break;
                    case 10:
                        hint = feedMessageViewHolder.activity.getString(R.string.no_permission_to_read);
                        break;
                    case 11:
                        icon = R.drawable.empty_search;
                        hint = feedMessageViewHolder.activity.getString(R.string.no_forum);
                        break;
                    case 12:
                    case 13:
                        icon = R.drawable.empty_search;
                        hint = StringUtils.isEmpty(threadErrorEvent.title) ? feedMessageViewHolder.activity.getString(R.string.search_directory_result) : threadErrorEvent.title;
                        break;
                    case 14:
                        hint = StringUtils.isEmpty(threadErrorEvent.title) ? feedMessageViewHolder.activity.getString(R.string.no_forum) : threadErrorEvent.title;
                        icon = R.drawable.empty_topic;
                        break;
                    case 15:
                    // An unknown key (-1) lands here and looks the same as "empty_default".
                    default:
                        icon = R.drawable.empty_search;
                        hint = feedMessageViewHolder.activity.getString(R.string.no_forum);
                        break;
                }
                feedMessageViewHolder.text.setText(hint);
                feedMessageViewHolder.icon.setImageResource(icon);
                // Taps on the hint text go through HolderClickForwarder; the icon gets no listener
                // here.
                feedMessageViewHolder.text.setOnClickListener(new HolderClickForwarder(feedMessageViewHolder));
            }
        } else if (NO_PERMISSION == type) {
            MessageCardHolder messageCardHolder = (MessageCardHolder)holder;
            Activity activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            messageCardHolder.messageIcon.setImageResource(R.drawable.empty_lock);
            messageCardHolder.messageText.setText(messageCardHolder.context.getString(R.string.no_permission_feature));
            // One listener serves both the text and the icon, so a tap on either does the same
            // thing.
            ForumStatusClickListener forumStatusClickListener = new ForumStatusClickListener(messageCardHolder, activity, forumStatus);
            messageCardHolder.messageText.setOnClickListener(forumStatusClickListener);
            messageCardHolder.messageIcon.setOnClickListener(forumStatusClickListener);
        } else if (holder instanceof AdViewHolder && getItems().get(position) instanceof ForumAdManager){
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            ForumAdManager adManager = (ForumAdManager) getItems().get(position);

            // Identity check: when the holder already shows this same manager, only the margins
            // are reapplied instead of binding the ad again.
            if (adViewHolder.currentAd != null && adViewHolder.currentAd == adManager) {
                adViewHolder.applyAdMargins();
            } else {
                adViewHolder.bind(adManager, new AdUpdateListener(this, adViewHolder));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (NO_DATA_VIEW == viewType) {
            View itemView = inflater.inflate(R.layout.no_data_view, parent, false);
            return new FeedMessageViewHolder(itemView, this, this.forumStatus);
        } else if (NO_PERMISSION == viewType) {
            View view = inflater.inflate(R.layout.forum_no_permission, parent, false);
            return new MessageCardHolder(view);
        } else if (APP_QED_LOADING == viewType || APP_QED_HEAD_LOADING == viewType) {
            // The card-style loader is used only for the listed adapter subclasses; every other
            // adapter gets the small spinner layout.
            if (this instanceof ThreadAdapter || this instanceof FeedCardAdapter || this instanceof TopicListAdapter2 ||
                    this instanceof TopicListAdapter || this instanceof HomeCardAdapter) {
                RecyclerView.ViewHolder loadingCardViewHolder = new LoadingCardViewHolder(inflater.inflate(R.layout.layout_thread_loading_card, parent, false));
                // The header variant hides the bottom padding. Example: in a TopicListAdapter2 a
                // header loader keeps its top padding and loses the bottom one, while in a
                // FeedCardAdapter it loses both.
                if (APP_QED_HEAD_LOADING == viewType)
                    loadingCardViewHolder.itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
                if (this instanceof FeedCardAdapter || this instanceof TopicListAdapter || this instanceof HomeCardAdapter) {
                    loadingCardViewHolder.itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
                }
                return loadingCardViewHolder;
            }
            return new LoadingCardViewHolder(inflater.inflate(R.layout.small_loading, parent, false));
        } else if (BOTTOM_SPACE_VIEW == viewType) {
            return new SimpleViewHolder(inflater.inflate(R.layout.layout_thread_bottom_space, parent, false));
        } else if (isExtraType(viewType)) {
            // Ad holders come from ForumAdManager, with "Unknown" as the last argument.
            return ForumAdManager.createViewHolder(parent, viewType, "Unknown");
        }
        // Fallback for 1001, the default type 0 and any other unmatched type.
        return new BigLoadingViewHolder(inflater.inflate(R.layout.big_loading, parent, false));
    }


    public static class BigLoadingViewHolder extends RecyclerView.ViewHolder {

        public BigLoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadingCardViewHolder extends RecyclerView.ViewHolder {

        public LoadingCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void showCard (String feedKey) {
        // Drops every row, loaders included, and shows only the new empty-state card. A full
        // refresh is needed because the whole list changed.
        headerCard = new ThreadErrorEvent(feedKey);
        ArrayList<Object> newItems = getItems();
        newItems.clear();
        newItems.add(headerCard);
        notifyDataSetChanged();
    }

    public void showCardDetail (String tagEmptyDefault, int foruId, String title, String description) {
        // Same replacement as showCard, but the card also carries an id, a title and a
        // description; case 4, 12, 13 and 14 hints show that title.
        headerCard = new ThreadErrorEvent(tagEmptyDefault, foruId, title, description);
        ArrayList<Object> newItems = getItems();
        newItems.clear();
        if(!newItems.contains(headerCard)) {
            newItems.add(headerCard);
            notifyDataSetChanged();
        }
    }
}
