/*
 * Common fields of cache entries; lookups treat an entry as fresh while currentTimeMillis() -
 * writeTime is below saveForTime.
 */
package com.melvodex.base.cache.file;

import java.io.Serializable;

public class BaseCacheObject implements Serializable{
	
	public long writeTime;//写入的时间
	public long saveForTime;//保存的时间
	public String fileName;
	public boolean isForever;
	
	public static final long serialVersionUID = 3787663942776095791L;
}
