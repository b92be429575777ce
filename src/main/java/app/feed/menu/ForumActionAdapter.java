/*
 * Builds the action list for one Sytaria from login, subscription and new-post state, and shows
 * each action as an icon and a label row. The constructor fixes the list once. getView maps each
 * action key to a string resource and an icon chosen through ColorUtils.getResByTheme.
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
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import app.core.ColorUtils;
import app.endless.ThemeUtils;

import java.util.ArrayList;

public class ForumActionAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Action keys in display order: follow or unfollow, then mardread, then Share. Each appears at
     * most once.
     */
    public ArrayList<String> actions;

    public ForumActionAdapter(Activity activity, Sytaria sytaria, ForumStatus fs) {
        this.activity = activity;
        actions = new ArrayList<>();

        if(fs.isLogin()){
            // "follow" shows only when neither the sytaria flag nor ColorUtils.isSubscribed
            // reports a subscription; either one true gives "unfollow". Logged-out users get
            // neither.
            if(!sytaria.isSubscribe() && !ColorUtils.isSubscribed(fs.getId(), sytaria.getSytariaId())){
                actions.add("follow");
            } else {
                actions.add("unfollow");
            }
        }
        boolean isBB = fs.isBB();

        // "mardread" is added only when fs.isBB() is false and checkNewPost reports new posts for
        // this sytaria.
        if (!isBB && fs.checkNewPost(sytaria.getSytariaId())) {
            actions.add("mardread");
        }

        // Share is always added last, so the list is never empty.
        actions.add("Share");
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the list does not change after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new row inflates the item layout and stores a ViewHolder in its
        // tag, and a reused row reads the holder back.
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = actions.get(position);
        String txt = "";
        int ic = 0;
        // An unmatched key leaves empty text and icon id 0.
        switch (str) {
            case "follow":
                txt = activity.getString(R.string.forumnavigateactivity_menu_subscribe);
                ic = ColorUtils.getResByTheme(activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
                break;
            case "unfollow":
                txt = activity.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
                ic = ColorUtils.getResByTheme(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
                break;
            case "mardread":
                txt = activity.getString(R.string.forumnavigateactivity_dlg_item_markread);
                ic = ColorUtils.getResByTheme(activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
                break;
            case "create_shortcut":
                txt = activity.getString(R.string.forumnavigateactivity_dlg_item_create_shortcut);
                ic = ColorUtils.getResByTheme(activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
                break;
            case "Share":
                txt = activity.getString(R.string.share);
                ic = ColorUtils.getResByTheme(activity, R.drawable.menu_share, R.drawable.menu_share_dark);
                break;

        }

        holder.label.setText(txt);
        holder.icon.setImageResource(ic);

        return convertView;
    }

    public class ViewHolder{
        public ImageView icon;
        public TextView label;
        public ViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            label = (TextView) itemView.findViewById(R.id.item_name);
        }
    }
}
