/*
 * A cache object holding a list of CreateForumHelper$CreateForum entries, with a fixed
 * serialVersionUID for Java serialization.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper$CreateForum;
import com.melvodex.base.cache.file.BaseCacheObject;

import java.util.ArrayList;

public class LocalCreateForumCache extends BaseCacheObject {
    public static final long serialVersionUID = -8391408574984392312L;
    public ArrayList<CreateForumHelper$CreateForum> forumList;
}
