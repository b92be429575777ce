/*
 * Carries a page number or cursor, a total count, a more-pages flag, regular and sticky topics,
 * and a title.
 */
package app.forum.data;

import com.melvodex.postlib.model.Topic;

import java.util.List;

//分页加载主题贴列表
public class TopicListPage {
    public int pageNumber;
    public String cursor;
    public int totalCount = 0;
    public List<Topic> topics;
    public boolean hasMore;
    public List<Topic> stickyTopics;
    public String title;
}
