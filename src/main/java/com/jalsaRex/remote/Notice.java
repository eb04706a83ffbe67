/*
 * Filled by NoticeTask; intro stays empty when the reply has no body lines.
 */
package com.jalsaRex.remote;

/**
 * 公告
 */
public final class Notice
{
	public String noticeId = null;
	public String intro = "";
	/** 公告链接, 没有时为null */
	public String noticeLink = null;
}
