/*
 * Reuses RecommendCardMoreListener unchanged under a separate type for forum feeds. The presenter,
 * model and holder all go straight to the parent constructor.
 */
package app.feed.card;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;

import app.feed.cards.RecommendPersonHolder;

/** More-action of the recommended users card inside a forum feed: the same dismiss dialog. */
public class ForumRecommendMoreListener extends RecommendCardMoreListener {

    public ForumRecommendMoreListener(FeedConfirmCardBinder presenter, FeedRecommendDataModel model,
            RecommendPersonHolder listener) {
        super(presenter, model, listener);
    }
}
