/*
 * Sends general user feedback to a fixed host as seven query fields and reports the outcome.
 * sendSystemFeedback fills a String array in the order the runTask Javadoc lists and always leaves
 * contact null. runTask fetches the URL, parses the reply into a NameValuePair and logs the URL
 * without the password. onResult treats a name that parses to 0 as success.
 */
package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.net.NameValuePair;
import com.lib.toolkit.StringToolkit;

public final class SystemFeedbackTask extends BackgroundTask
{
	private SystemFeedbackListener listener = null;
	public SystemFeedbackTask(){
		
	}

	/**
	 * 0				uid--用户名；
	 * 1				pwd--密码；
	 * 2				remark--内容；
	 * 3				client;
	 * 4				versionname;
	 * 5				version;
	 * 6				contact--联系方式。
	 * @param parameter
	 */
	@Override
	protected final Object runTask(Object parameter) 
	{
		String[] params = (String[])parameter;
		StringBuffer strBuffer = new StringBuffer("http://qd.cityhouse.cn/webservice/clientfeedback_sec.html?matchrand=a0b92382");
		// uid, remark, client and contact are URL-encoded; pwd, versionname and version go in as
		// given.
		strBuffer.append(StringToolkit.buildParam("uid",StringToolkit.urlEncode(params[0])));
		strBuffer.append(StringToolkit.buildParam("pwd",params[1]));
		strBuffer.append(StringToolkit.buildParam("remark",StringToolkit.urlEncode(params[2])));
		strBuffer.append(StringToolkit.buildParam("client",StringToolkit.urlEncode(params[3])));
		strBuffer.append(StringToolkit.buildParam("versionname",params[4]));
		strBuffer.append(StringToolkit.buildParam("version",params[5]));
		strBuffer.append(StringToolkit.buildParam("contact",StringToolkit.urlEncode(params[6])));
		String result =  HttpUtils.fetchText(strBuffer.toString());
		// The parsed pair is returned whatever the reply held; onResult treats a null pair as a
		// connection failure.
		NameValuePair namePair = NameValuePair.parse(result);
		// the password is kept out of the log
		String logUrl = strBuffer.toString().replace(StringToolkit.buildParam("pwd",params[1]), "");
		
		if(result != null && result.length() != 0)
			DebugLog.logForObject(this, "send system feedback: "+
					logUrl+
					"\n"+
					"result: "+result);
			else
				DebugLog.logForObject(this, "send system feedback: "+
						logUrl+
						"\n"+
						"result: null");
		return namePair;
	}

	public final void setListener(SystemFeedbackListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object parameter, Object result)
	{
		if(listener != null)
		{
			NameValuePair nameValPair = (NameValuePair)result;
			
			if(result != null)
			{
				// The name is parsed as an int code: 0 is success, and any other value is passed
				// on with the server's message.
				int flag = StringToolkit.parseIntOr(nameValPair.name, new int[0]);
				
				if(flag == 0)
					listener.onFeedbackSuccess();
				else
					listener.onFeedbackFailure(flag, nameValPair.value);
			}
			else
				listener.onFeedbackFailure(-99, "无法连接到服务器，请检查您的网络连接。");
		}
	}
	
	/**
	 * @param uid		uid--用户名；
	 * @param pwd	pwd--密码；
	 * @param remark	remark--内容；
	 * @param client	client
	 * @param versionname versionname
	 * @param version	version
	 * contact--联系方式。不填
	 */
	public final void sendSystemFeedback(String uid, String pwd, String remark, String client, String versionname, String version)
	{
		String[] params = new String[7];
		params[0] = uid;
		params[1] = pwd;
		params[2] = remark;
		params[3] = client;
		params[4] = versionname;
		params[5] = version;
		params[6] = null;
		// No context is passed; slot 6, contact, is always null.
		super.execute(null, params);
	}
}
