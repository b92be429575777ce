/*
 * A plain mutable holder with public fields and no checks; unset fields stay null, zero or false.
 */
package core.base.lib.model;

/**
 * What a tapped link should open. requestType: 16 user, 17 topic/post, 18 forum, 19 blog,
 * 65536 plain web page. loadMode 16 means the forum is followed, 1 that it must be looked up.
 */
public class UrlRequest {
    public String url;
    public String rawUrl;
    public boolean skipCache;
    public int requestType;
    public String forumId;
    public String topicId;
    public String blogId;
    public String userId;
    public int loadMode;
}
