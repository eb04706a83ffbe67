/*
 * Registers a user with one city's housing-data service. regist stores the listener and condition,
 * appends the condition's query string to the registration URL and runs the task. runTask fetches
 * and trims the reply. onResult parses a reply of the form code=message and passes the stored
 * condition to onRegistSuccess when the code is 0, or the code and message to onRegistFailed
 * otherwise.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.conditions.RegistCondition;

public final class RegistTask extends BackgroundTask {
	private RegistListener listener = null;
	private RegistCondition condition = null;
	
	protected final Object runTask(Object param) {
		String url = (String)param;
		String result = HttpUtils.fetchTextWithTimeout(url, 15 * 1000);
		result = StringToolkit.stripBom(result);
		return result != null ? result.trim() : result;
	}

	public final void regist(Context ctx, RegistCondition cond, 
			String cityCode, RegistListener l){
		if(cond == null || cityCode == null)
			return;		
		
		listener = l;
		condition = null;
		condition = cond;
		
		System.gc();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://" + cityCode);
		buffer.append(".housing-data.example/webservice/muserreg_sec.html");
		buffer.append("?");
		buffer.append("matchrand=MATCHRAND_PLACEHOLDER");
		// A leading "?" is dropped and an "&" is added unless one already leads, so "?a=1" and
		// "&a=1" both end up as "&a=1".
		String param = cond.toString();
		if(param.length() != 0){
			if(param.indexOf("?") == 0)
				param = param.substring(1);
			if(param.indexOf("&") != 0)
				buffer.append("&");
			buffer.append(param);
		}
		execute(ctx, buffer.toString());
	}
	
	protected final void onResult(Object param, Object result) {
		String s = (String)result;
		if(s != null && s.length() != 0){
			// A first character that is not a digit is dropped, so "X0=ok" is parsed as "0=ok".
			char c = s.charAt(0);
			if(c < '0' || c > '9')
				s = s.substring(1);
			if(s != null && s.length() != 0){
				
			}
			int resultCode;
			String msg;
			try{
				int place = s.indexOf("=");
				resultCode = Integer.parseInt(s.substring(0, place));
				msg = s.substring(place + 1);
			}
			catch(Exception e){
				e.printStackTrace();
				resultCode = -2;
				msg = "服务器回应错误，注册失败!";
			}
			
			if(listener != null){
				if(resultCode == 0){
					listener.onRegistSuccess(condition);					
				}
				else{
					listener.onRegistFailed(resultCode, msg);
				}
			}
		}
		else{
			// An empty or null reply is reported as failure -2.
			listener.onRegistFailed(-2, "网络发生错误，注册失败!");
		}
	}

}
