/*
 * Plain holder for one record's name, URL, description and sort order.
 */
package com.jalsaRex.Data;

/**
 * 一条记录
 */
public final class Record {
	public String name = null;
	public String url = null;
	public String description = null;
	public int order = 0;
}
