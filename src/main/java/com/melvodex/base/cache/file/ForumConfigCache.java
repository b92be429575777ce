/*
 * Cache entry for a ForumConfig whose constructor sets an 86,400,000 ms lifetime; writeTime stays
 * 0 until the caller sets it.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.config.ForumConfig;

public class ForumConfigCache extends BaseCacheObject{
	
	public ForumConfig forumConfig = null;
	
	public ForumConfigCache(ForumConfig forumConfig){
		this.forumConfig = forumConfig;
		saveForTime = 3600 * 24 * 1000; // save for one day
	}
	
	public static final long serialVersionUID = -259993442539401170L;
}
