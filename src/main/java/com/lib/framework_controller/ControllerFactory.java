/*
 * Hands out one controller per class: the first request for a class passes its fully qualified
 * name to the subclass's createController and caches the result, and later requests for that class
 * return the cached instance.
 */
package com.lib.framework_controller;

import com.lib.framework_controller.controller.Controller;

import java.util.HashMap;

public abstract class ControllerFactory {
	
	private HashMap<String, Controller> cache = new HashMap<String, Controller>();
	
	protected abstract Controller createController(String key);

	@SuppressWarnings("unchecked")
	public final <T extends Controller> T getController(Class<T> clazz){
		Controller ctrl = null;
		if(clazz != null){
			String key = clazz.getName();
			ctrl = cache.get(key);
			if(ctrl==null){
				try {
					// If createController throws, the exception is printed, nothing is cached, and
					// the caller gets null.
					ctrl = createController(key);
					cache.put(key, ctrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return (T) ctrl;
	}
	
}
