/*
 * Submits a new community to the housing-data web service and reports the outcome to an
 * AddCommunityListener. addCommunity builds the query URL from an AddCommunityRequest, logs it
 * with the password masked, and executes the task with the encoded URL and the community name.
 * runTask fetches the reply off the caller's path and reduces it to a code, message and name.
 * onResult receives that array and calls success for code 0 and failure otherwise. A listener not
 * set before onResult runs gets no callback.
 */
package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.net.NameValuePair;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.AddCommunityRequest;

import java.net.URLEncoder;

public final class AddCommunityTask extends BackgroundTask {
	private AddCommunityListener listener = null;
	/**
	 * param is the two-element array built by addCommunity: the encoded URL and the community
	 * name, which may be null. Only the first three slots of the returned array are filled, and a
	 * null return means the fetch or parse threw, for example on the ten-second timeout.
	 */
	protected final Object runTask(Object param) {
		String[] result = null;		
		try{
			String[] s = (String[])param;
			String reply = HttpUtils.fetchTextWithTimeout(
					s[0], 10 * 1000);
			reply = StringToolkit.stripBom(reply);
			NameValuePair pair = NameValuePair.parse(reply);
			result = new String[4];
			// An unparsable reply is turned into code "1" with a network-error message, so
			// onResult reports a failure instead of getting null.
			if(pair == null){
				result[0] = "1";
				result[1] = "网络错误,添加小区失败";
				result[2] = s[1];
			}
			else{
				result[0] = pair.name;
				result[1] =  pair.value;
				result[2] = s[1];
			}			
			DebugLog.logForObject(this, "add comminuty result: \n" + result);			
		}
		catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public final void addCommunity(AddCommunityRequest r){
		StringBuffer buffer = new StringBuffer();
		try{
			buffer.append("http://");
			// In opFlag mode the host is always the qd subdomain, otherwise the request's city
			// code picks it.
			if (r.opFlag)
				buffer.append("qd");
			else
				buffer.append(r.city);
			buffer.append(".housing-data.example/webservice/insertha_sec.html");
			buffer.append("?");
			buffer.append("matchrand=MATCHRAND_PLACEHOLDER");
			buffer.append(StringToolkit.buildParam("uid", StringToolkit.urlEncode(r.userId)));
			buffer.append(StringToolkit.buildParam("pwd", r.password));

			if(r.haClCode != null)
				buffer.append(StringToolkit.buildParam("haclcode", r.haClCode));

			buffer.append(StringToolkit.buildParam("gps", "(" + r.gpsX + "," + r.gpsY + ")"));
			
			if(r.commName != null){
				String s = URLEncoder.encode(r.commName, "UTF-8");
				buffer.append(StringToolkit.buildParam("haname", s));
			}
			if (r.street != null){
				String s = URLEncoder.encode(r.street, "UTF-8");
				buffer.append(StringToolkit.buildParam("street", s));
			}			
			if (r.opFlag)
				buffer.append("&op_flag=1");
			
			if (r.distCode != null)
				buffer.append("&dist_code=" + r.distCode);
			
			if (r.province != null){
				String s = URLEncoder.encode(r.province, "UTF-8");
				buffer.append(StringToolkit.buildParam("re_province", s));
			}			
						
			// re_city is sent only in opFlag mode, cut before the first 市 character, so a city
			// written with that suffix is sent without it.
			if (r.city != null && r.opFlag){
				int i = r.city.indexOf("市");
				if (i == -1){
					String s = URLEncoder.encode(r.city, "UTF-8");
					buffer.append(StringToolkit.buildParam("re_city", s));
				}					
				else {
					String s = URLEncoder.encode(r.city.substring(0, i), "UTF-8");
					buffer.append(StringToolkit.buildParam("re_city", s));
				}
			}
			
			if (r.district != null){
				String s = URLEncoder.encode(r.district, "UTF-8");
				buffer.append(StringToolkit.buildParam("re_district", s));
			}
			
			if (r.reStreet != null){
				String s = URLEncoder.encode(r.reStreet, "UTF-8");
				buffer.append(StringToolkit.buildParam("re_street", s));
			}
			
			if (r.remark != null && r.remark.length() != 0){
				String s = URLEncoder.encode(r.remark, "UTF-8");
				buffer.append(StringToolkit.buildParam("remark", s));
			}
			
			if (r.streetNo != null){
				String s = URLEncoder.encode(r.streetNo, "UTF-8");
				buffer.append(StringToolkit.buildParam("re_street_no", s));
			}
			
			if(r.haClCode != null)
				buffer.append(StringToolkit.buildParam("haclcode", URLEncoder.encode(r.haClCode, "UTF-8")));
		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// 日志中隐藏密码
		String logUrl = buffer.toString();
		// Every occurrence of the password is masked in the logged copy only; the URL that is sent
		// keeps it.
		if(r != null && r.password != null && r.password.length() != 0)
			logUrl = logUrl.replace(r.password, "***");
		DebugLog.logForObject(this, "add comminuty: \n" + logUrl);
		String encoded = HttpUtils.encodePipe(buffer.toString());
		String[] p = new String[2];
		p[0] = encoded;
		if(r != null && r.commName != null)
			p[1] = r.commName;
		execute(context, p);
	}
	
	public final void setListener(AddCommunityListener l){
		listener = l;
	}
	
	/**
	 * A null result means runTask failed and is reported as code 0 with an empty name. A code that
	 * is not numeric makes parseInt throw.
	 */
	protected final void onResult(Object param, Object result) {
		if(listener != null){
			if(result == null)
				listener.onAddFailed(0, "network err or param illagle", "");
			else{
				String[] s = (String[])result;
				int resultCode = Integer.parseInt(s[0]);
				switch(resultCode){
				case 0:
					listener.onAddSuccess(s[1], s[2]);
					break;
				default:
					listener.onAddFailed(resultCode, s[1], s[2]);
					break;
				}
			}
		}

	}

}
