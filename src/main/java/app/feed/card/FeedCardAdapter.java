/*
 * Drives a RecyclerView whose single item list mixes marker strings, topic and blog beans,
 * recommendation models, grouped feed items and ad loaders. getItemViewType maps each entry to an
 * integer view type, onCreateViewHolder builds a holder class for that type, and onBindViewHolder
 * fills it, either from the entry itself or from the adapter's own lists (subforums, inbox, online
 * users, announcements, recommended users), which the getters create empty on first use. Card
 * holders report clicks through the listener fields here, which look up the entry by position and
 * hand it to whichever outer listener is set. New entries arrive through appendItems, which then
 * runs insertInsideCards to put ad loaders between them, and clearCards resets that ad placement.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.ForumUpdateView;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import app.util.handler.RunnableScheduler.LockNode;
import app.util.handler.RunnableScheduler.SafeHandler;
import app.util2.AnalyticsHelper;
import app.util.ForumUtils;
import app.util.ForumManager;
import app.preferences.KinStatsHelper;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumThemeHelper;
import app.core.StringUtils;
import app.core.ThemedActivity;
import app.core.callback.ActionCallback;
import app.base.BaseActivity;
import app.base.BaseActivity2;
import app.ads.display.ForumAdManager;
import app.ads.display.ForumSettings;
import app.feed.forum.FeedLoader;
import app.feed.cards.ActionHandler;
import app.feed.cards.CardListener;
import app.feed.cards.CardListener2;
import app.main.forum.feed.card.holder.ClearTopLauncher;
import app.feed.cards.DonationCardHolder;
import app.feed.cards.FeedActionListener;
import app.main.forum.feed.card.holder.FollowsForumHolder;
import app.main.forum.feed.card.holder.FollowsForumModel;
import app.main.forum.feed.card.holder.ForumCardListener;
import app.feed.cards.GroupCardViewHolder;
import app.feed.cards.GroupIconClickListener;
import app.main.forum.feed.card.holder.GroupSpacingDecoration;
import app.feed.cards.GroupViewAllListener;
import app.main.forum.feed.card.holder.ItemActionCallback;
import app.feed.cards.PersonalizeCardHolder;
import app.feed.cards.ExploreGridHolder;
import app.feed.cards.RecentForumAdapter;
import app.feed.cards.RecommendPersonHolder;
import app.feed.cards.ForumFeedCoverHolder;
import app.main.forum.feed.card.holder.SpaceHolder;
import app.main.forum.feed.card.holder.TopThreeCardHolder;
import app.feed.cards.GalleryCardHolder;
import app.feed.cards.NotificationCardHolder;
import app.feed.cards.TopicCardHolder;
import app.feed.cards.TrendingGroupDiffCallback;
import app.feed.cards.WelcomeMessageHolder;
import app.feed.cards.ActivityRunnable;
import app.forum.groupedit.ForumUpdateViewHolder;
import app.forum.data.FeedItem;
import app.forum.data.WelcomeMessageData;
import app.endless.ThemeUtils;
import app.main.forum.welcome.view.WelcomeViewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also serves as the callback handed to its own card holders and to cardBinder, so removal and
 * refresh requests from a card come back to removeItem and refresh here.
 */
public class FeedCardAdapter extends BaseItemAdapter implements ActionCallback, CardActionListener, app.card.ActionCallback {
    /**
     * Used for resource strings, dp conversion and the sign-in card, which casts it to
     * BaseActivity2.
     */
    public Activity activity;
    /**
     * Null in a feed not tied to one forum; the user-state, recommended-users marker, donation and
     * setup-steps branches of onBindViewHolder read from it.
     */
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    public ForumSettings cache;
    public ArrayList<MelvodexForum> melvodexForums;
    /**
     * Set to true by addSignInCard; nothing in this class reads it.
     */
    public boolean signInShown;
    /**
     * While true, addSignInCard returns without adding the sign-in marker.
     */
    public boolean isEmptyState = false;
    /**
     * Created in the constructor with getItems() and this adapter; it binds the profile and
     * user-state cards.
     */
    public FeedConfirmCardBinder cardBinder;
    /**
     * Source list for the 16777733 subforums card, read through getForumSubforums.
     */
    public List<Sytaria> forumSubforums;
    public List<UserBean> onlineUserList;
    public List<PrivateMessage> inboxMessages;
    public List<NotificationData> notificationList;
    public List<UserBean> recommendedUsers;
    /**
     * Source list for the 16777736 subscribed subforums card, read through getSubscribedSubforums.
     */
    public List<Sytaria> subforums;
    /**
     * Fixed in the constructor from whether a ForumStatus was passed; it chooses forum-feed versus
     * user-feed flags on topics, the first ad offset and several holder modes.
     */
    public boolean hasForumStatus = false;
    /**
     * Source for the welcome message card; the bound holder keeps its own copy and compares ids
     * against this one.
     */
    public WelcomeMessageData welcomeInfo;
    public ArrayList<Topic> announcements;
    /**
     * Used only on the first ad pass of a feed without a forum and without an "item_vip_ads"
     * marker: the first ad goes at index pendingOffset + 1.
     */
    public int pendingOffset;
    /**
     * Receives onCardAction events and is given to the recent forum and donation card holders.
     */
    public ActionHandler recentForumListener;
    public CardListener2 cardListener;
    public ForumCardListener cardActionListener;
    public FeedActionListener moreListener;
    /**
     * Zero means no ad pass has run; after a pass it holds one past the index of the last ad slot,
     * and the next pass starts getFrequency() after it.
     */
    public int vipAdsIndex = 0;
    /**
     * Receives the clicks that feedListener reports.
     */
    public FeedCallbacks welcomeListener;
    /** Names the list this adapter feeds (e.g. "tk_feed_tab"). */
    public String feedTag;

    /**
     * Passes the holder's item straight through to moreListener with no position lookup; does
     * nothing when moreListener is unset.
     */
    public ItemActionCallback forwardListener = new ItemActionCallback() {
        @Override
        public void onItemAction(CardActionName actionName, Object item, int position) {
            if (moreListener != null) {
                moreListener.onFeedAction(actionName, item, position);
            }
        }
    };

    /**
     * Resolves the clicked entry by adapter position and reports it to cardActionListener, even
     * when the position is out of range and the entry is null.
     */
    public GroupIconClickListener subscribeListener = new GroupIconClickListener() {
        @Override
        public void onIconClick(CardActionName actionName, int position) {
            Object item = null;
            if (cardActionListener != null) {
                // The range check turns a position of -1 (RecyclerView.NO_POSITION) or one past
                // the end after a removal into a null item instead of an
                // IndexOutOfBoundsException.
                if (position>=0 && position<getItemCount())
                    item = getItems().get(position);
                cardActionListener.onCardEvent(actionName, item, position);
            }
        }
    };

    /**
     * Same lookup as subscribeListener, but for "view all" clicks, which go to cardListener.
     */
    public GroupViewAllListener forumListener = new GroupViewAllListener() {
        @Override
        public void onViewAllClick(CardActionName actionName, int position) {
            Object item = null;
            if (cardListener != null) {
                if (position>=0 && position<getItemCount())
                    item = getItems().get(position);
                cardListener.onCardAction(actionName, item, position);
            }
        }
    };

