/*
 * Queries the image counts for one community by posting a single hacode form field and reading the
 * attributes of one result element into a HaConfirmResult. queryHaImageStatus starts at most one
 * request per task and keeps the code in a field. runTask returns a three-slot array holding a
 * status code, an error message and the result. onResult reports success when slot 2 holds a
 * result and failure otherwise, naming the kept code either way.
 */
package com.jalsaRex.remote;

import android.content.Context;
import android.util.Log;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HaImageStatusTask extends BackgroundTask
{
	private HaImageStatusListener listener = null;
	/**
	 * Set by the first queryHaImageStatus and never cleared in this class, so it both blocks later
	 * requests and names the code in callbacks.
	 */
	private String haCode = null;
	@Override
	@SuppressWarnings("unchecked")
	protected final Object runTask(Object paraObject) 
	{
		HaConfirmResult confirmResult = null;
		Object[] params = (Object[])paraObject;
		StringBuffer url = new StringBuffer();
        url.append("http://");
		// The host always uses the fixed code qd, whatever city is passed.
		url.append("qd");
		url.append(".cityhouse.cn/webservice/haimagestatus_sec.html");
		url.append("?");
		url.append("matchrand=a0b92382");
		ArrayList formData = new ArrayList();
		Boolean flag =  (Boolean)params[0];
		
		
		String re_city = (String)params[1];
		if(re_city == null)
			re_city = "";
		else
		{
			// The city name is cut before its first 市 character: "AB市C" becomes "AB"; a name
			// without it is kept whole.
			int i = re_city.indexOf("市");
			if(i!=-1)
			{
				re_city = re_city.substring(0,i);
			}
		}
		
		// The form value is 1|city|code when the flag is true and 2|city|code otherwise, e.g.
		// true, "X市", "H1" gives "1|X|H1".
		if(flag.booleanValue())
		{
			formData.add(new BasicNameValuePair("hacode", "1|"+re_city+"|"+params[2]));
			DebugLog.logForClass(HaImageStatusTask.class, "require: "+url.toString()+"?hacode=1|"+re_city+"|"+params[2]);
		}
		else
		{
		    formData.add(new BasicNameValuePair("hacode", "2|"+re_city+"|"+params[2])); 
		    DebugLog.logForClass(HaImageStatusTask.class, "require: "+url.toString()+"?hacode=2|"+re_city+"|"+params[2]);
		}
		
		DebugLog.logForClass(HaImageStatusTask.class, "require: "+url.toString()+"?hacode="+params[2]);
		// Slot 0 holds the status code, slot 1 an exception message and slot 2 the result; slot 2
		// stays null on every failure path.
		Object  resultarray []= new Object[3];
		
		try 
		{
			String reply = StringToolkit.stripBom(HttpUtils.postForm(url.toString(), formData));
			Log.v("Protocal_ConfirmInfo", "receive net message: "+reply);
			confirmResult = new HaConfirmResult(this);
			// an empty answer is a failure: the result goes in only once the answer is read
			resultarray[0] = 0;
			if( reply == null || reply.length() == 0)
				return resultarray;
				
			confirmResult.haCode = (String)params[2];
			
			
			ByteArrayInputStream in = new ByteArrayInputStream(reply.getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// the parser does not support this feature
			}
			Document dom = factory.newDocumentBuilder().parse(in);
			// Only the first result element is read, and the loop stops after it; if none exists
			// the counts stay zero yet the result is still reported as success.
			Element resultlist = (Element) dom.getElementsByTagName("resultlist").item(0);
			for(Node resultItem = resultlist.getFirstChild(); resultItem != null; resultItem = resultItem.getNextSibling())
			{
				if(resultItem.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element resultE = (Element)resultItem;
				if(!resultE.getNodeName().equals("result"))
					continue;

				// Each count is parsed from its attribute by parseIntOr, with an empty fallback
				// array.
				confirmResult.uploaded = StringToolkit.parseIntOr(resultE.getAttribute("uploaded"), new int[0]);
				confirmResult.confirmed = StringToolkit.parseIntOr(resultE.getAttribute("confirmed"), new int[0]);
				confirmResult.unconfirmed = StringToolkit.parseIntOr(resultE.getAttribute("unconfirmed"), new int[0]);
				confirmResult.refused = StringToolkit.parseIntOr(resultE.getAttribute("refused"), new int[0]);
				break;
			}
			resultarray[2] = confirmResult;
		} catch (Exception e) {
			// Any exception leaves slot 2 null and puts its message in slot 1, so onResult reports
			// code 0.
			resultarray[0] = 0;
			resultarray[1] = e.getLocalizedMessage();
			e.printStackTrace();
			
		}
		return resultarray;
		
	}

	/**
	 * isUploaded picks the 1 or 2 prefix of the hacode value; the city is trimmed later in
	 * runTask.
	 */
	public final void queryHaImageStatus(Context context, boolean isUploaded, String city, String haCode)
	{
		if(this.haCode == null)
		{
			this.haCode = haCode;
			super.execute(context, new Object[]{Boolean.valueOf(isUploaded),city, haCode});
		}
	}
	
	public final void setListener(HaImageStatusListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object paraObject, Object result)
	{
		// The casts rely on runTask's array; after an empty reply slot 1 is never set, so the
		// failure carries a null message.
		Object resultarry [] =(Object[]) result;
		HaConfirmResult confirmResult =  (HaConfirmResult)resultarry[2] ;
		if(listener != null)
		{
			if(confirmResult != null)
				listener.onHaImageStatusLoaded(haCode, confirmResult);
			else
				listener.onHaImageStatusFailure(haCode,(Integer)resultarry[0],(String)resultarry[1] );
		}
	}
}
