package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.IntStringPair;

import java.net.URLEncoder;

/**
 * Logs a user in by a GET with uid, password and optional city and version, waits at most 15
 * seconds, and parses the reply into an IntStringPair. login packs the strings into an array, and
 * runTask builds the URL from it and logs it with the password masked. onResult maps key 0 to a
 * successful result, key 3042 to an unsuccessful result that still carries the pair, and any other
 * key to a failure.
 */
public class LoginTask extends BackgroundTask {

	private LoginListener listener = null;

	@Override
	protected final Object runTask(Object parameter) {
		String[] param = (String[])parameter;
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append("http://");
		strbuffer.append("qd");
		strbuffer.append(".cityhouse.cn/webservice/muserlogin_sec.html");
		strbuffer.append("?");
		strbuffer.append("matchrand=a0b92382");
		try {
			// Both uid and password are URL-encoded here; the city uses URLEncoder's
			// platform-default encoding and the version goes in unencoded.
			strbuffer.append("&uid="+StringToolkit.urlEncode(param[2]));
			strbuffer.append("&pwd="+StringToolkit.urlEncode(param[3]));
			// City and version are added only when non-null and non-empty.
			if(param[0] != null && param[0].length() != 0)
				strbuffer.append("&city="+URLEncoder.encode(param[0]));
			if(param[1] != null && param[1].length() != 0)
				strbuffer.append("&version="+param[1]);
			strbuffer.append("&versionname=android");
		} catch (Exception e) {
			// An exception while building is only printed; the URL is still sent with whatever was
			// appended.
			e.printStackTrace();
		}
		
		 
			// The timeout is 15*1000 milliseconds, 15 seconds.
			String responce = StringToolkit.stripBom(HttpUtils.fetchTextWithTimeout(HttpUtils.encodePipe(strbuffer.toString()), 15*1000));
		IntStringPair infoPair = IntStringPair.parse(responce);
        // the password is kept out of the log
        DebugLog.logForClass(LoginTask.class, "login: \n"+strbuffer.toString().replace("&pwd="+StringToolkit.urlEncode(param[3]), "&pwd=***"));
        DebugLog.logForClass(LoginTask.class, "login result: \n"+responce);
		
		return infoPair;
	}
	
	public final void setListener(LoginListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected final void onResult(Object parameter, Object result)
	{
		IntStringPair infoPair = (IntStringPair)result;
		if(listener != null)
		{
			// A null pair means no usable reply, and the listener gets -1 with a message asking
			// the user to check the network.
			if(infoPair == null)
				listener.onLoginFailure(-1, "请检查网络连接！");
			else
			{
				switch(infoPair.key)
				{
				case 0:
					listener.onLoginResult(true, infoPair);
					break;
				// 3042 goes to onLoginResult with false rather than to onLoginFailure, so the
				// listener receives the whole pair.
				case 3042:
					listener.onLoginResult(false, infoPair);
					break;
				default:
					listener.onLoginFailure(infoPair.key, infoPair.value);
					break;
				}
			}
		}
	}
	
	public final void login(String city,String verison,String user,String pwd,String cityCode)
	{
		String[] strParam = new String[6];
		strParam[0] = city;
		strParam[1] = verison;
		strParam[2] = user;
		strParam[3] = pwd;
		strParam[4] = cityCode;
		// context is the superclass's field; slots 0 to 3 must stay city, version, user, password
		// for runTask.
		super.execute(context, strParam);
	}
}
