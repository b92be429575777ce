/*
 * Turns the search topics for one forum into a ForumGroup section with result code 3, labelled
 * with the search keyword.
 */
package app.feed.forum;

import com.melvodex.postlib.model.Topic;

import app.model.link.ForumGroup;
import app.util.ForumUtils;

import java.util.ArrayList;

import rx.functions.Func1;

public class SectionMapper implements Func1<ArrayList<Topic>, ForumGroup> {
    public final SearchTopicRequest request;

    public SectionMapper(SearchTopicRequest request) {
        this.request = request;
    }

    @Override
    public ForumGroup call(ArrayList<Topic> topics) {
        ForumGroup forumGroup = new ForumGroup();
        forumGroup.resultCode = 3;
        forumGroup.forum = request.forum;
        // Shows at most three topics: a list of 5 yields its first 3 and a list of 2 yields both,
        // and a view_all marker follows whenever the list is not empty.
        forumGroup.getItems().addAll(ForumUtils.isCollectionEmpty(topics) || topics.size() <= 3 ? topics : topics.subList(0, 3));
        if (ForumUtils.isNotEmpty(topics)) {
            forumGroup.getItems().add("view_all");
        }
        forumGroup.label = request.keyword;
        return forumGroup;
    }
}
