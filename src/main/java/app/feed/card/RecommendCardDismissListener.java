/*
 * Click handler for the recommended-user card. It gathers the user ids of the card's entries and,
 * when there are any, sends one follow request for all of them. It then dismisses the card through
 * FeedConfirmCardBinder.dismissCard without waiting for that request.
 */
package app.feed.card;

import android.view.View;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import app.network.request.ApiResponse;
import app.core.StringUtils;
import app.feed.cards.RecommendPersonHolder;
import app.feed.FollowUserHelper;
import app.endless.AdHelper;

/**
 * Listener that follows the recommended users and dismisses the feed card.
 */
public class RecommendCardDismissListener implements View.OnClickListener {
    public final FeedConfirmCardBinder presenter;
    public final FeedRecommendDataModel model;
    public final RecommendPersonHolder listener;

    public RecommendCardDismissListener(FeedConfirmCardBinder presenter,
        FeedRecommendDataModel model, RecommendPersonHolder listener) {
        this.presenter = presenter;
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The ids come back as one string; an empty string means there is nobody to follow, so no
        // request is sent.
        String needFollowIds = AdHelper.getUserIds(model.getDataList());
        if (!StringUtils.isEmpty(needFollowIds)) {
            new FollowUserHelper(presenter.activity)
                .followRecommendedUsers(needFollowIds, new FollowUserHelper.FollowCallback() {
                    @Override
                    public void onResult(ApiResponse response) {

                    }
                });
        }
        FeedConfirmCardBinder.dismissCard(presenter, model, listener);
    }
}
