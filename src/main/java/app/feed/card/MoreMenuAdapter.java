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

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getLabel(items.get(position)));
        return convertView;
    }

    public String getLabel(String item) {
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
                return activity.getString(R.string.feedcard_dialog_ignore_this_post);
            default:
                return item;
        }
    }
}