    /**
     * Same position lookup for plain card clicks, reported to welcomeListener.
     */
    public CardListener feedListener = new CardListener() {

        @Override
        public void onCardClick(CardActionName actionName, int position) {
            if (welcomeListener != null) {
                Object object = null;
                if (position>=0 && position<getItemCount())
                    object = getItems().get(position);
                welcomeListener.onCallback(actionName, object, position);
            }
        }
    };

    public FeedCardAdapter(Activity activity, ForumStatus forumStatus) {
        // The base adapter gets no initial list; entries are added later through appendItems,
        // addSignInCard or by callers working on getItems().
        super(activity, null);
        this.activity = activity;
        // hasForumStatus is decided only here, so assigning forumStatus later does not switch the
        // adapter into forum-feed mode.
        if (forumStatus != null) {
            hasForumStatus = true;
        }
        // melvodexForum is left null unless the host activity is a SlidingMenuActivity.
        if (this.activity instanceof SlidingMenuActivity) {
            melvodexForum = ((SlidingMenuActivity)this.activity).forum;
        }
        this.forumStatus = forumStatus;
        cardBinder = new FeedConfirmCardBinder(this.activity, getItems(), this);
        // The binder gets forumStatus only when one was passed; otherwise its own field is left as
        // the binder set it.
        if (this.forumStatus != null) {
            cardBinder.forumStatus = this.forumStatus;
        }
    }

