/*
 * Rx mapping step that returns an observable for each topic. A topic that arrives with no posts is
 * replaced by a fresh fetch of the ten-post block around the fragment's last post offset. Any
 * other topic is passed on unchanged.
 */
package app.thread.ui;

import com.melvodex.postlib.model.Topic;

import app.util.ForumUtils;

import rx.Observable;
import rx.functions.Func1;

public class EmptyTopicLoader implements Func1 {

    public final ThreadFragment owner;

    public EmptyTopicLoader(ThreadFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object obj) {
        Topic topic = (Topic) obj;
        Observable observable;
        if (ForumUtils.isCollectionEmpty(topic.getPostDatas())) {
            // For example, lastPostOffset = 23 gives 20 to 29, while 29 gives 20 to 39, because 29 +
            // 1 starts the next block of ten.
            int startNum = owner.lastPostOffset / 10 * 10;
            int endNum = (owner.lastPostOffset + 1) / 10 * 10 + 10 - 1;
            observable = owner.fetchTopicPage(startNum, endNum, false);
        } else {
            observable = Observable.just(topic);
        }
        return observable;
    }
}
