/*
 * Downloads and parses the current user's list of uploaded communities or photos, together with
 * each one's review status. loadUploadList builds the query URL, fetches the XML synchronously,
 * and looks at top-level nodes for a resultlist element. Its type attribute chooses the layout:
 * photo lists are grouped by community and read by parseGroups, other lists by parseResults. Both
 * turn each result element's attributes into an UploadInfo subclass added to one
 * UploadInfoDataList. Any exception during parsing discards the list and returns null.
 */
package com.jalsaRex.remote;

import com.lib.DebugLog;
import com.lib.net.HttpUtils;
import com.lib.toolkit.StringToolkit;
import com.jalsaRex.Data.Record;
import com.jalsaRex.Data.UploadInfo;
import com.jalsaRex.Data.UploadInfoComm;
import com.jalsaRex.Data.UploadInfoDataList;
import com.jalsaRex.Data.UploadInfoPic;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UploadListLoader {
	/**
	 * Returns 0 for a null node or null value. A non-numeric value throws NumberFormatException,
	 * which loadUploadList's catch turns into a null list.
	 */
	private static int parseNodeInt(Node n){
		int i = 0;
		if(n != null){
			String nodeValue = n.getNodeValue();
			if (nodeValue != null)
				i = Integer.parseInt(nodeValue);
		}
		return i;
	}
	
	/**
	 * Reads the flat layout: each element child named result that has attributes becomes one
	 * record appended to info. Type_comm records also get street, Type_pic records get imageurl,
	 * and any other type gets a plain UploadInfo; non-element children and other names are
	 * skipped.
	 */
	private static void parseResults(Node node, UploadInfoDataList info){
		if(node == null || info == null)
			return;
		NodeList nl = node.getChildNodes();
		if(nl == null)
			return;
		int cnt = nl.getLength();
		for(int i = 0; i < cnt; ++i){
			Node childNode = nl.item(i);
			if(childNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String nodeName = childNode.getNodeName();
			byte type = info.getType();
			if (nodeName.equals("result")) {
				HashMap attr = StringToolkit.attributesToMap(childNode);
				if (attr != null && !attr.isEmpty()) {
					UploadInfo rec = null;
					if (UploadInfoDataList.Type_comm == type) {
						UploadInfoComm tmp = new UploadInfoComm();
						tmp.street = (String) attr.get("street");
						rec = tmp;
					} else if (UploadInfoDataList.Type_pic == type) {
						UploadInfoPic tmp = new UploadInfoPic();
						tmp.imageUrl = (String) attr.get("imageurl");
						rec = tmp;
					}
					else
						rec = new UploadInfo();
					rec.cityCode = (String) attr.get("city_code");
					rec.cityName = (String) attr.get("city_name");
					rec.commCode = (String) attr.get("ha_code");
					rec.commName = (String) attr.get("ha_name");

					rec.offer_time = (String) attr.get("offer_time");
					rec.check_time = (String) attr.get("check_time");
					// The flag attribute carries the numeric check status, and a missing or empty
					// flag leaves checkCode at its default.
					String flag = (String) attr.get("flag");
					if (flag != null) {
						if (flag.length() != 0)
							rec.checkCode = Integer.parseInt(flag);
					}

					rec.checkReason = (String) attr.get("check_reason");
					info.append(rec);
					attr.clear();
				}
			}
		}			
	}
	
	/**
	 * Returns null when the download or parsing fails, and a possibly empty list otherwise; it
	 * blocks for the whole network fetch.
	 */
	public final UploadInfoDataList loadUploadList(final String userName, final String password, byte dataType, byte filterFlag, int page) {
				
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://qd.housing-data.example/webservice/mylist_sec.html");
		buffer.append("?matchrand=MATCHRAND_PLACEHOLDER");
		if (userName != null) {
			buffer.append("&uid=");
			buffer.append(StringToolkit.urlEncode(userName));
		}
		if (password != null) {
			buffer.append("&pwd=");
			buffer.append(password);
		}

		buffer.append("&type=");
		// A dataType other than Type_comm or Type_pic leaves type= with an empty value.
		if (dataType == UploadInfoDataList.Type_comm) // 小区
			buffer.append("ha");
		else if (dataType == UploadInfoDataList.Type_pic) // 拍照
			buffer.append("image");

		buffer.append("&range=self");
		
		// The filter is sent as a three-digit mask with one position per status: passed is 100,
		// refused 010 and unpassed 001. An undefined filter sends no con_flag at all.
		if(filterFlag != UploadInfoDataList.CheckStatus_undefined){
			buffer.append("&con_flag=");
			if(filterFlag == UploadInfoDataList.CheckStatus_passed)
				buffer.append("100");
			else if(filterFlag == UploadInfoDataList.CheckStatus_refused)
				buffer.append("010");
			else if(filterFlag == UploadInfoDataList.CheckStatus_unpassed)
				buffer.append("001");
		}

		// The page size is fixed at 20, and page 0 or below omits the page parameter.
		buffer.append("&percount=");
		buffer.append(20);
		if(page > 0){
			buffer.append("&page=");
			buffer.append(page);
		}
		buffer.append("&ob=tm2");		
		
		//构造下载任务
		String xml = HttpUtils.fetchText(buffer.toString());
		// 日志中隐藏密码
		String logUrl = buffer.toString();
		// Only the exact "&pwd=" plus password substring is masked, and only in the logged copy.
		if(password != null && password.length() != 0)
			logUrl = logUrl.replace("&pwd=" + password, "&pwd=***");
		if(xml != null)
			DebugLog.logForObject(this, "download upload info: " + logUrl + "\n" + xml + "\n==========");
		else
			DebugLog.logForObject(this, "download upload info: " + logUrl + "\n" + "null");
		UploadInfoDataList info = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			try {
				// If the parser rejects this feature, entity-reference expansion is switched off
				// instead.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				factory.setExpandEntityReferences(false);
			}
			// A null download makes xml.getBytes throw inside this try, so a failed fetch also
			// returns null.
			Document xmlDoc = factory
					.newDocumentBuilder().parse(
							new ByteArrayInputStream(xml.getBytes()));
			// info exists only after a successful parse, so the catch clears it only when the walk
			// below throws.
			info = new UploadInfoDataList(dataType, filterFlag);
			Node resultList = xmlDoc.getFirstChild();
			// Only top-level siblings are examined, and every resultlist found adds to the same
			// info.
			while (resultList != null) {// 遍历xml文档的根节点，resultlist
				if (resultList.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = resultList.getNodeName();
					if (nodeName != null && nodeName.equals("resultlist")) {
						NamedNodeMap attributes = resultList.getAttributes();
						if (attributes != null && attributes.getLength() != 0) {

							headNodes: {
								// 获得resultlist的各项属性
								Node typeNode = attributes.getNamedItem("type");
								boolean withHa = false;
								if (typeNode != null) {
									String nodeValue = typeNode.getNodeValue();
									if (nodeValue != null) {
										// An image list is grouped by community. An ha list, or a
										// missing or unknown type, keeps the flat layout and the
										// type set by the constructor.
										if (nodeValue.equals("image")) {
											info
													.setType(UploadInfoDataList.Type_pic);
											withHa = true;
										}										
										else if (nodeValue.equals("ha"))
											info
													.setType(UploadInfoDataList.Type_comm);
									}
								}

								Node pageNode = attributes.getNamedItem("page");
								if (pageNode != null)
									info.setPage(parseNodeInt(pageNode));

								int count = 0;
								Node countNode = attributes
										.getNamedItem("count");
								if (countNode != null)
									count = parseNodeInt(countNode);

								Node imgCountNode = attributes
										.getNamedItem("imagecount");
								if (imgCountNode != null) {
									int imgCount = parseNodeInt(imgCountNode);
									if(imgCount < 0)
										imgCount = 0;									
								}
										
								
								Node haNode = attributes.getNamedItem("hacount");
								if (haNode != null) {
									int cnt = parseNodeInt(haNode);
									if (cnt < 0)
										cnt = 0;									
								}
										
								
								// The total comes from the count attribute and stays 0 when it is
								// absent.
								info.setTotalCount(count);

								if (withHa) {
									parseGroups(resultList, info);
								} else
									parseResults(resultList, info);
							}// headnodes
						}// attributes.lenth != 0
					}// nodename.equals("resultlist")
				}// nodetype == element
				resultList = resultList.getNextSibling();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception clears the partly filled list and returns null, so callers never see
			// half a result.
			if(info != null){
				info.clear();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Reads the grouped layout: each ha element becomes a Record group named by its ha_code
	 * attribute, and its result children become that group's records. order is set to the number
	 * of records before addGroup.
	 */
	private void parseGroups(Node resultList, UploadInfoDataList info) {
		if (resultList == null || info == null)
			return;
		NodeList hanodes = resultList.getChildNodes();
		if (hanodes != null) {
			int len0 = hanodes.getLength();
			for (int k = 0; k < len0; ++k) {
				Node haNode = hanodes.item(k);
				if (haNode.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = haNode.getNodeName();
					byte type = info.getType();
					if (nodeName.equals("ha")) {
						NamedNodeMap haAttributes = haNode.getAttributes();
						Record grpRec = new Record();
						if (haAttributes != null) {
							Node code = haAttributes.getNamedItem("ha_code");
							if (code != null) {
								grpRec.name = code.getNodeValue();
							}
						}

						NodeList results = haNode.getChildNodes();
						if (results != null) {
							int len1 = results.getLength();
							Vector subItems = new Vector();
							//读取每一个result元素
							for (int j = 0; j < len1; ++j) {
								Node node1 = results.item(j);
								if (node1.getNodeType() != Node.ELEMENT_NODE)
									continue;
								String nodeName1 = node1.getNodeName();								
								if (nodeName1.equals("result")) {									
									HashMap attr = StringToolkit.attributesToMap(node1);
									if (attr != null && !attr.isEmpty()) {
										UploadInfo rec = null;
										if (UploadInfoDataList.Type_comm == type) {
											UploadInfoComm tmp = new UploadInfoComm();
											tmp.street = (String) attr.get("street");
											rec = tmp;
										} else if (UploadInfoDataList.Type_pic == type) {
											UploadInfoPic tmp = new UploadInfoPic();
											tmp.imageUrl = (String) attr.get("imageurl");
											rec = tmp;
										}
										else
											rec = new UploadInfo();
										rec.cityCode = (String) attr.get("city_code");
										rec.cityName = (String) attr.get("city_name");
										rec.commCode = (String) attr.get("ha_code");
										rec.commName = (String) attr.get("ha_name");

										rec.offer_time = (String) attr.get("offer_time");										
										rec.check_time = (String) attr.get("check_time");

										// Only null group fields are filled, so the first result
										// gives a group without ha_code its name, url and
										// description: community code, community name and city
										// name.
										if(grpRec.name == null)
											grpRec.name = rec.commCode;
										if(grpRec.url == null)
											grpRec.url = rec.commName;
										if(grpRec.description == null)
											grpRec.description = rec.cityName;

										String flag = (String) attr.get("flag");
										if (flag != null) {
											if (flag.length() != 0)
												rec.checkCode = Integer.parseInt(flag);
										}

										rec.checkReason = (String) attr.get("check_reason");
										subItems.add(rec);
										attr.clear();
									}
								}		
								
							}// 遍历record节点
							// An ha element without result children is still added as a group with
							// order 0.
							grpRec.order = subItems.size();
							info.addGroup(grpRec, subItems);
						}
					}

				}
			}// 遍历ha
				
		}
		// Logs how many groups exist once every ha element has been read.
		DebugLog.logForObject(this, "group size: " + info.getGroup().size());
	}
}
