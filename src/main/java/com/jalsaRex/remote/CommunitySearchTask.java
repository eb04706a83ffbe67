/*
 * Background task that fetches a community list for a SearchCondition and parses it into a
 * SearchResultList. queryCommunities packs the condition and the isExtend flag into a Vector.
 * runTask builds the request, fetches it with a 20 second timeout and parses the XML. onResult
 * then hands the outcome, with the same flag, to the listener.
 */
package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.SearchResultList;
import com.jalsaRex.conditions.SearchCondition;

import java.util.Vector;

public class CommunitySearchTask extends BackgroundTask
{
	private CommunitySearchListener listener = null;

	@SuppressWarnings("unchecked")
	@Override
	protected final Object runTask(Object parameter) 
	{
		Vector para = (Vector)parameter;
		SearchCondition condition = (SearchCondition)para.elementAt(0);
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("http://");
		// A null or empty cityCode falls back to the fixed "qd" host prefix.
		if (condition.cityCode == null || condition.cityCode.length() == 0) {
			strBuffer.append("qd");
		} else {
			strBuffer.append(condition.cityCode);
		}		
		strBuffer.append(".cityhouse.cn/webservice/dealhalist_sec.html");
		strBuffer.append("?");
		strBuffer.append("matchrand=a0b92382");
		// No separator is added here, so condition.toString() has to supply its own.
		strBuffer.append(condition.toString());
		String result =  StringToolkit.stripBom(HttpUtils.fetchTextWithTimeout(HttpUtils.encodePipe(strBuffer.toString()), 
				20*1000));
		DebugLog.logForClass(CommunitySearchTask.class, "get city list: \n"+strBuffer.toString()+"\n"+result);
		// A null or empty reply yields null, which onResult reports as a failure.
		if(result == null || result.length() == 0)
			return null;
		else
		{
			SearchResultList retrievalList = new SearchResultList();
			retrievalList.parseXml(result);
			return retrievalList;
		}
	}

	public final void setListener(CommunitySearchListener listener)
	{
		this.listener = listener;
	}
	
	public final void queryCommunities(SearchCondition condition, boolean isExtend)
	{
		Vector para = new Vector();
		para.add(condition);
		para.add(Boolean.valueOf(isExtend));
		super.execute(context, para);
	}

	@Override
	protected final void onResult(Object parameter, Object result)
	{	
		if(listener != null)
		{
			// parameter is the Vector from queryCommunities, and element 1 is the isExtend flag.
			Vector vector = (Vector)parameter;
			if(result == null)
				listener.onCommunitiesFailure(((Boolean)vector.elementAt(1)).booleanValue());
			else
			{ 
				listener.onCommunitiesLoaded((SearchResultList)result,((Boolean)vector.elementAt(1)).booleanValue());
			}
		}
	}
}
