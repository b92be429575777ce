/*
 * Binds one row of a card list, either a forum topic or a blog entry, and reports taps on the row
 * through ActionCallback.onCardAction. The theme, image-preview and relative-time settings are
 * read once in the constructor and reused by every bind. Each bind stores the clicked object and
 * the action to report, which the click listener reads at tap time. It then fills in the title,
 * time, name, separator dot, preview image and unread marker. Both binds use bindPreview to load a
 * preview image.
 */
package app.feed.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import app.feed.cards.item.TopicCardItem;
import app.endless.ThemeUtils;
import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.core.StringUtils;

public class TopicCardViewHolder extends RecyclerView.ViewHolder {
   public NewTitleTextView titleView;
   public TextView keyView,nameView,timeView;
   public View unreadView;
   public View bottomDivider;
   public ImageView photoView,pointView;
   public Object clickData;
   public CardActionName clickAction;
   /**
    * Captured at construction, so a settings change reaches only holders created afterwards.
    */
   public boolean isLightTheme,showImagePreview,useRelativeTime;

   public TopicCardViewHolder(View itemView, ActionCallback actionCallback) {
      super(itemView);
      Context context = itemView.getContext();
      titleView = (NewTitleTextView) itemView.findViewById(com.facebook.R.id.title);
      timeView = (TextView) itemView.findViewById(com.facebook.R.id.time);
      pointView = (ImageView) itemView.findViewById(R.id.view_point);
      bottomDivider = itemView.findViewById(R.id.bootom_divider);
      unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
      photoView = (ImageView) itemView.findViewById(R.id.card_photo_layout_photoview_small);
      keyView = (TextView) itemView.findViewById(R.id.tv_key);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      keyView.setVisibility(View.GONE);
      keyView.setTextColor(ColorUtils.getThemeColor(itemView.getContext(), R.color.text_gray_6e, R.color.glay_e8e8e8));
      bottomDivider.setVisibility(View.VISIBLE);
      isLightTheme = DeviceUtils.isLightTheme(itemView.getContext());
      showImagePreview = DeviceUtils.isShowImagePreview(itemView.getContext());
      useRelativeTime = DateUtils.isRelativeTimeEnabled(itemView.getContext());
      pointView.setImageResource(ThemeUtils.pickResByTheme(itemView.getContext(),R.drawable.topic_point,R.drawable.topic_point_dark));
      // Without a callback, no click listener is attached; with one, taps before the first bind
      // are ignored because clickAction is still null.
      if (actionCallback!=null){
         itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (actionCallback!=null&&clickAction!=null){
                  actionCallback.onCardAction(clickAction,clickData,getAdapterPosition());
               }
            }
         });
      }
   }

   public void bindTopic(TopicCardItem item, ForumStatus forumStatus){
      Topic topic = item.topic;
      // A null topic returns before clickData or clickAction is assigned, so the row keeps
      // whatever the previous bind set.
      if (topic == null) return;
      clickData = topic;
      // The item type picks the reported action: 1 is the unread nested item, 4 the subscribed
      // nested item, and 5 the most-recent see-more action. Any other value, such as 2, falls to
      // the trending topic click.
      clickAction = (1 == item.type)? CardActionName.Forum_Feed_Unread_DiscussionCard_NestedItem_Click
              :(4 == item.type) ? CardActionName.Forum_Feed_Subscribe_DiscussionCard_NestedItem_Click
              :(5 == item. type) ?CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction
              :CardActionName.TrendingCard_Topic_NestedItem_Click;

      ColorUtils.setTitleStyle(titleView, topic);
      titleView.applyStyle(topic.isDeleted(), topic.getNewPost());

      // Both are shown first; the separator dot is decided again once the time and name texts are
      // known.
      timeView.setVisibility(View.VISIBLE);
      pointView.setVisibility(View.VISIBLE);
      // The topic's own timestamp wins when nonzero. Otherwise the last reply time is converted
      // and used if it is present and nonzero; with neither, the time is empty. In both cases
      // useRelativeTime chooses between relative and absolute formatting.
      String date = topic.getTimeStamp() != 0 ?
              (useRelativeTime ? ForumUtils.formatRelativeTime(itemView.getContext(), (long) topic.getTimeStamp()) :
              ForumUtils.formatTime(itemView.getContext(), topic.getTimeStamp())) :
              (topic.getLastReplyTime() != null && DateUtils.toTimestamp(topic.getLastReplyTime()) != 0 ?
                      (useRelativeTime ? ForumUtils.formatRelativeTime(itemView.getContext(), (long) DateUtils.toTimestamp(topic.getLastReplyTime())) :
                      ForumUtils.formatTime(itemView.getContext(), DateUtils.toTimestamp(topic.getLastReplyTime()))) : "");
      timeView.setText(date);
      timeView.setTextColor(ContextCompat.getColor(itemView.getContext(), isLightTheme? R.color.text_gray_88 : R.color.text_gray_cc));

      // With a keyword, the row shows it wrapped in hashes (keyword news shows "#news#") along
      // with the forum name. Without one, the name falls back from the author's display or user
      // name to the last poster's display name, then to the last poster's name.
      if (!StringUtils.isEmpty(topic.getKeyword())) {
         keyView.setVisibility(View.VISIBLE);
         keyView.setText("#" + topic.getKeyword() + "#");
         nameView.setText(topic.getMelvodexForumName());
      } else {
         keyView.setVisibility(View.GONE);
         nameView.setText(StringUtils.isNotEmpty(topic.getAuthorDisplayNameOrUserName()) ? topic.getAuthorDisplayNameOrUserName() :
                 (!StringUtils.isEmpty(topic.getLastPosterDisplayName()) ? topic.getLastPosterDisplayName(): topic.getLastPosterName()));
      }

      // The dot separates time from name, so it is shown only when both texts are non-empty.
      if (StringUtils.isNotEmpty(timeView.getText().toString()) && StringUtils.isNotEmpty(nameView.getText().toString())){
         pointView.setVisibility(View.VISIBLE);
      } else {
         pointView.setVisibility(View.GONE);
      }

      if (showImagePreview){
         // A preview bean with either URL is preferred over the topic image URL. The photo is
         // hidden when neither is set or when previews are turned off.
         if (topic.getPreview() != null && (StringUtils.isNotEmpty(topic.getPreview().getOriginUrl()) || StringUtils.isNotEmpty(topic.getPreview().getThumbUrl()))){
            photoView.setVisibility(View.VISIBLE);
            bindPreview(topic.getPreview());
         }else if (StringUtils.isNotEmpty(topic.getTopicImgUrl())) {
            photoView.setVisibility(View.VISIBLE);
            ForumUtils.loadImageSimple(topic.getTopicImgUrl(), photoView, 0);
         } else {
            photoView.setVisibility(View.GONE);
         }
      } else {
         photoView.setVisibility(View.GONE);
      }

      // The unread marker needs a logged-in forum status and a topic with new posts for that
      // forum; a null forumStatus always hides it.
      if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus)) {
         ColorUtils.applyUnreadStyle(itemView.getContext(), unreadView);
         unreadView.setVisibility(View.VISIBLE);
      } else {
         unreadView.setVisibility(View.GONE);
      }
   }

   /**
    * Blogs have no keyword or unread state, so those views are hidden, and the title is set as
    * plain text without the topic styling.
    */
   public void bindBlog(BlogListItem item) {
      clickData = item;
      clickAction = CardActionName.TrendingCard_Blog_NestedItem_Click;
      titleView.setText(item.getBlogTitle());
      // an unparsable timestamp falls back to 0
      String time;
      if (useRelativeTime) {
         try {
            // The string is parsed as an int before widening, so a value outside the int range
            // also takes the fallback.
            time = ForumUtils.formatRelativeTime(itemView.getContext(), (long) Integer.parseInt(item.getTimeStamp()));
         } catch (Exception e) {
            time = ForumUtils.formatRelativeTime(itemView.getContext(), 0L);
         }
      } else {
         try {
            time = ForumUtils.formatTime(itemView.getContext(), Integer.parseInt(item.getTimeStamp()));
         } catch (Exception e) {
            time = ForumUtils.formatTime(itemView.getContext(), 0L);
         }
      }
      timeView.setText(time);
      nameView.setText(item.getUserName());
      keyView.setVisibility(View.GONE);
      unreadView.setVisibility(View.GONE);

      // Unlike for topics, only the time text decides the dot here, and the icon is reset to the
      // theme's point drawable.
      if (!StringUtils.isEmpty(timeView.getText().toString())){
         pointView.setVisibility(View.VISIBLE);
         pointView.setImageResource(ThemeUtils.pickResByTheme(itemView.getContext(),R.drawable.topic_point,R.drawable.topic_point_dark));
      } else {
         pointView.setVisibility(View.GONE);
      }

      if (showImagePreview){
         if (item.getPreviewInfoBean() != null && (StringUtils.isNotEmpty(item.getPreviewInfoBean().getOriginUrl()) || StringUtils.isNotEmpty(item.getPreviewInfoBean().getThumbUrl()))){
            photoView.setVisibility(View.VISIBLE);
            bindPreview(item.getPreviewInfoBean());
         }else if (StringUtils.isNotEmpty(item.getPreviewImage())) {
            photoView.setVisibility(View.VISIBLE);
            ForumUtils.loadImageSimple(item.getPreviewImage(), photoView, 0);
         } else {
            photoView.setVisibility(View.GONE);
         }
      } else {
         photoView.setVisibility(View.GONE);
      }
   }

   /**
    * The thumbnail URL is used unless it is empty, in which case the origin URL is loaded; an
    * empty thumbnail with an origin URL set loads the origin. Both callers first check that one of
    * the two is non-empty.
    */
   public final void bindPreview(TopicPreviewInfoBean previewInfoBean) {
      ForumUtils.loadImageSimple(StringUtils.isEmpty(previewInfoBean .getThumbUrl()) ? previewInfoBean .getOriginUrl() : previewInfoBean .getThumbUrl(), photoView, 0);
   }
}
