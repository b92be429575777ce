/*
 * Read access to the current topic, its forum status, reply and page counts, page size, pending
 * keys, and whether a given post is already held.
 */
package app.post.callback;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public interface Listener {
    Topic getTopic();

    int getReplyCount();

    boolean containsPost(PostData postData);

    int getPageCount();

    ForumStatus getForumStatus();

    ArrayList<String> getPendingKeys();

    int pageSize();

}
