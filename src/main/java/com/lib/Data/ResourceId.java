/*
 * Looks up integer resource ids and int arrays by reflecting on generated R classes, using names
 * such as "R.string.title". Each name is parsed into a ResInfo, and up to four class and package
 * combinations are tried in a fixed order until one succeeds. -1 or null marks failure. The
 * one-argument methods resolve names that lack a package through the context stored by setContext.
 */
package com.lib.Data;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceId {
	private Context context = null;
	
	public int getId(Context context, String name_string) {
		if (name_string == null) return -1;
		ResInfo info = new ResInfo(this);
		// An explicit context takes precedence over the stored one.
		if (context != null)
			info.resolveFromString(context, name_string);
		else 
			info.resolveFromString(this.context, name_string);
		int id = getId(info);
		// fall back to the nested R$group class, then to the library package
		if (id == -1) {
			if (!info.isDismanted) {
				info.isDismanted = true;
				id = getId(info);
				info.isDismanted = false;
			}
			if (id == -1) {
				info.pack = "com.fytlib";
				id = getId(info);
				if (id == -1 && !info.isDismanted) {
					info.isDismanted = true;
					id = getId(info);
					info.isDismanted = false;
				}
			}
		}
		return id;
	}
	
	public int getId(ResInfo info) {
		if (info == null) return -1;
        try {
            Class<?> res = Class.forName(info.getResClassName());
            Field []fields = res.getFields();
            // A class with no public fields returns -1 before the id is looked up.
            if(fields == null || fields.length == 0) {
                return -1;
            }

            // A null or unknown id makes getField throw, which is caught and yields -1.
            Field field = res.getField(info.id);
            // For a static field the argument to get is ignored; the value goes through its string
            // form, so a non-integer value also ends in the catch.
            return Integer.parseInt(field.get(field.getName()).toString());

        } catch (Exception e) {
        	e.printStackTrace();
        }

        return -1;
	}
	
	/**
	 * Uses the stored context, which stays null until setContext is called.
	 */
	public int getId(String name_string) {
		if (name_string == null) return -1;
		return getId(context, name_string);
	}
	
	public int []getIntArray(Context context, String name_string) {
		if (name_string == null) return null;
		ResInfo info = new ResInfo(this);
		if (context != null)
			info.resolveFromString(context, name_string);
		else 
			info.resolveFromString(this.context, name_string);
		int id[] = getIntArray(info);
		// Same fallback order as getId, with null in place of -1.
		if (id == null) {
			if (!info.isDismanted) {
				info.isDismanted = true;
				id = getIntArray(info);
				info.isDismanted = false;
			}
			if (id == null) {
				info.pack = "com.fytlib";
				id = getIntArray(info);
				if (id == null && !info.isDismanted) {
					info.isDismanted = true;
					id = getIntArray(info);
					info.isDismanted = false;
				}
			}
		}
		return id;
	}
	
	public int []getIntArray(ResInfo info) {
		if (info == null) return null;
        Field field;
		try {
			field = Class.forName(info.getResClassName()).getField(info.id);
			// A field that is not an int[] throws ClassCastException, which the catch turns into
			// null.
			return (int [])field.get(field.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}
	
	public int []getIntArray(String name_string) {
		if (name_string == null) return null;
		return getIntArray(context, name_string);
	}

	
	public void setContext(Context context) {
		this.context = context;
	}
	
}
