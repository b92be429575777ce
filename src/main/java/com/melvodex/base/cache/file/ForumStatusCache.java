/*
 * Cache entry for a ForumStatus with two lookups: one returns it only within its lifetime, the
 * other returns whatever is stored regardless of age.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.forum.ForumStatus;

import app.cache.ForumCookieStore;

public class ForumStatusCache extends BaseCacheObject{
	
	public static final long serialVersionUID = 4284415670291730826L;
	
	public ForumStatus forumStatus;
	
	public static ForumStatusCache getForumStatusData(String key){
		if(ForumCookieStore.exists(key)){
            Object obj = ForumCookieStore.get(key);
            if(obj instanceof ForumStatusCache){
            	ForumStatusCache cache = (ForumStatusCache)obj;
            	// An expired entry stays in the store, so getForumStatusDataIgnoreCacheTime can
            	// still return it.
            	if(System.currentTimeMillis() - cache.writeTime < cache.saveForTime){
                	return cache;
                }
            }
		}
		return null;
	}
	
	public static ForumStatusCache getForumStatusDataIgnoreCacheTime(String key){
		if(ForumCookieStore.exists(key)){
            Object obj = ForumCookieStore.get(key);
            if(obj instanceof ForumStatusCache){
                return (ForumStatusCache)obj;
            }
		}
		return null;
	}
}
