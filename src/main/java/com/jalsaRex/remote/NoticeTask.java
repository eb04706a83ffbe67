/*
 * Background fetch of the current notice. launch passes a fixed request address to the task,
 * runTask parses the text reply into a Notice or null, and onResult turns that into one callback.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.IntStringPair;

/**
 * 获取当前公告
 * GET http://qd.cityhouse.cn/webservice/notice_sec.html?matchrand=a0b92382
 * 回应为文本 (UTF-8, 行尾\n或\r\n):
 *   第一行 "0=<公告id>" 有当前公告; "N=说明" (N不为0) 没有公告
 *   第二行 公告链接, 没有链接时为空行
 *   其余各行 公告内容
 * 有公告时回调 onNoticeReceived, 没有公告或请求失败时回调 onNoticeDismiss, 都在UI线程
 */
public final class NoticeTask extends BackgroundTask
{
	public NoticeListener callback = null;

	@Override
	protected final Object runTask(Object parameter)
	{
		String reply = StringToolkit.stripBom(HttpUtils.fetchText((String)parameter));
		if(reply == null)
			return null;
		// The limit of 3 keeps all body lines in the third element; for example, "0=7\n\nline
		// a\nline b" gives id "7", no link and intro "line a\nline b".
		String[] lines = reply.split("\r?\n", 3);
		IntStringPair state = IntStringPair.parse(lines[0].trim());
		// A first line that does not parse, or has a nonzero key, is treated like a failed
		// request.
		if(state == null || state.key != 0)
			return null;
		Notice notice = new Notice();
		notice.noticeId = state.value;
		if(lines.length > 1 && lines[1].trim().length() != 0)
			notice.noticeLink = lines[1].trim();
		if(lines.length > 2)
			notice.intro = lines[2].trim();
		return notice;
	}

	public final void launch(Context context)
	{
		super.execute(context, "http://qd.cityhouse.cn/webservice/notice_sec.html?matchrand=a0b92382");
	}

	@Override
	protected final void onResult(Object parameter, Object result)
	{
		if(callback == null)
			return;
		if(result == null)
			callback.onNoticeDismiss();
		else
			callback.onNoticeReceived((Notice)result);
	}
}
