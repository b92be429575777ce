/*
 * Turns one topic's card type, permissions and state into an ordered list of action keys, and
 * renders each key as a menu row with a localized label and a light- or dark-theme icon. Callers
 * construct it, may set showOptions, and then call buildActionList before handing the adapter to a
 * list. That order matters because getCount, getItem and getView all read the actions list that
 * method fills. Rows appear only while displayMode equals MENU_FOR_TOPIC_DEFAULT; any other mode
 * reports zero rows and null items.
 */
package app.feed.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import app.endless.ThemeUtils;

import java.util.ArrayList;

public class ActivityTrackerTask extends BaseAdapter{
	public Activity activity;
	public Topic topic;
	/**
	 * Static fields are initialized when the class loads, so this starts at 5 before a constructor
	 * replaces it with the mode argument.
	 */
	public int displayMode = MENU_FOR_TOPIC_DEFAULT;
	public static int MENU_FOR_TOPIC_DEFAULT = 5;
	/**
	 * Action keys in display order. getView matches them case-insensitively against the key
	 * strings below; a key with no match renders an empty label and icon resource 0.
	 */
	public ArrayList<String> actions = new ArrayList<String>();
	/**
	 * Action keys are compared by their string values, so a key added to actions by hand must
	 * carry the same text as one of these fields to get a label and icon.
	 */
	public static String subscribeAction = "subscirbe";
	public static String unsubscribeAction = "unsubscribe";
	public static String unlikeAction = "unlike";
	public static String likeAction = "like";
	public static String dislikeAction = "dislike";
	public static String moderateAction = "moderate";
	public static String shareAction = "share";
	public static String modifyAction = "modify";
	public static String jumpToFirstUnread = "jumpto_firstunread";
	public static String jumpToMostRecent = "jumpto_mostrecent";
	public static String jumpToOriginalPost = "jumpto_originalpost";
	public static String markReadAction = "markread";
	public static String replyAction = "reply";
	/**
	 * Gates the subscribe/unsubscribe and mark-read entries for forum cards. It is read inside
	 * buildActionList, so it must be set before that call.
	 */
	public boolean showOptions = true;
	/**
	 * Set only by the five-argument constructor; it stays null with the four-argument one.
	 */
	public MelvodexForum forum;

	// card types
	public static String userFeedCard = "channel_userfeedcard";
	/**
	 * buildActionList compares card types with case-sensitive equals, unlike the case-insensitive
	 * matching of action keys in getView.
	 */
	public static String notificationTabSubscription = "channle_notificationtabsubscription";
	public static String forumNormalCard = "channel_forumnormalcard";
	public static String forumNormalCardUnreadTab = "channel_forumnormalcard_unreadtab";
	public static String blogListFragment = "blog_list_frag";
	public static String ignoreDiscussionChannel = "channel_feedsetting_ignorediscussion";
	public static String undoIgnoreAction = "undo_ignore";
	public static String hideAction = "Hide";
	/** Card types for the action lists built outside a feed card. */
	public static final String ACTIONITEM = "action_item";
	public static final String DEFAULT_TRACK = "default";
	
	
	public String cardType;
	/**
	 * Stores the inputs only; the actions list stays empty until buildActionList runs.
	 */
	public ActivityTrackerTask(Activity act, int mode, Topic topic, MelvodexForum forum, String cardType){
		this.activity = act;
		this.displayMode = mode;
		this.topic = topic;
		this.cardType = cardType;
		this.forum = forum;
	}
	public ActivityTrackerTask(Activity act, int mode, Topic topic, String cardType){
		this.activity = act;
		this.displayMode = mode;
		this.topic = topic;
		this.cardType = cardType;
	}
	/**
	 * Appends to actions without clearing it, so a second call duplicates every entry. The
	 * constant-first equals calls let a null cardType fall through every branch and add nothing.
	 * Example: take a forum normal card whose topic can be deleted, is not an announcement, is not
	 * subscribed and has new posts, shown outside ThreadActivity. It yields moderateAction,
	 * subscribeAction, markReadAction, shareAction, jumpToOriginalPost, jumpToFirstUnread and
	 * jumpToMostRecent.
	 */
	public void buildActionList(){
		if(userFeedCard.equals(cardType)){
			// user feed cards offer no actions
		}else if(notificationTabSubscription.equals(cardType)){
			actions.add(unsubscribeAction);
		}else if(forumNormalCard.equals(cardType) || forumNormalCardUnreadTab.equals(cardType) || "channel_forumnormalcard_subscribe_tab".equals(cardType)){
			// Any one of the six moderator permissions is enough for a single moderate entry;
			// topic must be non-null from here on.
			if(topic.isCanApprove() || topic.isCanBan() || topic.isCanClose() || topic.isCanDelete() || topic.isCanStick() || topic.isCanMove()){
				actions.add(moderateAction);
			}
			if(showOptions){
				// Announcements get neither subscribe nor unsubscribe; other topics get exactly
				// one, chosen by the current subscription state.
				if(!topic.isAnn()){
					if(!topic.isSubscribe()){
						actions.add(subscribeAction);
					}else{
						actions.add(unsubscribeAction);
					}
				}
			}
			if(showOptions) {
				if (topic.getNewPost()) {
					actions.add(markReadAction);
				}
			}
			// instanceof also matches subclasses of ThreadActivity, and a null activity is not an
			// instance, so share is added in that case.
			if(!(activity instanceof ThreadActivity)){
				actions.add(shareAction);
			}
			// The three jump entries always end this branch's list, in this order; getView's
			// divider check looks for jumpToOriginalPost as the following entry.
			actions.add(jumpToOriginalPost);
			actions.add(jumpToFirstUnread);
			actions.add(jumpToMostRecent);
			
		}else if(ignoreDiscussionChannel.equals(cardType)){
			actions.add(undoIgnoreAction);
		}else if(blogListFragment.equals(cardType)){
			actions.add(shareAction);
		}
	}

	
	@Override
	public int getCount() {
		// Any other mode reports zero rows even when actions is filled.
		if(MENU_FOR_TOPIC_DEFAULT == displayMode){
			return actions.size();
		}
		return 0;
	}

