/*
 * Fills the shared group-card layout with gallery items. Both bind methods set the title, hide the
 * subtitle and forum icon, and hand the item list to bindGroupData with the holder's own
 * forumStatus and groupAdapter.
 */
package app.feed.cards;

import android.view.View;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import java.util.ArrayList;
import java.util.List;

import app.forum.data.FeedItem;

/** Group card of gallery items, filled from a recommendation model or a forum feed item. */
public class GalleryCardHolder extends GroupCardViewHolder {

    public GalleryCardHolder(View v, ForumStatus forumStatus, GroupViewAllListener viewAllListener,
            GroupIconClickListener iconClickListener, ActionCallback callback, CardListener moreActionCallback) {
        super(v, forumStatus, viewAllListener, iconClickListener, callback, moreActionCallback);
    }

    public void bindRecommend(FeedRecommendDataModel model) {
        titleView.setText(model.title);
        subTitleView.setVisibility(View.GONE);
        forumIcon.setVisibility(View.GONE);
        bindGroupData(model.getDataList(), forumStatus, groupAdapter);
    }

    @SuppressWarnings("unchecked")
    public void bindFeedItem(FeedItem item) {
        titleView.setText(item.label);
        subTitleView.setVisibility(View.GONE);
        forumIcon.setVisibility(View.GONE);
        // A List value is copied into a new ArrayList holding the same elements. Any other value,
        // including null, passes null to bindGroupData.
        List<Object> data = item.value instanceof List ? new ArrayList<Object>((List<Object>) item.value) : null;
        bindGroupData(data, forumStatus, groupAdapter);
    }
}
