/*
 * Rx step that drops from a topic every post whose id has a non-null entry in the fragment's
 * postsById map, then emits that same topic.
 */
package app.thread.ui;

import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class HiddenPostFilter implements Func1 {

    public final ThreadFragment owner;

    public HiddenPostFilter(ThreadFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object obj) {
        Topic topic = (Topic) obj;
        ArrayList<PostData> filteredPosts = new ArrayList<>();
        for (PostData post: topic.getPostDatas()) {
            boolean hidePost = (owner.postsById.get(post.getPostId()) != null);
            if (!hidePost) {
                filteredPosts.add(post);
            }
        }
        // The topic's own list is emptied and refilled rather than replaced, so any code holding
        // that list sees the filtered posts.
        topic.getPostDatas().clear();
        topic.getPostDatas().addAll(filteredPosts);
        return Observable.just(topic);
    }
}
