/*
 * Describes one Android resource reference as package, group and id, parsed from a dotted name. It
 * is turned back into either the name of the R class to reflect on or a printable dotted form.
 * isDismanted selects the nested R$group class over the top-level R class, and ResourceId toggles
 * it and pack between lookups.
 */
package com.lib.Data;

import android.content.Context;

public class ResInfo {
	final ResourceId owner;
	public String pack;
	public String group;
	public String id;
	public boolean isDismanted;
	
	public ResInfo(ResourceId r) {
		owner = r; 
		pack = group = id = null;
		isDismanted = false;
	}
	
	/**
	 * With pack "com.app" and group "string" this gives "com.app.R$string" when isDismanted is set
	 * and "com.app.R" otherwise; id never becomes part of the class name.
	 */
	public String getResClassName() {
		StringBuffer sb = new StringBuffer();
		if (pack != null && pack.length() != 0) {
			sb.append(pack);
			sb.append(".");
		}
		if (isDismanted) {
			sb.append("R$");
			if (group != null) sb.append(group);
		} else {
			sb.append("R");
		}
		return sb.toString();
	}
	
	// splits a name like "pkg.R.group.id" into package, group and id
	public void resolveFromString(Context context, String name_str) {
		// The fields are reset first, so a reused instance keeps nothing from an earlier parse.
		pack = group = id = null;
		if (name_str == null) return;
		int len = name_str.length();
		String seps = "R.";
		// "R$" is used only when no "R." occurs; if neither occurs, isDismanted stays true and the
		// whole string becomes id with pack and group null.
		if (name_str.indexOf("R.") == -1) {
			seps = "R$";
			isDismanted = true;
		} else {
			isDismanted = false;
		}
		int pos = name_str.indexOf(seps);
		if (pos == -1) {
			id = name_str;
			return;
		}
		
		// A name that starts with the separator, such as "R.string.title", takes its package from
		// the context, or leaves pack null when there is no context.
		if (pos == 0) {
			if (context != null) pack = context.getPackageName();
		} else {
			// pos-1 drops the dot before R: for "com.app.R.string.title" pos is 8, giving pack
			// "com.app", then group "string" (indices 10 to 15) and id "title".
			pack = name_str.substring(0, pos-1);
		}
		pos += 2;
		// A truncated name stops here, leaving group or id null.
		if (pos >= len)
			return;
		int next = name_str.indexOf(".", pos);
		if (next == -1)
			return;
		group = name_str.substring(pos, next);
		next++;
		if (next >= len)	return;
		id = name_str.substring(next);
	}
	
	@Override
	public String toString() {
		// Rebuilds the dotted form, so the example above prints back as "com.app.R.string.title",
		// or as "com.app.R$string.title" when isDismanted is set.
		StringBuffer sb = new StringBuffer();
		if (pack != null && pack.length() != 0) {
			sb.append(pack);
			sb.append(".");
		}
		if (isDismanted) {
			sb.append("R$");
			if (group != null && group.length() != 0) {
				sb.append(group);
				sb.append(".");
			}
		} else {
			sb.append("R.");
			if (group != null && group.length() != 0) {
				sb.append(group);
				sb.append(".");
			}
		}
		if (id != null && id.length() != 0)
			sb.append(id);
		return sb.toString();
	}
	
}
