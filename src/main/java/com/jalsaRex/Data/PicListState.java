/*
 * Holds a list view's type, subtype, title and three extra strings; reset sets every field back to
 * zero or null.
 */
package com.jalsaRex.Data;

public final class PicListState {
	public byte type = 0; // 类型
	public byte subType = 0; // 副类型
	public String titleText = null; // 总标题
	public String extra1 = null;
	public String extra2 = null;
	public String extra3 = null;

	public final void reset() {
		type = 0;
		subType = 0;
		titleText = null;
		extra1 = null;
		extra2 = null;
		extra3 = null;
	}
}
