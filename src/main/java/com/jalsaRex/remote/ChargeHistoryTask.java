/*
 * Fetches a user's charge history as XML and turns each item element into an Item inside an
 * ItemList. queryChargeHistory packs city code, uid and password into an array, and runTask
 * requests the history with ob=tm1, logs the URL without the password, and returns either an
 * Integer status or the list. onResult branches on the result's type: an Integer always means
 * failure, and an ItemList always means success.
 */
package com.jalsaRex.remote;

import android.content.Context;

import com.lib.DebugLog;
import com.lib.framework_controller.task.BackgroundTask;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.Item;
import com.jalsaRex.Data.ItemList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ChargeHistoryTask extends BackgroundTask{
	/**
	 * Must be set before the result arrives; while it is null the result is dropped.
	 */
	private ChargeHistoryListener	listener = null;

	@Override
	protected final Object runTask(Object parameter) {
		String[] _param = (String[])parameter;
		String cCode = _param[0];
		String uid = _param[1];
		String pwd = _param[2];
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://");
		buffer.append(cCode);
		buffer.append(".cityhouse.cn/webservice/cohistory_sec.html");
		buffer.append("?");
		buffer.append("matchrand=a0b92382");
		buffer.append(StringToolkit.buildParam("uid", StringToolkit.urlEncode(uid)));
		buffer.append(StringToolkit.buildParam("pwd", pwd));
		buffer.append(StringToolkit.buildParam("ob", "tm1"));
		// encodePipe is applied only to the URL that is fetched; the log below uses the raw
		// buffer.
		String responce = StringToolkit.stripBom(HttpUtils.fetchText(HttpUtils.encodePipe(buffer.toString())));
		// the password is kept out of the log
		String logUrl = buffer.toString().replace(StringToolkit.buildParam("pwd", pwd), "");
		if(responce != null){
			DebugLog.logForObject(this, "get charge info: "+
				logUrl+
				"\n"+
				responce);
			}
			else
				DebugLog.logForObject(this, "get charge info: "+
						logUrl+
						"\n"+
						"null");
		// A null or empty reply returns Integer 0, which onResult reports as a network error.
		if (responce == null || responce.length() == 0) {
			return new Integer(0);//根据消息值判断错误信息
		}
		
		// Items collect here; if parsing throws part way, the items gathered so far are still
		// returned and reported as success, and an early failure yields an empty list.
		ItemList itemlst = new ItemList();
		
		Element elem = null;
		
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(responce.getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Forbids DOCTYPE declarations in the reply; a parser without this feature throws,
				// and parsing goes on without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// the parser does not support this feature
			}
			Document dom = factory.newDocumentBuilder().parse(in);
			
			// Only the first resultlist element is read; if there is none, the exception lands in
			// the catch and the empty list is returned.
			Element resultlist = (Element) dom.getElementsByTagName("resultlist").item(0);
			String strFlag = resultlist.getAttribute("success");
			
			
			// A success attribute of -1 is the only flag checked; any other value goes on to parse
			// items.
			if (strFlag != null && strFlag.equalsIgnoreCase("-1")) {
				return new Integer(-1);//结算记录错误
			}
			
			
			// Visits each element child of resultlist; for each, the inner loop walks that element
			// and its following siblings looking for items elements.
			for (Node pageItem = resultlist.getFirstChild(); pageItem != null; pageItem = pageItem.getNextSibling()) {

				 if (pageItem.getNodeType() == Node.ELEMENT_NODE) {
					
					
					elem = (Element) pageItem;
					
					while (elem !=null) {
						
						if (elem.getNodeName().equals("items")) {
							Node item = pageItem.getFirstChild();
							if (item != null) {
								Element itemElem = (Element) item;
								
								while (itemElem != null) {
									
									if (itemElem.getNodeName().equalsIgnoreCase("item")) {
										
										Item i = new Item();
										
										// Each child of an item sets one field by its tag,
										// ignoring case: uid to key, phone to label, amount to
										// url, time to path; other tags are skipped.
										NodeList nodeList = item.getChildNodes();
										if(nodeList!=null)
										{
											int size = nodeList.getLength();
											for(int k=0;k<size;k++)
											{
												Element node1 = (Element)nodeList.item(k);
												String nodeName = node1.getNodeName();
												// The reply must have no whitespace between tags:
												// every child is cast to Element and must have a
												// text child, or the exception ends parsing.
												String nodeValue = node1.getFirstChild().getNodeValue();
												if(nodeName.equalsIgnoreCase("uid"))
													i.key = nodeValue;
												else if(nodeName.equalsIgnoreCase("phone"))
													i.label = nodeValue;
												else if(nodeName.equalsIgnoreCase("amount"))
													i.url = nodeValue;
												else if(nodeName.equalsIgnoreCase("time"))
													i.path = nodeValue;
											}
										}
											
									// An Item is added only for nodes named item; other siblings
									// are passed over.
									itemlst.add(i);
									
									}

									item = item.getNextSibling();
						            itemElem = (Element) item;
						
								}
							}
							
						}
						
						elem = (Element) elem.getNextSibling();
					}
					
				}
				
			}
			
			
			
		} catch (Exception e) {
			// A parse failure is only printed; the list as built so far is still returned.
			e.printStackTrace();
		}
		
		return itemlst;
	}
	
	/**
	 * Array order must match what runTask reads: 0 city code, 1 uid, 2 password.
	 */
	public final void queryChargeHistory(Context context, String cityCode, String uid, String pwd)
	{
		String[] _strArgv = new String[3];
		_strArgv[0] = cityCode;
		_strArgv[1] = uid;
		_strArgv[2] = pwd;
		
		super.execute(context, _strArgv);
	}
	
	public final void setListener(ChargeHistoryListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected final void onResult(Object parameter, Object result)
	{
		if(listener != null)
			{
			// The Integer's value picks the message: 0 a network error, -1 a user who could not be
			// verified or does not exist, anything else an unknown error.
			if(result instanceof Integer)
			{
				if((Integer)result==0){
				listener.onChargeHistoryFailure( (Integer)result,"结算查询失败：网络发生错误!");
				}
				else if((Integer)result==-1){
					listener.onChargeHistoryFailure( (Integer)result,"结算查询失败：无法验证用户或用户不存在!");
				}
				else
					listener.onChargeHistoryFailure( (Integer)result, "结算查询失败：未知错误!");
			}
			else
			{
				listener.onChargeHistorySuccess((ItemList)result);
			}
			
		}
	}
}
