/*
 * Backs the list in a feed card's "more" dialog. items holds action keys, and getLabel turns each
 * key into the text shown. The ignore entries are added lazily on the first getCount, so the
 * dialog must finish filling items before the list asks for its size. The result is one of two
 * menus. A non-empty list becomes the main menu, with one ignore entry at the end. An empty list
 * becomes the ignore menu, with one entry per replier and one for the whole discussion.
 */
package app.feed.card;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import app.util.ForumManager;

import java.util.ArrayList;

/** The entries of a feed card's "more" dialog: items holds action keys ("share", "un_follow_user" ...). */
public class MoreMenuAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<String> items = new ArrayList<>();
    public String feedType;
    public String authorName;
    public String tagDisplay;
    public String tag;
    public String melvodexForumId;
    public ArrayList<TopicReplyInfoBean> replyList;
    public int ttAuid;
    public boolean isAuto;
    /**
     * A public field, so the subscription lookup can be replaced without touching ForumManager.
     */
    public SubscriptionChecker subscriptionChecker = new SubscriptionChecker();

    /** Whether the user follows the forum a "subscribe_forum" card comes from. */
    public static class SubscriptionChecker {
        public boolean isSubscribed(int forumId) {
            return ForumManager.getInstance().isFollowing(forumId);
        }
    }

    public MoreMenuAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog adds the menu's own entries before handing the adapter over; the ignore entries
     * come from here: "ignore" (a blog card: "ignore_this_blog") closes the menu, and the ignore
     * menu, which the dialog leaves empty, lists the repliers (at most three) and the discussion.
     */
    public void addIgnoreEntries() {
        // Guarded by ignoreEntriesAdded because getCount calls this each time the list asks for
        // its size; without the guard the entries would pile up.
        if (ignoreEntriesAdded) {
            return;
        }
        ignoreEntriesAdded = true;
        if (!items.isEmpty()) {
            items.add("seemore_blog".equals(feedType) ? "ignore_this_blog" : "ignore");
            return;
        }
        // At most three repliers, matching the three keys getLabel knows: with five repliers the
        // menu is ignore_reply_user1, ignore_reply_user2, ignore_reply_user3 and
        // ignore_discussion. A null replyList gives only ignore_discussion.
        for (int i = 0; replyList != null && i < replyList.size() && i < 3; i++) {
            items.add("ignore_reply_user" + (i + 1));
        }
        items.add("ignore_discussion");
    }

    boolean ignoreEntriesAdded;

    @Override
    public int getCount() {
        addIgnoreEntries();
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled row when the list passes one in, and inflates a plain one-line row
            // otherwise.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getLabel(items.get(position)));
        return convertView;
    }

    public String getLabel(String item) {
        // Keys that are not listed fall to the default and show as the raw key.
        switch (item) {
            case "share":
                return activity.getString(R.string.share);
            case "un_follow_user":
                return activity.getString(R.string.feedcard_dialog_unfollow);
            case "un_subscribe_sytaria":
            case "un_subscribe_topic":
            case "un_subscribe_tags":
            case "un_subscribe_trending":
                return activity.getString(R.string.unsubscribe);
            case "ignore_this_post":
            case "ignore_this_blog":
            case "ignore_discussion":
                return activity.getString(R.string.feedcard_dialog_ignore_this_post);
            case "ignore":
                return activity.getString(R.string.feedcard_dialog_ignore_title);
            case "ignore_reply_user1":
            case "ignore_reply_user2":
            case "ignore_reply_user3":
                // under the ignore menu's title ("Ignore"), each replier by name
                return replyList.get(item.charAt(item.length() - 1) - '1').getUserName();
            default:
                return item;
        }
    }
}