    @Override
    public void removeItem(Object item) {
        // Removes only the first entry equal to item; an absent item leaves the list unchanged but
        // still triggers the empty check and a redraw.
        if(getItems().contains(item)) {
            getItems().remove(item);
        }

        // An emptied list gets the "nodata_view_card" marker, view type 1002, which
        // onCreateViewHolder hands to the base adapter; for example removing the last topic leaves
        // ["nodata_view_card"].
        if(getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        // A full refresh is used because the removed index is not tracked and the marker may have
        // been added in the same call.
        notifyDataSetChanged();
    }

    @Override
    public void refresh(){
        notifyDataSetChanged();
    }

    /** The card dialog's callbacks: bind drops the item, unbind redraws. */
    @Override
    public void bind(Object item) {
        removeItem(item);
    }

    @Override
    public void unbind() {
        refresh();
    }

    /**
     * A negative position is ignored outright; a position past the end removes nothing but still
     * runs the empty check and redraws.
     */
    public void removeItemAt(int position) {
        if (position<0) return;
        if(getItems().size() > position)
            getItems().remove(position);

        if(getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Marker strings map to fixed types; BlogListItem and Topic supply their own card type;
        // FeedRecommendDataModel switches on its feed type and FeedItem on groupId. Entries that
        // match nothing here (an unknown marker, feed type or groupId, or other objects such as
        // the ad loaders from insertInsideCards) fall through to the base adapter.
        Object object = getItems().get(position);
        if (object instanceof String) {
            if ("item_welcome".equals(object)) {
                return 16781313;
            } else if ("nodata_view_card".equals(object)) {
                return 1002;
            } else if ("item_sign_in_card".equals(object)) {
                return 16785409;
            } else if ("item_next_step_card".equals(object)) {
                return 16785410;
            } else if ("item_user_state".equals(object)) {
                return 16785412;
            } else if ("item_forum_subscribed_forums".equals(object)) {
                return 16777736;
            } else if ("item_donation".equals(object)) {
                return 16785416;
            } else if ("item_forum_recommendedUsers".equals(object)) {
                // Shares type 16777734 with "people" recommendation models; onBindViewHolder tells
                // them apart by whether the entry is a String.
                return 16777734;
            } else if ("item_forum_forums".equals(object)) {
                return 16777733;
            } else if ("item_space".equals(object)) {
                return 29;
            } else if ("item_lite_ann_topics".equals(object)) {
                return 16777730;
            } else if ("item_welcome_message".equals(object)) {
                return 16785411;
            } else if ("item_forum_feed_gallery".equals(object)) {
                // Shares type 16777475 with "gallery" models and FeedItem group 15; the gallery
                // bind branch checks the entry's class to pick the bind call.
                return 16777475;
            } else if ("item_inbox".equals(object)) {
                return 16777732;
            } else if ("item_notification".equals(object)) {
                return 16777735;
            } else if ("item_currently_online".equals(object)) {
                return 16777745;
            } else if ("item_quick_action".equals(object)) {
                return 16781315;
            } else if ("item_vip_ads".equals(object)) {
                return 16785415;
            } else if ("personalize_melvodex".equals(object)) {
                return 16781318;
            } else if ("item_scroll_card".equals(object)) {
                return 16781319;
            }
        } else if (object instanceof FeedLoader.RecommendCard) {
            return 16777474;
        } else if (object instanceof BlogListItem) {
            BlogListItem blogListItem = (BlogListItem) object;
            return blogListItem.getCardType();

        } else if (object instanceof FollowsForumModel.Entry) {
            return 16781314;
        } else if( object instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel recommendDataModel = (FeedRecommendDataModel) object;
            // "trendinglist", "blogs" and "trend_tags" all collapse onto 16777479, the scrolling
            // group card, which is bound from the model's title, subtitle, list and action names.
            if ("recommend_forums".equals(recommendDataModel.getFeedType()))
                return 16777473;
            else if("people".equals(recommendDataModel.getFeedType()))
                return 16777734;
            else if("trendinglist".equals(recommendDataModel.getFeedType()))
                return 16777479;
            else if("blogs".equals(recommendDataModel.getFeedType()))
                return 16777479;
            else if("gallery".equals(recommendDataModel.getFeedType()))
                return 16777475;
            else if("trend_tags".equals(recommendDataModel.getFeedType()))
                return 16777479;
            else if("category".equals(recommendDataModel.getFeedType()))
                return 16777476;

        } else if (object instanceof Topic) {
            Topic topicBean = (Topic) object;
            return topicBean.getCardType();

        }else if(object instanceof FeedLoader.ProfileCard){
            return 16781317;
        }else if(object instanceof FeedItem){
            FeedItem feedItem = (FeedItem) object;
            // Group 13 becomes the notification card, whose binder reads item.value as the
            // notification list; groups 2, 3, 7, 8 and 9 share 16777479, where the bind branch
            // picks action names by groupId.
            if(feedItem.groupId == 13) {
                return 16777735;
            }else if (feedItem.groupId == 3) {
                return 16777479;
            } else if(feedItem.groupId == 2){
                return 16777479;
            }else if (feedItem.groupId == 15){
                return 16777475;
            }else if (feedItem.groupId == 8){
                return 16777479;
            }else if (feedItem.groupId == 9){
                return 16777479;
            }else if (feedItem.groupId == 7){
                return 16777479;
            }
        }
        // The base adapter resolves every remaining entry, including strings not listed above.
        return super.getItemViewType(position);
    }

    /**
     * Inserts an ad manager every getFrequency()+1 rows, continuing from vipAdsIndex. The first
     * pass starts at 4 in a forum feed, or at pendingOffset+1 otherwise. If a "item_vip_ads"
     * marker is already present, the first pass starts one interval after it.
     */
    public void insertInsideCards() {
        // Worked example in a forum feed with no marker, getFrequency() of 5 and 10 entries: the
        // offset is 4, so an ad goes in at index 4 (size 11, vipAdsIndex 5), then at index 10
        // (size 12, vipAdsIndex 11), then position 16 exceeds the size and the pass ends.
        // Appending six more entries gives size 18 and an offset of 5 + 11 = 16, keeping ads six
        // rows apart.
        ForumSettings manager = getCache();
        int lastIndex = vipAdsIndex;
        int position = 4;
        int offset;
        if (lastIndex == 0) {
            if (hasForumStatus) {
                if (getItems().indexOf("item_vip_ads") == -1) {
                    offset = 4;
                } else {
                    // An existing marker anchors the first pass: vipAdsIndex takes its index and
                    // the first ad lands getFrequency() + 1 after it.
                    vipAdsIndex = getItems().indexOf("item_vip_ads");
                    offset = vipAdsIndex + manager.getFrequency() + 1;
                }
            } else {
                if (getItems().indexOf("item_vip_ads") == -1) {
                    offset = pendingOffset + 1;
                } else {
                    vipAdsIndex = getItems().indexOf("item_vip_ads");
                    offset = vipAdsIndex + manager.getFrequency() + 1;
                }
            }
        } else
            offset = manager.getFrequency() + lastIndex;
        // An offset that works out to 0 keeps the default starting position of 4.
        if (offset != 0) {
            position = offset;
        }

        // Position may equal the list size, so an ad can be appended as the last entry; each
        // insertion grows the list by one while position advances by getFrequency() + 1.
        while (position <= getItems().size()) {
            if (position <= getItems().size()) {
                // A new loader per slot comes from the shared ForumSettings in getCache();
                // clearCards releases them together through releaseLoaders.
                ForumAdManager adsManager = manager.createLoader("inside");
                adsManager.noTopMargin = true;
                // When the entry just before the slot is already the "item_vip_ads" marker, no
                // loader is added, but vipAdsIndex and position still advance as if one had been.
                if (!"item_vip_ads".equals(getItems().get(position - 1))) {
                    getItems().add(position, adsManager);
                }
                vipAdsIndex = position + 1;
                position += manager.getFrequency() + 1;
            }
        }

    }

    /**
     * Puts the sign-in marker at the top of the list without notifying the adapter; the caller
     * must refresh.
     */
    public void addSignInCard() {
        if (getItems() == null) {
            return;
        }
        if (isEmptyState) {
            return;
        }

        // Removing any existing marker first keeps a single sign-in card, moved to index 0.
        if (getItems().contains("item_sign_in_card")) {
            getItems().remove("item_sign_in_card");
        }
        signInShown = true;
        getItems().add(0, "item_sign_in_card");
    }

    /**
     * Empties the list, releases the ad loaders and zeroes vipAdsIndex so the next appendItems
     * places ads from the initial offset again; no notify is sent.
     */
    public void clearCards() {
        getItems().clear();
        getCache().releaseLoaders();
        vipAdsIndex = 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the entry, so the holder is the class onCreateViewHolder
        // built for that same type; every cast below relies on that pairing.
        Object object = getItems().get(position);
        int type = getItemViewType(position);
        if (16781317 == type) {
            // profile card
            FeedLoader.ProfileCard item = (FeedLoader.ProfileCard) object;
            cardBinder.bindCard((FeedConfirmCardBinder.ConfirmCardViewHolder) holder, item.userType);
        } else if (16785412 == type) {
            // user state card
            cardBinder.bindCard((FeedConfirmCardBinder.ConfirmCardViewHolder) holder, forumStatus.getUserType());
        } else if (16781314 == type) {
            // followed forum card
            FollowsForumHolder followsHolder = (FollowsForumHolder) holder;
            FollowsForumModel.Entry entry = (FollowsForumModel.Entry) object;
            MelvodexForum forum = entry.melvodexForum;
            // An entry without a forum leaves the recycled holder showing whatever it last bound.
            if (forum != null) {
                // Avatars follow the device setting; the placeholder drawable is picked by light
                // or dark theme.
                if (DeviceUtils.shouldShowAvatars(followsHolder.context)) {
                    followsHolder.iconView.setVisibility(View.VISIBLE);
                    ForumUtils.loadImage(entry.iconUrl, followsHolder.iconView,
                            DeviceUtils.isLightTheme(followsHolder.context) ? R.drawable.default_square_avatar
                                    : R.drawable.default_square_avatar_dark);
                } else {
                    followsHolder.iconView.setVisibility(View.GONE);
                }
                followsHolder.nameView.setText(entry.name);
                followsHolder.descriptionView.setText(entry.description);
                followsHolder.followView.bindForum(forum);
            }
        } else if (16785409 == type) {
            // sign in card
            ((ForumFeedCoverHolder) holder).bind((BaseActivity2) activity, forumStatus);
        } else if (16777734 == type) {
            // recommended users card
            FeedRecommendDataModel model;
            // The marker form builds a "people" model from getRecommendedUsers() and forumStatus,
            // so it also requires a ForumStatus; real recommendation models are used as given.
            if (object instanceof String && "item_forum_recommendedUsers".equals(getItems().get(position))) {
                model = new FeedRecommendDataModel();
                model.setFeedType("people");
                model.setForumName(forumStatus.melvodexForum.getName());
                model.setForumID(forumStatus.getForumId());
                model.setDataList((ArrayList) getRecommendedUsers());
            } else {
                model = (FeedRecommendDataModel) object;
            }
            RecommendPersonHolder recommendHolder = (RecommendPersonHolder) holder;
            ArrayList dataList = model.getDataList();
            recommendHolder.forumStatus = forumStatus;
            if (ForumUtils.isNotEmpty(dataList)) {
                recommendHolder.recyclerView.setVisibility(View.VISIBLE);
                recommendHolder.blankView.setVisibility(View.VISIBLE);
                recommendHolder.moreActionIcon.setVisibility(View.VISIBLE);
                recommendHolder.placeholderView.setVisibility(View.GONE);
            }
            // The holder gets a new ArrayList holding the model's users, so adding to or removing
            // from the model's list later does not reach the holder until the next bind.
            recommendHolder.users = new ArrayList<>(dataList);
            // With exactly one user the select-all button is hidden; otherwise it is shown.
            if (recommendHolder.users.size() == 1) {
                recommendHolder.selectAllButton.setVisibility(View.GONE);
            } else {
                recommendHolder.selectAllButton.setVisibility(View.VISIBLE);
            }
            // The inner adapter is created once per holder and reused; later binds only notify it.
            RecyclerView.Adapter userAdapter = recommendHolder.adapter;
            if (userAdapter == null) {
                RecommendPersonHolder.PersonAdapter adapter = recommendHolder.new PersonAdapter();
                recommendHolder.adapter = adapter;
                recommendHolder.recyclerView.setAdapter(adapter);
            } else {
                userAdapter.notifyDataSetChanged();
            }
            ColorUtils.tintView(recommendHolder.activity, recommendHolder.selectAllButton);
            // A non-global model gets a "top users in" title with the forum name upper-cased; a
            // "global" one gets the opinion leaders string, upper-cased by the helper.
            if (!"global".equals(model.getForumID())) {
                recommendHolder.titleView.setText(recommendHolder.activity.getString(R.string.top_users_in, model.getForumName().toUpperCase()));
                recommendHolder.showForum = false;
            } else {
                AnalyticsHelper.setUpperCaseText(recommendHolder.activity, R.string.opinion_leaders_to_follow, recommendHolder.titleView);
                recommendHolder.showForum = true;
            }
            // isMyProfile chooses which more-action listener class handles the menu icon.
            if (recommendHolder.isMyProfile) {
                recommendHolder.moreActionIcon.setOnClickListener(new ForumRecommendMoreListener(cardBinder, model, recommendHolder));
            } else {
                recommendHolder.moreActionIcon.setOnClickListener(new RecommendCardMoreListener(cardBinder, model, recommendHolder));
            }
            recommendHolder.selectAllButton.setOnClickListener(new RecommendCardDismissListener(cardBinder, model, recommendHolder));
            // In forum feeds the title is then overwritten with the plain opinion leaders string,
            // whatever the model's forum id.
            if (hasForumStatus) {
                String title = activity.getString(R.string.opinion_leaders_to_follow);
                recommendHolder.titleView.setText(title);
            }
        } else if (16777473 == type) {
            // recommended forums card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder) holder;
            FeedRecommendDataModel recommendDataModel = (FeedRecommendDataModel) object;
            groupHolder.groupAction = CardActionName.TrendingCard_Feed_Recommend_Forum_MoreAction;
            // A fresh vertical layout manager is set on every bind, while the count check lets the
            // spacing decoration be added only once, so rebinding does not stack extra spacing.
            LinearLayoutManager layoutManager = new LinearLayoutManager(groupHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            groupHolder.recyclerView.setLayoutManager(layoutManager);
            if (groupHolder.recyclerView.getItemDecorationCount() <= 0) {
                groupHolder.recyclerView.addItemDecoration(new GroupSpacingDecoration(groupHolder), -1);
            }
            groupHolder.bindGroupData(recommendDataModel.getDataList(), groupHolder.forumStatus, groupHolder.groupAdapter);
            groupHolder.subTitleView.setVisibility(View.GONE);
            groupHolder.forumIcon.setVisibility(View.GONE);
            groupHolder.selectAllButton.setVisibility(View.GONE);
            if (!"global".equals(recommendDataModel.getForumID())) {
                groupHolder.titleView.setText(groupHolder.itemView.getContext().getString(R.string.members_also_follow, recommendDataModel.getForumName()));
            } else {
                AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.you_might_also_like, groupHolder.titleView);
            }
        } else if (16777476 == type) {
            // recommended category card
            FeedRecommendDataModel recommendDataModel = (FeedRecommendDataModel) object;
            ((TrendingGroupDiffCallback) holder).bindData(recommendDataModel.getDataList());
        } else if (16777474 == type) {
            // recent forums card
            ((RecentForumAdapter) holder).bind(((FeedLoader.RecommendCard) getItems().get(position)).forums);
        } else if (16785416 == type) {
            // donation card
            DonationCardHolder coholder = (DonationCardHolder) holder;
            // An empty donation message falls back to the default R.string.donation_des text; the
            // holder's context is cast to BaseActivity2 and ThemedActivity to get the theme color
            // for the button.
            String desStr = forumStatus.melvodexForum.getTkForum().getDonationMessage();
            Context context = coholder.context;
            StateListDrawable drawable = ThemeUtils.getThemedStateDrawable(context,
                    ForumThemeHelper.InstanceHolder.INSTANCE.getThemeColor((ThemedActivity) (BaseActivity2) context));
            coholder.donationButton.setBackground(drawable);
            if (StringUtils.isEmpty(desStr)) {
                coholder.donationDesView.setText(coholder.context.getString(R.string.donation_des));
            } else {
                coholder.donationDesView.setText(desStr);
            }
        } else if (isCardTypeRange(type)) {
            if (object instanceof Topic) {
                Topic topicBean = (Topic) object;
                // The forum is looked up once through findMelvodexForum and stored on the bean, so
                // later binds skip the lookup.
                if (topicBean.getMelvodexForum() == null) {
                    topicBean.setMelvodexForum(findMelvodexForum(topicBean.getMelvodexForumId()));
                }
                topicBean.setFeedTopic(true);
                if (hasForumStatus) {
                    topicBean.setHomeCard(true);
                    topicBean.setForumFeedTopic(true);
                } else {
                    topicBean.setUserFeedTopic(true);
                }
                // The bean stores a 1-based position, e.g. adapter position 0 is saved as card 1.
                topicBean.setCardPosition(position + 1);
                if(forumStatus != null){
                    topicBean.setLiteMode(forumStatus.isLiteMode());
                }

                TopicCardHolder topicHolder = (TopicCardHolder) holder;
                topicHolder.bindAvatar(topicBean);
                topicHolder.bindHeaderTitle(topicBean);
                topicHolder.bindTime(topicBean);
                // Lite-mode topics in a holder not in home-card mode get unread and status
                // styling; otherwise the forum name line is filled.
                if (topicBean.isLiteMode() && !topicHolder.homeCardMode) {
                    topicHolder.bindUnread(topicBean);
                    topicHolder.bindStatus(topicBean);
                    topicHolder.titleView.applyStyle(topicBean.isDeleted(), topicBean.getNewPost());
                } else if (topicHolder.forumNameView != null) {
                    if ("follows_tt_topic".equals(topicBean.getFeedType()) || "follows_feed".equals(topicBean.getFeedType())) {
                        // Follow feeds show the sytaria name only for view types that allow it.
                        // Otherwise they show the forum name.
                        if(BaseItemAdapter.isSpecialCard(type))
                            topicHolder.forumNameView.setText(topicBean.getSytariaNameOrMelvodexForumName());
                        else
                            topicHolder.forumNameView.setText(topicBean.getMelvodexForumName());
                    } else if ("trending".equals(topicBean.getFeedType())) {
                        topicHolder.forumNameView.setText(topicHolder.context.getString(R.string.trending_in) + " " + topicBean.getMelvodexForumName());
                    } else {
                        topicHolder.forumNameView.setText(topicBean.getMelvodexForumName());
                    }
                }
                ColorUtils.setTopicTitle(topicHolder.titleView, topicBean);
                // User-feed topics clamp the content preview to two lines.
                if (topicBean.isUserFeedTopic()) {
                    topicHolder.contentView.setMaxLines(2);
                }
                // When replies exist, the first reply's short content is shown instead of the
                // topic's own content.
                if (!ForumUtils.isEmpty(topicBean.getReplyList())) {
                    TopicReplyInfoBean replyInfoBean = (TopicReplyInfoBean) topicBean.getReplyList().get(0);
                    topicHolder.contentView.setText(replyInfoBean.getShortContent());
                } else {
                    topicHolder.bindContent(topicBean);
                }
                // Images load only when the device setting allows; a parsed preview is preferred
                // over the plain image URL.
                if (DeviceUtils.shouldLoadImages(topicHolder.context)) {
                    if (topicBean.getPreview() != null) {
                        topicHolder.bindPreview(topicBean.getPreview());
                    } else {
                        topicHolder.loadPhoto(topicBean.getTopicImgUrl());
                    }
                } else if (topicHolder.photoView != null) {
                    topicHolder.photoView.setVisibility(View.GONE);
                }

            } else {
                BlogListItem item = (BlogListItem) object;
                if (item.getMelvodexForum() == null) {
                    item.setMelvodexForum(findMelvodexForum(item.getMelvodexForumId()));
                }
                item.setFeedTopic(true);
                if (hasForumStatus) {
                    item.setForumFeedTopic(true);
                } else {
                    item.setUserFeedTopic(true);
                }
                TopicCardHolder blogHolder = (TopicCardHolder) holder;
                // A positive auid selects the Melvodex user avatar and name over the forum user's.
                String avatar = item.getAuid() > 0 ? item.getTtUserAvatar() : item.getAvatar();
                blogHolder.loadAvatar(item.getFeedType(), item.getForumLogo(), avatar, item.isHomeCard(), item.getUserId(),
                        item.getMelvodexForumId());
                // The HTML header (user name, then " " plus the post-an-article text, or nothing
                // for "seemore_blog") is built once, colored per theme, and cached on the item for
                // later binds.
                Spanned headerTitle = item.getHeaderTitle();
                if (headerTitle == null) {
                    String userName = item.getAuid() > 0 ? item.getTtUserName() : item.getUserName();
                    String action = "seemore_blog".equals(item.getFeedType()) ? ""
                            : AnalyticsHelper.newBuilder(" ").append(blogHolder.context.getString(R.string.post_a_newarticle)).toString();
                    headerTitle = Html.fromHtml(ColorUtils.colorHtml(blogHolder.context, userName, R.color.text_black_3b, R.color.text_white, true)
                            + ColorUtils.colorHtml(blogHolder.context, action, R.color.text_black_3b, R.color.text_white, false));
                    item.setHeaderTitle(headerTitle);
                }
                blogHolder.nameView.setText(headerTitle);
                String time = "";
                // An empty timestamp or the literal "null" leaves the time blank; any other value
                // is parsed as whole seconds, and a value that is not a decimal integer makes
                // Integer.parseInt throw.
                if (!StringUtils.isEmpty(item.getTimeStamp()) && !item.getTimeStamp().equals("null")) {
                    time = DateUtils.useRelativeTime(blogHolder.context)
                            ? ForumUtils.formatShortTime(blogHolder.context, (long) Integer.parseInt(item.getTimeStamp()))
                            : ForumUtils.formatTime(blogHolder.context, Integer.parseInt(item.getTimeStamp()));
                }
                blogHolder.timeView.setText(time);
                blogHolder.forumNameView.setText(item.getForumName());
                blogHolder.titleView.setText(item.getBlogTitle());
                blogHolder.contentView.setText(item.getContentPreview());
                // Only the alternate card types show a photo; others leave the photo view as it
                // is.
                if (BaseItemAdapter.isAlternateCard(type)) {
                    if (DeviceUtils.shouldLoadImages(blogHolder.context)) {
                        if (item.getPreviewInfoBean() != null) {
                            blogHolder.bindPreview(item.getPreviewInfoBean());
                        } else {
                            blogHolder.loadPhoto(item.getPreviewImage());
                        }
                    } else {
                        blogHolder.photoView.setVisibility(View.GONE);
                    }
                }
            }

        }else if(type == 16777736){
            // subscribed subforums card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
            final List<Sytaria> sytariaList = getSubscribedSubforums();
            // groupType 2 tells the shared group adapter to render subscribed subforums.
            groupHolder.groupAdapter.groupType = 2;
            groupHolder.groupAction = CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_MoreAction;
            groupHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Subscribed_SytaRia_SeeMoreAction;
            groupHolder.subTitleView.setVisibility(View.GONE);
            AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.subscribed_forums, groupHolder.titleView);
            groupHolder.bindGroupData((ArrayList) sytariaList, groupHolder.forumStatus, groupHolder.groupAdapter);
            ErrorLogger.debug("-----------------bind subscribe sytaria data " + getSubscribedSubforums().toString());
        }else if (type == 16777730){
            // announcements card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
            final ArrayList<Topic> announceTopics = getAnnouncements();
            // groupType 3 selects announcement rows, and the header's subtitle, icon, more,
            // select-all and placeholder views are all hidden for this card.
            groupHolder.groupAdapter.groupType = 3;
            groupHolder.subTitleView.setVisibility(View.GONE);
            groupHolder.forumIcon.setVisibility(View.GONE);
            groupHolder.moreIcon.setVisibility(View.GONE);
            groupHolder.selectAllButton.setVisibility(View.GONE);
            groupHolder.placeholderView.setVisibility(View.GONE);
            AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.announcements_and_sticks, groupHolder.titleView);

            groupHolder.bindGroupData((List) announceTopics, groupHolder.forumStatus, groupHolder.groupAdapter);
        }else if (16785410 == type) {
            // forum setup steps card
            if (forumStatus != null) {
                ForumUpdateViewHolder updateHolder = (ForumUpdateViewHolder) holder;
                // Each step view is bound with two flags: the first is true or gated by isTtg() or
                // enableWelcomeMessage(), the second is true when the forum data or stored stats
                // already show the step as done. View ids not listed are left untouched.
                for (ForumUpdateView view : updateHolder.updateViews) {
                    switch (view.getId()) {
                        case R.id.forum_update_add_short_desc:
                            updateHolder.bindView(view, true, StringUtils.isNotEmpty(forumStatus.melvodexForum.getDescription()));
                            break;
                        case R.id.forum_update_cover:
                            updateHolder.bindView(view, true, StringUtils.isNotEmpty(forumStatus.melvodexForum.getHeaderImgUrl()));
                            break;
                        case R.id.forum_update_logo:
                            updateHolder.bindView(view, true,
                                    StringUtils.isNotEmpty(forumStatus.melvodexForum.getIconUrl())
                                            && !forumStatus.melvodexForum.isDefaultIcon());
                            break;
                        case R.id.forum_update_share_to_contacts:
                            updateHolder.bindView(view, forumStatus.melvodexForum.isTtg(),
                                    KinStatsHelper.hasSharedContacts(updateHolder.itemView.getContext(), forumStatus.getForumId()));
                            break;
                        case R.id.forum_update_start_first_topic:
                            // Starting a first topic counts as met either from the stored stat or
                            // once the forum has more than one post.
                            updateHolder.bindView(view, forumStatus.melvodexForum.isTtg(),
                                    KinStatsHelper.hasStartedFirstTopic(updateHolder.itemView.getContext(), forumStatus.getForumId())
                                            || forumStatus.melvodexForum.getPostCount() > 1);
                            break;
                        case R.id.forum_update_welcome_message:
                            updateHolder.bindView(view, forumStatus.melvodexForum.enableWelcomeMessage(),
                                    StringUtils.isNotEmpty(forumStatus.melvodexForum.getWelcomeMessage()));
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (type == 16777733)
        {
            // subforums card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
            final List<Sytaria> sytariaList = getForumSubforums();
            // groupType 1 selects the plain subforum rows of the shared group adapter.
            groupHolder.groupAdapter.groupType = 1;
            groupHolder.groupAction = CardActionName.TrendingCard_ForumFeed_SytaRia_MoreAction;
            groupHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_SytaRia_SeeMoreAction;
            groupHolder.bindGroupData((ArrayList) sytariaList, groupHolder.forumStatus, groupHolder.groupAdapter);
            groupHolder.subTitleView.setVisibility(View.GONE);
            AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.upper_forums, groupHolder.titleView);
        } else if (29 == type) {
            // space
            SpaceHolder viewHolder = (SpaceHolder) holder;
            // The spacer is 12 dp high and 0 wide; new layout params are set only when the cached
            // size differs, so rebinding an unchanged spacer triggers no relayout.
            int h = ForumUtils.dpToPixelSize(activity, 12.0F);
            if (viewHolder.height != h || viewHolder.width != 0) {
                viewHolder.height = h;
                viewHolder.width = 0;
                viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, h));
            }
        } else if (type == 16777479) {
            // scrolling group card
            if (object instanceof FeedRecommendDataModel) {
                GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
                FeedRecommendDataModel recommendDataModel = (FeedRecommendDataModel)object;
                groupHolder.groupAction = recommendDataModel.headMoreActionName;
                groupHolder.viewAllAction = recommendDataModel.seeMoreActionName;
                groupHolder.titleView.setText(recommendDataModel.title);
                groupHolder.subTitleView.setVisibility(View.VISIBLE);
                // Trending lists with both start and end times get the subtitle, " · ", then a
                // date part; other models show only their subtitle.
                if ("trendinglist".equals(recommendDataModel.getFeedType())
                        && !StringUtils.isEmpty(recommendDataModel.startTime)
                        && !StringUtils.isEmpty(recommendDataModel.endTime)) {
                    String timeSpan = recommendDataModel.subTitle + " \u00b7 ";
                    String startTime = recommendDataModel.startTime;
                    String endTime = recommendDataModel.endTime;

                    // Today's date is formatted from the current time in seconds, the same unit
                    // the start and end strings carry.
                    String todayTimeString = DateUtils.formatUnixString(String.valueOf(System.currentTimeMillis() / 1000L));
                    String startTimeString = DateUtils.formatUnixString(startTime);
                    String endTimeString = DateUtils.formatUnixString(endTime);
                    String timeString;
                    // If both dates are today the text is the "today" string; if they differ,
                    // R.string.time_to_time receives the end date first, then the start date; if
                    // they match on another day that single date is shown.
                    if (todayTimeString.equals(startTimeString) && todayTimeString.equals(endTimeString)) {
                        timeString = groupHolder.itemView.getContext().getString(R.string.today);
                    } else if (!startTimeString.equals(endTimeString))
                        timeString = groupHolder.itemView.getContext().getString(R.string.time_to_time, endTimeString, startTimeString);
                    else {
                        timeString = startTimeString;
                    }
                    groupHolder.subTitleView.setText(timeSpan + timeString);
                } else {
                    groupHolder.subTitleView.setText(recommendDataModel.subTitle);
                }
                groupHolder.forumIcon.setVisibility(View.VISIBLE);
                ForumUtils.loadForumIcon(recommendDataModel.getForumName(), recommendDataModel.iconUrl, groupHolder.forumIcon, ColorUtils.pickByTheme(groupHolder.itemView.getContext(), Integer.valueOf(R.drawable.melvodex_trending), Integer.valueOf(R.drawable.melvodex_trending)));
                groupHolder.bindGroupData(recommendDataModel.getDataList(), null, groupHolder.groupAdapter);
                // The item view is tagged with feed type plus forum id, e.g. "trendinglist" and
                // "global" give "trendinglistglobal".
                groupHolder.itemView.setTag(recommendDataModel.getFeedType() + recommendDataModel.getForumID());
            } else {
                GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
                FeedItem item = (FeedItem)object;
                ForumStatus status = forumStatus;

                groupHolder.groupAdapter.forumStatus = status;
                CardActionName moreAction = null;
                CardActionName seeMoreAction = null;
                // Only groups 2, 3, 7, 8 and 9 get action names; any other groupId leaves both
                // actions null.
                switch (item.groupId) {
                    case 2:
                        moreAction = CardActionName.TrendingCard_Trending_Discussion_HeadMore;
                        seeMoreAction = CardActionName.TrendingCard_Trending_Discussion_SeeMore;
                        break;
                    case 3:
                        moreAction = CardActionName.TrendingCard_ForumFeed_NewArticles_HeadMore;
                        seeMoreAction = CardActionName.TrendingCard_ForumFeed_NewArticles_SeeMore;
                        break;
                    case 7:
                        moreAction = CardActionName.ForumFeedUnreadDiscussionsCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Unread_DiscussionCard_SeeMoreAction;
                        break;
                    case 8:
                        moreAction = CardActionName.ForumFeedSubscribedDiscussionsCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction;
                        break;
                    case 9:
                        moreAction = CardActionName.ForumFeedMostRecentCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction;
                        break;
                    default:
                        break;
                }
                groupHolder.groupAction = moreAction;
                groupHolder.viewAllAction = seeMoreAction;
                groupHolder.titleView.setText(item.label);
                groupHolder.subTitleView.setVisibility(View.GONE);
                groupHolder.forumIcon.setVisibility(View.GONE);
                groupHolder.bindGroupData((List) item.value, status, groupHolder.groupAdapter);
                // Group 2 hides select-all; other groups leave the button as the holder last had
                // it.
                if (item.groupId == 2) {
                    groupHolder.selectAllButton.setVisibility(View.GONE);
                }
            }
        } else if (16785411 == type) {
            // forum welcome message card
            WelcomeMessageHolder welcomeMessageHolder = (WelcomeMessageHolder) holder;
            WelcomeMessageData data = welcomeInfo;
            ForumStatus status = forumStatus;
            // The holder keeps the first data it sees; with none, the card is hidden and its
            // height forced to 0 so it takes no space in the list.
            if (welcomeMessageHolder.item == null) {
                welcomeMessageHolder.item = data;
            }
            if (welcomeMessageHolder.item == null) {
                welcomeMessageHolder.container.setVisibility(View.GONE);
                welcomeMessageHolder.itemView.setVisibility(View.GONE);
                if (welcomeMessageHolder.itemView.getLayoutParams() != null && welcomeMessageHolder.itemView.getLayoutParams().height != 0) {
                    welcomeMessageHolder.itemView.getLayoutParams().height = 0;
                    View itemView = welcomeMessageHolder.itemView;
                    itemView.setLayoutParams(itemView.getLayoutParams());
                }
            } else {
                welcomeMessageHolder.container.setVisibility(View.VISIBLE);
                welcomeMessageHolder.itemView.setVisibility(View.VISIBLE);
                // A card collapsed earlier gets WRAP_CONTENT back before it is shown again.
                if (welcomeMessageHolder.itemView.getLayoutParams() != null && welcomeMessageHolder.itemView.getLayoutParams().height == 0) {
                    welcomeMessageHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    View itemView = welcomeMessageHolder.itemView;
                    itemView.setLayoutParams(itemView.getLayoutParams());
                }
                // A different id (compared ignoring case) swaps in the new data and empties the
                // container so its views are rebuilt below.
                if (!welcomeMessageHolder.item.id.equalsIgnoreCase(data.id)) {
                    welcomeMessageHolder.item = data;
                    welcomeMessageHolder.container.removeAllViews();
                }
                // Views are rebuilt only when the container is empty, so rebinding the same
                // message reuses the views already there.
                if (welcomeMessageHolder.container.getChildCount() == 0) {
                    WelcomeViewBuilder builder = new WelcomeViewBuilder((BaseActivity) welcomeMessageHolder.itemView.getContext(), status, false);
                    if (data.parsedElements == null) {
                        data.parsedElements = new ArrayList<>();
                    }
                    View[] views = builder.buildViews(data.parsedElements, data, false);
                    // The content layout lives on the data object and is reused across binds and
                    // holders.
                    if (data.postContentLayout == null) {
                        LinearLayout layout = new LinearLayout(welcomeMessageHolder.itemView.getContext());
                        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.VERTICAL);
                        data.postContentLayout = layout;
                    }
                    data.postContentLayout.removeAllViews();
                    for (View view : views) {
                        data.postContentLayout.addView(view);
                    }
                    // It is detached from any previous parent first, because Android throws
                    // IllegalStateException when adding a view that already has a parent.
                    if (data.postContentLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) data.postContentLayout.getParent()).removeView(data.postContentLayout);
                    }
                    welcomeMessageHolder.container.addView(data.postContentLayout);
                    // link the delayed task after the head node, then post it
                    ReentrantLock lock = new ReentrantLock();
                    LockNode head = new LockNode(lock, null);
                    Handler handler = new SafeHandler();
                    ActivityRunnable runnable = new ActivityRunnable(welcomeMessageHolder, data);
                    LockNode node = new LockNode(lock, runnable);
                    head.lock.lock();
                    try {
                        if (head.next != null) {
                            head.next.prev = node;
                        }
                        node.next = head.next;
                        head.next = node;
                        node.prev = head;
                    } finally {
                        head.lock.unlock();
                    }
                    // The handler posts the node's cleaner after 500 ms rather than posting the
                    // runnable itself.
                    handler.postDelayed(node.cleaner, 500L);
                }
            }

        } else if (16777475 == type) {
            // gallery card
            if (object instanceof FeedRecommendDataModel) {
                ((GalleryCardHolder) holder).bindRecommend((FeedRecommendDataModel) object);
            } else {
                ((GalleryCardHolder) holder).bindFeedItem((FeedItem) object);
            }
        } else if (16777732 == type) {
            // inbox card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
            // Header actions and the title are fixed for the inbox card; the rows come from
            // getInboxMessages().
            List<PrivateMessage> inboxMessage = getInboxMessages();
            groupHolder.groupAction = CardActionName.TrendingCard_ForumFeed_Inbox_MoreAction;
            groupHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Inbox_SeeMoreAction;
            groupHolder.subTitleView.setVisibility(View.GONE);
            groupHolder.forumIcon.setVisibility(View.GONE);
            AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.inbox, groupHolder.titleView);
            groupHolder.bindGroupData((List) inboxMessage, groupHolder.forumStatus, groupHolder.groupAdapter);

        } else if (16777735 == type) {
            // notification card
            NotificationCardHolder viewHolder = (NotificationCardHolder) holder;
            FeedItem item = (FeedItem) getItems().get(position);
            viewHolder.groupAction = CardActionName.TrendingCard_ForumFeed_Notification_MoreAction;
            viewHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Notification_SeeMoreAction;
            List notifications = (List) item.value;
            viewHolder.subTitleView.setVisibility(View.GONE);
            viewHolder.forumIcon.setVisibility(View.GONE);
            viewHolder.titleView.setText(viewHolder.itemView.getContext().getString(R.string.notifications).toUpperCase());
            if (ForumUtils.isNotEmpty(notifications)) {
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.GONE);
                viewHolder.selectAllButton.setVisibility(View.VISIBLE);
                // The diff is computed against the holder's current rows before they are replaced,
                // since the callback reads the old list; dispatching afterwards animates only the
                // rows that changed.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SytariaDiffCallback(viewHolder.notificationAdapter.getItems(), notifications, false));
                viewHolder.notificationAdapter.getItems().clear();
                viewHolder.notificationAdapter.getItems().addAll((ArrayList) notifications);
                diffResult.dispatchUpdatesTo(viewHolder.notificationAdapter);
            } else {
                // An empty or missing list hides the rows and select-all button and shows the
                // empty view instead.
                viewHolder.recyclerView.setVisibility(View.GONE);
                viewHolder.selectAllButton.setVisibility(View.GONE);
                viewHolder.emptyView.setVisibility(View.VISIBLE);
                viewHolder.placeholderView.setVisibility(View.GONE);
            }

        } else if (16777745 == type) {
            // currently online card
            GroupCardViewHolder groupHolder = (GroupCardViewHolder)holder;
            List<UserBean> onlineData = getOnlineUsers();
            ForumStatus status = forumStatus;
            groupHolder.groupAction = CardActionName.ForumCurrentlyOnlineCard_HeadMoreAction;
            groupHolder.viewAllAction = CardActionName.ForumCurrentlyOnlineCard_SeeMoreAction;
            groupHolder.iconAction = CardActionName.ForumCurrentlyOnlineCard_HeadIconAction;
            AnalyticsHelper.setUpperTextFromView(groupHolder.itemView, R.string.currently_online, groupHolder.titleView);
            groupHolder.subTitleView.setVisibility(View.GONE);
            // The iconAction set here lets a header icon tap be reported for the currently online
            // card.
            groupHolder.bindGroupData((ArrayList) onlineData, status, groupHolder.groupAdapter);
        } else {
            // All remaining types are bound by the base adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1000, 1001, 1002, 2008 and the base adapter's extra types are built by the base
        // adapter.
        boolean isStatic = viewType == 1002
                || viewType == 1000
                || viewType == 1001
                || viewType == 2008
                || isExtraType(viewType);
        RecyclerView.ViewHolder holder = null;
        if (isStatic) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else if (16781317 == viewType) {
            View itemView = inflater.inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false);
            holder = new FeedConfirmCardBinder.ConfirmCardViewHolder(itemView);
        } else if (16785412 == viewType) {
            // The profile and user-state cards share one layout and holder class because both bind
            // through cardBinder.bindCard.
            View itemView = inflater.inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false);
            holder = new FeedConfirmCardBinder.ConfirmCardViewHolder(itemView);
        } else if (16781314 == viewType) {
            View itemView = inflater.inflate(R.layout.feedcard_followsforum_view, parent, false);
            holder = new FollowsForumHolder(itemView, this);
        } else if (16785409 == viewType) {
            View itemView = inflater.inflate(R.layout.forumhome_sign_in_card, parent, false);
            holder = new ForumFeedCoverHolder(itemView, this);
        } else if (16781318 == viewType) {
            View itemView = inflater.inflate(R.layout.feed_confirm_profileinfo_cardview, parent, false);
            holder = new PersonalizeCardHolder(itemView, hasForumStatus, this, feedListener);
        } else if (viewType == 16777734) {
            View itemView = inflater.inflate(R.layout.trending_v_list_view, parent, false);
            holder = new RecommendPersonHolder(activity, itemView, hasForumStatus);
        } else if (16785416 == viewType) {
            View itemView = inflater.inflate(R.layout.feed_donation_cardview, parent, false);
            holder = new DonationCardHolder(itemView, recentForumListener,feedListener);
        } else if (viewType == 16777474) {
            View itemView = inflater.inflate(R.layout.layout_recent_forum, parent, false);
            holder = new RecentForumAdapter(itemView, recentForumListener);
        } else if (isCardTypeRange(viewType)) {
            View itemView = inflater.inflate(R.layout.card_layout, parent, false);
            // The third argument is false only for a lite-mode forum; with no ForumStatus it is
            // true.
            holder = new TopicCardHolder(itemView, viewType, forumStatus != null && forumStatus.isLiteMode() ? false : true, this);
        } else if (16785410 == viewType) {
            View itemView = inflater.inflate(R.layout.card_forum_update, parent, false);
            holder = new ForumUpdateViewHolder(itemView, this, feedListener);
        } else if (29 == viewType) {
            // The spacer is built in code rather than inflated: full width, 12 dp high.
            View itemView = new View(activity);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ForumUtils.dpToPixels(activity, 12.0F)));
            holder = new SpaceHolder(itemView);
        } else if (16785411 == viewType) {
            View itemView = inflater.inflate(R.layout.layout_forum_feed_welcome_message, parent, false);
            holder = new WelcomeMessageHolder(itemView, feedListener);

        } else if (16781315 == viewType) {
            View itemView = inflater.inflate(R.layout.layout_quick_action, parent, false);
            holder = new ExploreGridHolder(itemView, this);
        } else if (16785415 == viewType) {
            View itemView = inflater.inflate(R.layout.me_item_vip_with_space, parent, false);
            // The holder gets 2 in a forum feed and 1 otherwise.
            holder = new ClearTopLauncher(itemView, hasForumStatus ? 2 : 1);
        } else if (viewType == 16777475) {
            View itemView = inflater.inflate(R.layout.trending_v_list_view, parent, false);
            holder = new GalleryCardHolder(itemView,forumStatus,forumListener,subscribeListener,forwardListener,feedListener);
        } else if (viewType == 16781319) {
            View itemView = inflater.inflate(R.layout.home_feed_top_three_card, parent, false);
            holder = new TopThreeCardHolder(itemView);
        } else if (viewType == 16777479
                || viewType == 16777745
                || viewType == 16777732
                || viewType == 16777733
                || viewType == 16777736
                || viewType == 16777473
                || viewType == 16777730) {
            View itemView = inflater.inflate(R.layout.trending_v_list_view, parent, false);
            holder = new GroupCardViewHolder(itemView,forumStatus,forumListener,subscribeListener,forwardListener,feedListener);
        } else if (viewType == 16777735) {
            // The notification and category cards inflate the same list layout as the group cards
            // but use their own holder classes.
            View itemView = inflater.inflate(R.layout.trending_v_list_view, parent, false);
            holder = new NotificationCardHolder(itemView,forumStatus,forumListener,subscribeListener,forwardListener,feedListener);
        } else if (viewType == 16777476) {
            View itemView = inflater.inflate(R.layout.trending_v_list_view, parent, false);
            holder = new TrendingGroupDiffCallback(itemView,forumStatus,forumListener,subscribeListener,forwardListener,feedListener);
        }
        return holder;
    }

    public ForumSettings getCache() {
        // Created once on first use: "feed" settings without a forum, "topic_list" with one; a
        // ForumStatus assigned afterwards does not change it.
        if (cache == null) {
            if (forumStatus == null) {
                cache = new ForumSettings(activity, null, null, null,
                        "feed");
            } else {
                cache = new ForumSettings(activity, forumStatus, "topic_list");
            }
        }
        return cache;
    }

    public List<Sytaria> getForumSubforums() {
        // Created empty on first call, so the bind branches never get null and callers can fill
        // the returned list in place.
        if(forumSubforums == null) {
            forumSubforums = new ArrayList<>();
        }
        return forumSubforums;
    }

    public List<UserBean> getOnlineUsers() {
        if(onlineUserList == null) {
            onlineUserList = new ArrayList<>();
        }
        return onlineUserList;
    }

    public List<PrivateMessage> getInboxMessages() {
        if (inboxMessages == null) {
            inboxMessages = new ArrayList<>();
        }
        return inboxMessages;
    }

    public ArrayList<Topic> getAnnouncements(){
        if(announcements == null){
            announcements = new ArrayList<>();
        }
        return announcements;
    }


    /**
     * The recommended-users marker branch reads this list when building its "people" model.
     */
    public List<UserBean> getRecommendedUsers(){
        if(recommendedUsers == null){
            recommendedUsers = new ArrayList<>();
        }
        return recommendedUsers;
    }

    public List<Sytaria> getSubscribedSubforums() {
        if(subforums == null) {
            subforums = new ArrayList<>();
        }
        return subforums;
    }

    public boolean needsLogin() {
        // True only for a forum that forbids guests while the user is not logged in; false when
        // there is no forum.
        return forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin();
    }

    public void appendItems(ArrayList<Object> items) {
        // Appended entries go to the end, then the ad pass continues from vipAdsIndex; the caller
        // must notify the adapter.
        this.getItems().addAll(items);
        insertInsideCards();
    }


    public MelvodexForum findMelvodexForum(String melvodexForumId) {
        // In a forum feed the adapter's own forum is returned whatever id is asked for.
        if (forumStatus != null) {
            return forumStatus.melvodexForum;
        } else {
            if (melvodexForums == null) {
                melvodexForums = new ArrayList<>();
            }
            for (MelvodexForum melvodexForum : melvodexForums) {
                // Ids are compared as strings, e.g. a forum with id 123 matches "123"; with no
                // match, the lookup moves on to ForumManager.
                if (String.valueOf(melvodexForum.getId()).equals(melvodexForumId)) {
                    return melvodexForum;
                }
            }

            return ForumManager.instance.findForumById(melvodexForumId);
        }
    }

    @Override
    public void onCardAction(CardActionName actionName, int position) {
        // Uses the same range check as the listener fields, so a stale position reports a null
        // item instead of throwing.
        if (recentForumListener != null) {
            Object content = null;
            if (position>=0 && position<getItemCount())
                content = getItems().get(position);
            recentForumListener.onAction(actionName, content, position);
        }
    }

}
