/*
 * A single-method contract; implementers decide where the returned ForumStatus comes from.
 */
package app.constants;

import com.melvodex.base.forum.ForumStatus;

/**
 * Something that works on one forum and can report that forum's status.
 */
public interface Engine {
    ForumStatus getForumStatus();
}
