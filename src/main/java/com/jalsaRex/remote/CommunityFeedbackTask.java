/*
 * Sends feedback about a community to a web service and reports the outcome keyed by the
 * community's code. sendCommunityFeedback packs an eight-slot Object array, and runTask reads it
 * by index to build the URL, fetches the reply and parses it into a NameValuePair. onResult reads
 * the same array again to recover the CollectionItem, so the code and name passed to the listener
 * come from the request, not from the reply.
 */
package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.net.NameValuePair;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.CollectionItem;

public final class CommunityFeedbackTask extends BackgroundTask
{
	private CommunityFeedbackListener listener = null;
	
	@Override
	protected final Object runTask(Object paraObject) 
	{
		Object[] params = (Object[])paraObject;
		CollectionItem item = (CollectionItem)params[0];
		String cCode = (String)params[1];
		String re_city = (String)params[2];
		String re_province = (String)params[3];
		String uid = (String)params[4];
		String pwd = (String)params[5];
		String remark = (String)params[6];
		String contact = (String)params[7];
		StringBuffer strbuffer =  new StringBuffer();
		StringBuffer strbuffer1 = new StringBuffer();
		strbuffer.append("http://");
		// A null or empty city code uses the fixed code qd for the host and also turns on the
		// location fields below.
		if (cCode == null || cCode.length() == 0) {
			strbuffer.append("qd");
		}else {
			strbuffer.append(cCode);
		}
		
		strbuffer.append(".cityhouse.cn/webservice/hafeedback_sec.html?matchrand=a0b92382");
		
		
		// The query is built in a second buffer and appended to the base URL at the end.
		strbuffer1.append(StringToolkit.buildParam("uid",StringToolkit.urlEncode(uid)));
		strbuffer1.append(StringToolkit.buildParam("pwd",pwd));
		// ha_code and ha_name are sent only when an item is given; the id goes unencoded, the name
		// URL-encoded.
		if(item !=null)
		{
	    strbuffer1.append(StringToolkit.buildParam("ha_code",item.id));
		strbuffer1.append(StringToolkit.buildParam("ha_name",StringToolkit.urlEncode(item.name)));
		}
		 strbuffer1.append(StringToolkit.buildParam("remark",StringToolkit.urlEncode(remark)));
		 
		// without a city code the location fields are sent as well
		if (cCode == null || cCode.length() == 0) {
			strbuffer1.append("&op_flag=1");
			strbuffer1.append(StringToolkit.buildParam("re_province",StringToolkit.urlEncode(re_province)));
			    strbuffer1.append(StringToolkit.buildParam("re_city",StringToolkit.urlEncode(re_city)));
			// District and street come from the item, so they are sent only when one is present.
			if (item !=null) {
				strbuffer1.append(StringToolkit.buildParam("re_district",StringToolkit.urlEncode(item.district)));
				strbuffer1.append(StringToolkit.buildParam("re_street",StringToolkit.urlEncode(item.street)));
			}
			
		}
		
		// Slot 7 is always null when the task is started by sendCommunityFeedback.
		strbuffer1.append(StringToolkit.buildParam("contact",StringToolkit.urlEncode(contact)));
		strbuffer.append(strbuffer1.toString());
		// The URL is fetched as built, without passing through encodePipe.
		String result = HttpUtils.fetchText(strbuffer.toString());
		// the password is kept out of the log
		String logUrl = strbuffer.toString().replace(StringToolkit.buildParam("pwd",pwd), "");
		if(result != null)
			DebugLog.logForObject(this, "send community feedback: "+
					logUrl+
					" \n"+
					"result: "+result);
		else
			DebugLog.logForObject(this, "send community feedback: "+
					logUrl+
					"\n"+
					"result: null");
		// A null or empty reply returns null, which onResult reports as code -99.
		if(result == null || result.length() == 0)
			return null;
		else
			return NameValuePair.parse(result);
		
	}

	public final void sendCommunityFeedback(CollectionItem item, String cityCode,String strCity,String strProvince,String uid,String pwd,String remark)
	{		
		// No context is passed; slots are 0 item, 1 city code, 2 city, 3 province, 4 uid, 5 pwd, 6
		// remark, 7 contact.
		super.execute(null, new Object[]{item,cityCode,strCity,strProvince,uid,pwd,remark, null});
	}
	
	public final void setListener(CommunityFeedbackListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object paraObject, Object result)
	{
		if(listener != null)
		{
			Object[] params = (Object[])paraObject;
			CollectionItem item = (CollectionItem)params[0];
			
			if(result != null)
			{	
				NameValuePair nameValPair = (NameValuePair)result;
				
				// Only the exact name "0" counts as success; without an item the listener gets two
				// empty strings.
				if(nameValPair.name.equals("0"))
				{
					if(item != null)
						listener.onCommunityFeedbackSuccess(item.id, item.name);
					else
						listener.onCommunityFeedbackSuccess("","");
				}
				else
				{
					// Any other name is parsed as the failure code, and the server's value is
					// passed on as the message.
					int flag = StringToolkit.parseIntOr(nameValPair.name, new int[0]);
					if(item != null)
						listener.onCommunityFeedbackFailure(item.id, flag, nameValPair.value);
					else
						listener.onCommunityFeedbackFailure(null, flag, nameValPair.value);
				}
			}
			else
			{
				// -99 is a local code for no reply; the message asks the user to check the network
				// connection.
				listener.onCommunityFeedbackFailure(item != null ? item.id : null, -99, "无法连接到服务器或无法解析该小区所在城市信息，请检查您的网络连接。");
			}
		}
	}
}
