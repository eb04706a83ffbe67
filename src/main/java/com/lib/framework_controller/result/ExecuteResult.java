/*
 * Result handed to listeners: an integer code plus a string-keyed map of values.
 */
package com.lib.framework_controller.result;

import java.util.HashMap;

public final class ExecuteResult {
	public int code = 0;
	public HashMap<String, Object> data = new HashMap<String, Object>();
	public ExecuteResult(int code){
		this.code = code;
	}
	
	public final Object get(String key){
		// The null check covers a map already cleared and dropped by finalize.
		return data==null?null:data.get(key); 
	}
	public final Object put(String key, Object value){
		// Null keys or values are ignored and return null; otherwise the previous value for the
		// key is returned.
		if(key!=null && value!=null){
			return data.put(key, value);
		}
		return null;
	}
	
	@Override
	protected final void finalize() throws Throwable {
		if (data!=null) {
			data.clear();
			data = null;
		}
		super.finalize();
	}
}
