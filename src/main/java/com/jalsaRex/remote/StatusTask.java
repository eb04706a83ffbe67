/*
 * Fetches the user's status text and copies its figures into a PriceStats supplied by the caller.
 * loadStatus builds the query URL and passes it to execute with the target as a two-element array.
 * runTask downloads the text named by element 0, and onResult parses it into element 1 and then
 * always hands that object to the listener.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.net.NameValuePair;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.IntStringPair;
import com.jalsaRex.Data.PriceStats;

/**
 * 查询用户状态: 各类型照片、小区的数量和四项金额
 * GET http://qd.cityhouse.cn/webservice/userstatus_sec.html?matchrand=a0b92382&uid=<用户名>&pwd=<密码md5>[&city=<城市代码>]
 * 回应为文本, 每行一项 (UTF-8, 行尾\n或\r\n):
 *   第一行 "0=" 表示成功; "N=说明" (N不为0) 表示失败, 此时统计不变
 *   minPrice=<小数> maxPrice=<小数> avgPrice=<小数> totalPrice=<小数> 四项金额, 各占一行
 *   count<类型>=<整数> 该类型的数量, 如 count2=5; 类型: 照片 0待审核 2通过 3未通过, 小区 6待审核 8通过 9未通过, 本月7与上月1上传的照片
 * 无论成功与否, 都在UI线程回调onUserStatus(传入的统计对象)
 */
public final class StatusTask extends BackgroundTask
{
	private StatusListener listener = null;

	@Override
	protected final Object runTask(Object parameter)
	{
		Object[] params = (Object[])parameter;
		return StringToolkit.stripBom(HttpUtils.fetchText(HttpUtils.encodePipe((String)params[0])));
	}

	public final void loadStatus(Context context, String cityCode, PriceStats target, String userName, String pwd)
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://qd.cityhouse.cn/webservice/userstatus_sec.html");
		strBuffer.append("?");
		strBuffer.append("matchrand=a0b92382");
		strBuffer.append(StringToolkit.buildParam("uid", StringToolkit.urlEncode(userName)));
		strBuffer.append(StringToolkit.buildParam("pwd", pwd));
		strBuffer.append(StringToolkit.buildParam("city", cityCode));
		super.execute(context, new Object[]{strBuffer.toString(), target});
	}

	public final void setListener(StatusListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected final void onResult(Object parameter, Object result)
	{
		// The target is updated in place, and only when the first line has key 0; otherwise it
		// keeps its previous values.
		PriceStats stats = (PriceStats)((Object[])parameter)[1];
		// Splitting on \n and then trimming each line handles both \n and \r\n endings; a null
		// text gives no lines and so no state.
		String[] lines = (result == null) ? new String[0] : ((String)result).split("\n");
		IntStringPair state = (lines.length == 0) ? null : IntStringPair.parse(lines[0].trim());
		if(stats != null && state != null && state.key == 0)
		{
			for(int i = 1; i < lines.length; i++)
			{
				NameValuePair pair = NameValuePair.parse(lines[i].trim());
				if(pair == null || pair.value == null)
					continue;
				// Unknown names are ignored, and a value that does not parse as a float keeps the
				// current figure.
				if(pair.name.equals("minPrice"))
					stats.minPrice = StringToolkit.parseFloatOr(pair.value, stats.minPrice);
				else if(pair.name.equals("maxPrice"))
					stats.maxPrice = StringToolkit.parseFloatOr(pair.value, stats.maxPrice);
				else if(pair.name.equals("avgPrice"))
					stats.avgPrice = StringToolkit.parseFloatOr(pair.value, stats.avgPrice);
				else if(pair.name.equals("totalPrice"))
					stats.totalPrice = StringToolkit.parseFloatOr(pair.value, stats.totalPrice);
				else if(pair.name.startsWith("count"))
				{
					// The type follows the "count" prefix, so "count7=12" gives type 7 with count
					// 12. A non-numeric suffix gives -1 and, like anything above 127, is skipped
					// so the byte cast cannot wrap.
					int type = StringToolkit.parseIntOr(pair.name.substring(5), -1);
					if(type >= 0 && type <= Byte.MAX_VALUE)
						stats.setCountOf(Byte.valueOf((byte)type), StringToolkit.parseIntOr(pair.value));
				}
			}
		}
		if(listener != null)
			listener.onUserStatus(stats);
	}
}
