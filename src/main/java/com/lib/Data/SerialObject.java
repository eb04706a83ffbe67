package com.lib.Data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Wraps a HashMap of named values that can be serialized as long as every stored value is
 * serializable. Null keys and null values are never stored, so get can treat a null lookup result
 * as absent.
 */
public class SerialObject implements Serializable {
	private HashMap map = new HashMap();
	
	public void clear() {
		map.clear();
		// Requests a garbage collection after all entries are dropped.
		System.gc();
	}
	
	public Object get(String key, Object _default) {
		if (key == null) return _default;
		Object o = map.get(key);
		return o != null ? o : _default;
	}
	
	public void put(String key, Object obj) {
		if (key == null || obj == null) return;
		map.remove(key);
		map.put(key, obj);
	}
	
	public Object remove(String key) {
		if (key == null) return null;
		return map.remove(key);
	}
	
}
