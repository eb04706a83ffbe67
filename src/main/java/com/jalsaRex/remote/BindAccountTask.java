/*
 * Sends a user id, password and phone number to a bind-account web service on a background task
 * and reports the outcome to a listener. bindAccount packs the four strings into an array, runTask
 * builds the GET URL from it and parses the reply into an IntStringPair, and onResult maps that
 * pair onto the listener. Key 0 is success, any other key is a failure carrying the server's
 * message, and a null pair becomes code -1.
 */
package com.jalsaRex.remote;

import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.IntStringPair;

public final class BindAccountTask extends BackgroundTask
{
	private BindAccountListener	listener = null;
	
	public BindAccountTask(){
		
	}
	@Override
	protected final Object runTask(Object parameter) 
	{
		String[] _para = (String[])parameter;
		StringBuffer strBuffer = new StringBuffer();
		// The city code is the first label of the host name, so it decides which server is called.
		strBuffer.append("http://"+_para[0]);
		strBuffer.append(".cityhouse.cn/webservice/bindaccount_sec.html");
		strBuffer.append("?");
		strBuffer.append("matchrand=a0b92382");
		// Only the uid is URL-encoded; pwd and phone are appended exactly as given.
		String _strParam = StringToolkit.buildParam("uid",StringToolkit.urlEncode(_para[1]));
		if(_strParam.length() != 0){
			strBuffer.append(_strParam);
		}
		strBuffer.append(StringToolkit.buildParam("pwd",_para[2]));
		strBuffer.append(StringToolkit.buildParam("phone",_para[3]));
		String url = HttpUtils.encodePipe(strBuffer.toString());
		// The reply has its leading byte-order mark stripped before it is parsed into a key/value
		// pair.
		return IntStringPair.parse(StringToolkit.stripBom(HttpUtils.fetchText(url)));
	}

	public final void setListener(BindAccountListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object parameter, Object result)
	{
		IntStringPair pair = (IntStringPair)result;
		if(listener != null)
		{
			// Code -1 marks a request that produced no parsed pair.
			if(pair == null)
				listener.onBindFailure(-1, "net error!");
			else
			{
				if(pair.key == 0)
					listener.onBindSuccess();
				else
					listener.onBindFailure(pair.key, pair.value);
			}
		}
	}

	public final void bindAccount(String cityCode, String uid, String pwd, String phone)
	{
		
		String[] _strArgv = new String[4];
		_strArgv[0] = cityCode;
		_strArgv[1] = uid;
		_strArgv[2] = pwd;
		_strArgv[3] = phone;
		
		// context is the superclass's field, not a parameter; the array order must match the
		// indexes runTask reads: 0 city code, 1 uid, 2 pwd, 3 phone.
		super.execute(context, _strArgv);
	}
}
