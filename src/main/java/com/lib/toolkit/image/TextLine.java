/*
 * Holds one laid-out line from TextDrawer: its text, advance width and bounds height in pixels.
 */
package com.lib.toolkit.image;

public final class TextLine
{
	public String text = "";
	public int width = 0;
	public int height = 0;
}
