/*
 * Takes the share link emitted for one post and passes it, with the fragment's activity, forum
 * status and topic, to the feed helper's share action. Errors and completion are ignored, so a
 * failed link lookup shares nothing.
 */
package app.thread.ui;

import com.melvodex.postlib.model.PostData;

import app.feed.helper.FeedHelper;

import rx.Subscriber;

public class PostDataSubscriber extends Subscriber {

    public final ThreadFragment owner;
    public final PostData post;

    public PostDataSubscriber(ThreadFragment owner, PostData post) {
        super();
        this.owner = owner;
        this.post = post;
    }

    @Override
    public void onNext(Object obj) {
        String shareLink = (String) obj;
        post.getPostId();
        FeedHelper.shareTopic(owner.activity, owner.forumStatus, shareLink, owner.topic, post);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
