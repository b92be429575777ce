/*
 * Cache entry wrapping a FunctionConfig, with a lookup that returns it only while it is younger
 * than its lifetime.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.config.FunctionConfig;

import app.cache.ForumCookieStore;

public class FunctionConfigCache extends BaseCacheObject{
	
	public FunctionConfig functionConfig;
	
	public static FunctionConfigCache getFunctionConfigCache(String key){
		if(ForumCookieStore.exists(key)){
            Object obj = ForumCookieStore.get(key);
            if(obj instanceof FunctionConfigCache){
            	FunctionConfigCache cache = (FunctionConfigCache)obj;
            	// With saveForTime left at 0, this check fails for any past writeTime, so such an
            	// entry is not returned.
            	if(System.currentTimeMillis() - cache.writeTime < cache.saveForTime){
                	return cache;
                }
            }
		}
		return null;
	}
	
	public static final long serialVersionUID = -2816490978442634289L;
}
