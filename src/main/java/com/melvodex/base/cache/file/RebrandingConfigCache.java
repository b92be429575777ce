/*
 * Cache entry for a RebrandingConfig whose constructor sets a lifetime of 604,800,000 ms;
 * writeTime stays 0 until the caller sets it.
 */
package com.melvodex.base.cache.file;

import com.melvodex.base.forum.RebrandingConfig;

public class RebrandingConfigCache extends BaseCacheObject{
	
	public RebrandingConfig rebrandingConfig = null;
	
	public RebrandingConfigCache(RebrandingConfig rebrandingConfig){
		this.rebrandingConfig = rebrandingConfig;
		saveForTime = 3600 * 24 * 7 * 1000; // save for one week
	}
	
	public static final long serialVersionUID = 916363806930857409L;
}
