package com.lib.toolkit;

import java.util.HashMap;

import org.w3c.dom.Node;

/**
* Xml 节点
* 
*/
public final class XmlNode
{
	/** 名称 */
	public String  nodeName = null;
	/** 值 */
	public String  nodeValue = null;
	/** 属性 */
	public HashMap attributes = null;
	/** 同名的重复子项列表 */
	public HashMap childLists = null;
	/** 子项 */
	public HashMap children = null;
	/** 对应的DOM节点 */
	public Node domNode = null;
	
	/**
	 * 得到某一儿子节点的值
	 * 
	 * @param nodeName 儿子节点名称
	 * @return 值
	 */
	public final String getChildValue(String nodeName)
	{
		// Sees only the first child with this name. Later children with the same name are in
		// childLists.
		String value = null;
		if(nodeName != null && children != null)
		{
			XmlNode node = (XmlNode)children.get(nodeName);
			value = node == null ? null : node.nodeValue;
		}
		return value;
	}
}