	@Override
	public String getItem(int position) {
		if(MENU_FOR_TOPIC_DEFAULT == displayMode){
			// An out-of-range position throws IndexOutOfBoundsException from ArrayList.
			return actions.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Caches the row's icon, label and divider views and is stored as the row's tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	public class FeedItemHolder{
		public TextView label;
		public ImageView icon;
		public View divider;
		public FeedItemHolder(View view){
			icon = (ImageView)view.findViewById(R.id.item_icon);
			label = (TextView)view.findViewById(R.id.item_name);
			divider = view.findViewById(R.id.divider);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedItemHolder holder = null;
		// A recycled convertView is taken to come from this method, so its tag is cast straight to
		// FeedItemHolder.
		if(convertView == null){
			LayoutInflater li = LayoutInflater.from(activity);
			convertView = li.inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
			holder = new FeedItemHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (FeedItemHolder)convertView.getTag();
		}

		if(MENU_FOR_TOPIC_DEFAULT == displayMode){
			String action = actions.get(position);
			String displayAction = "";
			// These stay empty and 0 when the key matches no branch below.
			int iconSrc = 0;
			if(subscribeAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.forumnavigateactivity_menu_subscribe);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
			}else if(unsubscribeAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
			}else if(unlikeAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.QuickAction_unLike);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
			}else if(likeAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.QuickAction_Like);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.longpress_likeicon, R.drawable.longpress_likeicon_dark);
			}else if(moderateAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.ForumMenuAdapter_topic_menu_moderate);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
			}else if(shareAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.action_share);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.carddialog_share, R.drawable.carddialog_share_dark);
			}else if(jumpToOriginalPost.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.jump_unread_oldest_post);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_original_post, R.drawable.bubble_original_post_dark);
			}else if(jumpToFirstUnread.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.jump_unread_first_unread);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_first_unread, R.drawable.bubble_first_unread_dark);
			}else if(jumpToMostRecent.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.jump_unread_latest_post);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_resent_post, R.drawable.bubble_resent_post_dark);
			}else if(dislikeAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.feedcard_dialog_ignore_this_post);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.longpress_dislikeicon, R.drawable.longpress_dislikeicon_dark);
			}else if(modifyAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.QuickAction_Modify);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_edit, R.drawable.bubble_edit_dark);
			}else if(markReadAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.mark_read);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.carddialog_markread, R.drawable.carddialog_markread_dark);
			}else if(replyAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.QuickAction_Reply);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.longpress_replyicon, R.drawable.longpress_replyicon_dark);
			}else if("change_notification".equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.change_subscribe_mode);
				// Both theme slots name the same drawable, so this icon does not follow the theme.
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_change_notification, R.drawable.bubble_change_notification);
			}else if(undoIgnoreAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.delete_reason_dialog_title);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
			}else if("mute".equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.notification_settings_mute);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_mute, R.drawable.bubble_mute_dark);
			}else if("unmute".equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.unmute);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_unmute, R.drawable.bubble_unmute_dark);
			}else if(hideAction.equalsIgnoreCase(action)){
				displayAction = activity.getString(R.string.hide);
				iconSrc = ThemeUtils.pickColorByTheme(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
			}
			holder.label.setText(displayAction);
			holder.icon.setImageResource(iconSrc);
			// show a divider above the jump-to group
			if(position+1 < actions.size()){
				// Example: in the seven-entry forum card list, jumpToOriginalPost sits at index 4,
				// so row 3 (share) shows the divider. The bounds check above keeps the last row
				// from reading past the list.
				if(actions.get(position+1) != null && jumpToOriginalPost.equalsIgnoreCase(actions.get(position+1))){
					holder.divider.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

}
