/*
 * Carries a named event with a map of values. Typed getters read from that map through
 * ForumMapParser with fixed defaults. The getters replace a null name or map on first read, so
 * callers get a non-null name and map.
 */
package app.core;

import java.util.HashMap;

public class ForumEvent {

	public HashMap<String, Object> data = new HashMap<>();
	public String value = "";

	public ForumEvent(String value) {
		this.value = value;
	}

	public String getValue() {
		if (value == null) {
			value = "";
		}
		return value;
	}

	/** The event name, under the names some callers use. */
	public String getEventName() {
		return getValue();
	}

	public String getName() {
		return getValue();
	}

	public Integer getInt(String key) {
		return getInteger(key);
	}

	/** The event's data map, under the name some callers use. */
	public HashMap<String, Object> getParams() {
		return getData();
	}

	public HashMap<String, Object> getData() {
		if (data == null) {
			data = new HashMap<>();
		}
		return data;
	}

	/**
	 * Returns null both for a missing key and for a key mapped to null.
	 */
	public Object getObject(String key){
		if (getData().containsKey(key)){
			return getData().get(key);
		}else return  null;
	}
	
	public String getString(String key){
		return  new ForumMapParser(getData()).getString(key,"");
	}
	
	public Boolean getBoolean(String key){
		return  new ForumMapParser(getData()).getBoolean(key,ForumMapParser.DEFAULT_BOOLEAN);
	}
	
	public Integer getInteger(String key){
		return  new ForumMapParser(getData()).getInt(key,ForumMapParser.DEFAULT_INTEGER);
	}
	
	
}
