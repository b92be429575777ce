/*
 * Holds the row views of the notification list and the shared state that row click listeners
 * reach. The view holder looks up each row view once and themes the two point icons. It forwards
 * both a tap and a long press to an ActionCallback, together with the row's NotificationData and
 * adapter position. The outer class carries the activity used to open screens, a link to the
 * NotificationAdapter that NotificationItemClickListener refreshes, and a text formatter.
 */
package app.notification.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.base.BaseActivity;
import app.core.ColorUtils;
import app.feed.cards.ActionCallback;

public class NotificationAdapter2 {

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ImageView forumIcon;
        public TextView titleView;
        public TextView timeView;
        public ImageView pointIcon;
        public TextView forumNameView;
        public ImageView mutePointIcon;
        public ImageView muteIcon;
        public View unreadIcon;
        public RelativeLayout userInfoLayout;
        public LinearLayout displayItemLayout;
        public ImageView userIcon1;
        public ImageView userIcon2;
        public ImageView userIcon3;
        public ImageView userIcon4;
        public ImageView userIcon5;
        public ImageView userIcon6;
        public TextView userCountView;
        /**
         * Read when a tap happens, not when the listeners are set up, so a callback gets whatever
         * row data is stored here at that moment; until it is set it is null.
         */
        public NotificationData notificationData;

        public NotificationViewHolder(View itemView, ActionCallback callback) {
            super(itemView);
            forumIcon = itemView.findViewById(R.id.notificationsubscription_forumicon);
            titleView = itemView.findViewById(R.id.notificationsubscription_title);
            timeView = itemView.findViewById(R.id.notificationsubscription_time);
            pointIcon = itemView.findViewById(R.id.notificationsubscription_point);
            forumNameView = itemView.findViewById(R.id.notificationsubscription_forumname);
            mutePointIcon = itemView.findViewById(R.id.notificationsubscription_mutepoint);
            muteIcon = itemView.findViewById(R.id.notificationsubscription_muteicon);
            unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
            userInfoLayout = itemView.findViewById(R.id.notificationsubscription_userinfo);
            displayItemLayout = itemView.findViewById(R.id.notificationsubscription_displayitemlayout);
            userIcon1 = itemView.findViewById(R.id.user_icon1);
            userIcon2 = itemView.findViewById(R.id.user_icon2);
            userIcon3 = itemView.findViewById(R.id.user_icon3);
            userIcon4 = itemView.findViewById(R.id.user_icon4);
            userIcon5 = itemView.findViewById(R.id.user_icon5);
            userIcon6 = itemView.findViewById(R.id.user_icon6);
            userCountView = itemView.findViewById(R.id.user_number);
            // Both point icons get the same drawable, which getThemedDrawable picks from the
            // topic_point and topic_point_dark resources.
            pointIcon.setImageDrawable(ColorUtils.getThemedDrawable(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
            mutePointIcon.setImageDrawable(ColorUtils.getThemedDrawable(itemView.getContext(), R.drawable.topic_point, R.drawable.topic_point_dark));
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getAdapterPosition is looked up at press time, so it follows moves in the
                    // list; RecyclerView gives NO_POSITION when the row is no longer part of the
                    // data.
                    callback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_LongClick, notificationData, getAdapterPosition());
                    // Returning true consumes the long press, so releasing it does not also
                    // fire the click listener below.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onCardAction(CardActionName.TrendingCard_ForumFeed_Notification_Item_Click, notificationData, getAdapterPosition());
                }
            });
        }
    }

    /**
     * The activity that ForumProfileClickListener and NotificationItemClickListener use to start
     * screens and dialogs.
     */
    public BaseActivity context;



    /**
     * May be null; NotificationItemClickListener checks it before asking for a redraw.
     */
    public NotificationAdapter adapter;

    public NotificationAdapter2(BaseActivity context) {
        super();
        this.context = context;
        boolean isSlidingMenu = context instanceof SlidingMenuActivity;
    }

    /**
     * Passes the string to ColorUtils.applySpan with a color that getThemedColor chooses between
     * text_black_3b and text_white, and returns the result as a plain String.
     */
    public final String formatText(String str) {
        return ColorUtils.applySpan(context, str, ColorUtils.getThemedColor(context, R.color.text_black_3b, R.color.text_white), true).toString();
    }
}
