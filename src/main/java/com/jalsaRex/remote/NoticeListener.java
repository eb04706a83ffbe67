/*
 * NoticeTask calls one of the two methods per fetch when a callback is set.
 */
package com.jalsaRex.remote;

public interface NoticeListener
{
	public void onNoticeDismiss();
	public void onNoticeReceived(Notice notice);
}
