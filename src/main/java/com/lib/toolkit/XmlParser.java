/*
 * Converts a DOM element into an XmlNode holding its name, the value of its first child, its
 * attributes and one level of element children. Grandchildren are not parsed, but each child keeps
 * its domNode so that parseNode can be applied to it later. writeTextTag is a separate helper for
 * emitting a text element with an XmlSerializer.
 */
package com.lib.toolkit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Xml 解析工具
 *
 */
public final class XmlParser
{
	/** 
	 * 将文档的子项作为儿子项放入Node
	 * 
	 * @param parent 待解析的DOM节点
	 * @return 处理完成的XmlNode
	 */
	public static XmlNode parseNode(Node parent)
	{
		XmlNode item = null;
		if(parent != null && parent.getNodeName() != null)
		{
			/** Initialize for default attributes */
			item = new XmlNode();
			item.domNode = parent;
			item.nodeName = parent.getNodeName();
			Node child = parent.getFirstChild();
			if(child != null)
			{
				// When the first child is a text node this is its text; when the first child is an
				// element, DOM returns null.
				item.nodeValue = child.getNodeValue();
			}
			
			/** Read the attributes */
			NamedNodeMap attrs = parent.getAttributes();
			int   counts = 0;
			if(attrs != null && (counts = attrs.getLength()) > 0)
			{
				Node attr = null;
				item.attributes = new HashMap();
				for(int j = 0; j < counts; ++j)
				{
					attr = attrs.item(j);
					item.attributes.put(attr.getNodeName(), attr.getNodeValue());
				}
			}
			
			/** Read children */
			NodeList childNodes = parent.getChildNodes();
			if(childNodes != null)
			{	
				counts = childNodes.getLength();
				Node childNode; 
				XmlNode childItem = null;
				Vector lists = null;
				for(int i = 0; i < counts; ++i)
				{
					childNode = childNodes.item(i);
					if(childNode.getNodeType() == Node.ELEMENT_NODE)
					{
						childItem = parseNodeShallow(childNode);
						// children is created at the first element child.
						if(item.children == null) item.children = new HashMap();
						if(childItem != null)
						{
							// The first child with a given name goes into children and later ones
							// into childLists, so three a elements give children{a: first} and
							// childLists{a: [second, third]}; the first is not repeated in the
							// list.
							if(item.children.get(childItem.nodeName) == null) 
							{
								item.children.put(childItem.nodeName, childItem);
							}
							else
							{
								if(item.childLists == null) item.childLists = new HashMap();
								lists = (Vector)item.childLists.get(childItem.nodeName);
								if(lists == null)
								{
									lists = new Vector();
									item.childLists.put(childItem.nodeName, lists);
								}
								lists.add(childItem);
							}
						}
					}
				}
			}
		}
		return item;
	}
	
	
	/*-------------------------------------------------------------------------------*/
	public static void writeTextTag(XmlSerializer serializer, String tag, String data)
		throws IOException
	{
		// Nothing is written when tag or data is null or empty, so this method never produces an
		// empty element.
		if(serializer == null        || 
	       tag == null || tag.length() == 0 ||
	       data == null || data.length() == 0)
			return;
		
		// A null namespace writes the tag without a prefix.
		serializer.startTag(null, tag);
		if(serializer != null) serializer.text(data);
		serializer.endTag(null, tag);
	}
	
	/*---------------------------------------------------------------------------------*/
	
	/** 
	 * Parser the node, without its children
	 * 
	 * @param parent 待解析的DOM节点
	 * @return Xml节点
	 */
	private static XmlNode parseNodeShallow(Node parent)
	{
		// Same as parseNode without the child loop.
		XmlNode item = null;
		if(parent != null && parent.getNodeName() != null)
		{
			/** Initialize for default attributes */
			item = new XmlNode();
			item.domNode = parent;
			item.nodeName = parent.getNodeName();
			Node child = parent.getFirstChild();
			if(child != null)
			{
				item.nodeValue = child.getNodeValue();
			}
			
			/** Read the attributes */
			NamedNodeMap attrs = parent.getAttributes();
			int   counts = 0;
			if(attrs != null && (counts = attrs.getLength()) > 0)
			{
				Node attr = null;
				item.attributes = new HashMap();
				for(int j = 0; j < counts; ++j)
				{
					attr = attrs.item(j);
					item.attributes.put(attr.getNodeName(), attr.getNodeValue());
				}
			}
		}
		return item;
	}
}
