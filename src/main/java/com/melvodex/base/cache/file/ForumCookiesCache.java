/*
 * Cache entry holding a cookie map, with a lookup that returns it from ForumCookieStore only while
 * it is younger than its lifetime.
 */
package com.melvodex.base.cache.file;

import app.cache.ForumCookieStore;

import java.util.HashMap;

public class ForumCookiesCache  extends BaseCacheObject{
	
	public static final long serialVersionUID = -4626996912260323516L;
	
	public HashMap<String, String> cookies;
	
	public static ForumCookiesCache getForumCookiesData(String key){
		if(ForumCookieStore.exists(key)){
            Object obj = ForumCookieStore.get(key);
            if(obj instanceof ForumCookiesCache){
            	ForumCookiesCache cache = (ForumCookiesCache)obj;
            	// Expired entries are removed from the store here, so a later exists() check for
            	// the key fails.
            	if(System.currentTimeMillis() - cache.writeTime >= cache.saveForTime){
                	ForumCookieStore.remove(key);
                	return null;
                }
                return cache;
            }
		}
		return null;
	}

}
